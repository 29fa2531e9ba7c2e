// Stands in for the platform's UX business-rule engine. Rules are schema entries of kind
// "businessrule" in the data file:
//   {"name", "opening": "compute_edit_properties_init" | "ux_init_edit_properties_modify", "type",
//    "rules": [{"attribute", "when"?: {<attribute>: <value or [values]>}, "readOnly"?, "visible"?,
//               "authorizedValues"?: [...], "message"?, "severity"?: "error"|"warning"|"information"}]}
// A rule entry is deployed for an object type when its type is that type or one of its parents.
package com.lanvebex.businessrule;

import com.lanvebex.businessrule.specialization.IENOBusinessRule;
import com.lanvebex.businessrule.util.Constants;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.MatrixException;

public class ENOBusinessRuleImpl {
    public ENOBusinessRuleImpl() {}

    /** The rule entries of the data for this opening that apply to the type. */
    private static List<JsonObject> deployed(Constants.OpeningID opening, String type) {
        List<JsonObject> out = new ArrayList<>();
        Store store = Store.get();
        String kind = store.kindOf(type);
        for (Store.Admin rule : store.schema.getOrDefault("businessrule", Map.of()).values()) {
            String ruleType = rule.data.getString("type", null);
            if (opening.name().equals(rule.data.getString("opening", null)) && ruleType != null
                    && (ruleType.equals(type) || (kind != null && store.isKindOf(kind, type, ruleType)))) {
                out.add(rule.data);
            }
        }
        return out;
    }

    /**
     * Runs the rules deployed for the opening and the proxy's type. Each rule whose "when" values
     * match the object's values sets the properties it names on its attribute, provided the attribute
     * is one the proxy carries UX properties for.
     */
    public void executeBusinessRule(Context context, Constants.OpeningID opening, IENOBusinessRule rule) throws MatrixException {
        ENOBusinessRuleFactory.Proxy proxy = (ENOBusinessRuleFactory.Proxy) rule;
        for (JsonObject entry : deployed(opening, proxy.type)) {
            JsonArray rules = entry.getJsonArray("rules");
            if (rules == null) {
                continue;
            }
            for (JsonValue v : rules) {
                JsonObject r = v.asJsonObject();
                String attribute = r.getString("attribute", null);
                if (attribute == null || !proxy.properties.containsKey(attribute) || !matches(r.getJsonObject("when"), proxy.values)) {
                    continue;
                }
                Map<String, Object> props = proxy.result.computeIfAbsent(attribute, k -> new HashMap<>());
                if (r.containsKey("readOnly")) {
                    props.put("ReadOnly", r.getBoolean("readOnly"));
                }
                if (r.containsKey("visible")) {
                    props.put("Visibility", r.getBoolean("visible"));
                }
                if (r.containsKey("authorizedValues")) {
                    props.put("AuthorizedValues", Store.strings(r.get("authorizedValues")));
                }
                if (r.containsKey("message")) {
                    Map<Integer, String> notification = new HashMap<>();
                    notification.put(Store.severity(r.getString("severity", "information")), r.getString("message"));
                    props.put("Notification", notification);
                }
            }
        }
    }

    public boolean isBusinessRuleDeployed(Context context, Constants.OpeningID opening, String type) throws MatrixException {
        return type != null && !deployed(opening, type).isEmpty();
    }

    /** True when every "when" attribute has one of the given values (multi-values are split on \u0007). */
    private static boolean matches(JsonObject when, Map<String, String> values) {
        if (when == null) {
            return true;
        }
        for (Map.Entry<String, JsonValue> cond : when.entrySet()) {
            String value = values.get(cond.getKey());
            List<String> actual = value == null ? List.of("") : Arrays.asList(value.split("\u0007", -1));
            if (Store.strings(cond.getValue()).stream().noneMatch(actual::contains)) {
                return false;
            }
        }
        return true;
    }
}
