// Stands in for the platform's PLM parameters implementation, which ENOPLMParametersServices and
// ENOUpdateGenerator load by class name. A PLM parameter is a business object of the store whose data
// entry carries a "plmParameter" block: {"of": <owner physicalid or id>, "nls", "type", "unit",
// "readonly", "multivalue", "min", "minIncluded", "max", "maxIncluded", "authorized": [...],
// "authorizedNls": [...]}; its name is the parameter name and its attribute "Value" holds the value(s).
package com.lanvebex.plmParametersProperties.Implementation;

import com.lanvebex.properties.itf.ENOeditattributeCommitResult;
import com.lanvebex.properties.itf.ENOeditattributeItf;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.StringList;

public class plmParametersProperties implements ENOeditattributeItf {
    static final String VALUE_ATTRIBUTE = "Value";
    private static final String BLOCK = "plmParameter";

    public plmParametersProperties() {}

    /** The parameter object, or null when the id names no parameter. */
    private static Store.Obj parameter(String paramId) {
        Store.Obj o = Store.get().find(paramId);
        return o != null && !o.rel && o.data.containsKey(BLOCK) ? o : null;
    }

    private static JsonObject block(String paramId) {
        Store.Obj o = parameter(paramId);
        return o == null ? JsonValue.EMPTY_JSON_OBJECT : o.data.getJsonObject(BLOCK);
    }

    private static String text(JsonObject block, String key) {
        JsonValue v = block.get(key);
        if (v == null || v.getValueType() == JsonValue.ValueType.NULL) {
            return null;
        }
        return v instanceof JsonString ? ((JsonString) v).getString() : v.toString();
    }

    private static List<String> texts(JsonObject block, String key) {
        List<String> out = new ArrayList<>();
        JsonArray a = block.containsKey(key) ? block.getJsonArray(key) : null;
        if (a != null) {
            for (JsonValue v : a) {
                out.add(v instanceof JsonString ? ((JsonString) v).getString() : v.toString());
            }
        }
        return out;
    }

    private static boolean flag(JsonObject block, String key) {
        return "true".equals(text(block, key));
    }

    @Override
    public StringList getAttributeIds(Context context, String objectId) {
        StringList ids = new StringList();
        Store store = Store.get();
        Store.Obj owner = store.find(objectId);
        if (owner == null) {
            return ids;
        }
        for (Store.Obj o : store.objects.values()) {
            String of = o.data.containsKey(BLOCK) ? text(o.data.getJsonObject(BLOCK), "of") : null;
            if (of != null && (of.equals(owner.physicalid) || of.equals(owner.id))) {
                ids.add(o.id);
            }
        }
        return ids;
    }

    @Override
    public void getAuthorizedValues(Context context, String paramId, StringList values, StringList nlsValues) {
        JsonObject block = block(paramId);
        List<String> authorized = texts(block, "authorized");
        List<String> nls = texts(block, "authorizedNls");
        for (int i = 0; i < authorized.size(); i++) {
            values.add(authorized.get(i));
            nlsValues.add(i < nls.size() ? nls.get(i) : authorized.get(i));
        }
    }

    @Override
    public void getMinMaxValues(Context context, String paramId, StringBuffer min, StringBuffer minIncluded,
            StringBuffer max, StringBuffer maxIncluded) {
        JsonObject block = block(paramId);
        String low = text(block, "min");
        String high = text(block, "max");
        if (low != null) {
            min.append(low);
            minIncluded.append(flag(block, "minIncluded"));
        }
        if (high != null) {
            max.append(high);
            maxIncluded.append(flag(block, "maxIncluded"));
        }
    }

    @Override
    public String getNLSName(Context context, String paramId) {
        String nls = text(block(paramId), "nls");
        return nls != null ? nls : getName(context, paramId);
    }

    @Override
    public String getName(Context context, String paramId) {
        Store.Obj o = parameter(paramId);
        return o == null ? null : o.name;
    }

    @Override
    public String getType(Context context, String paramId) {
        String type = text(block(paramId), "type");
        return type != null ? type : "string";
    }

    @Override
    public String getUnit(Context context, String paramId) {
        return text(block(paramId), "unit");
    }

    @Override
    public StringList getValueForDisplay(Context context, String paramId) {
        StringList values = new StringList();
        Store.Obj o = parameter(paramId);
        if (o != null && o.attributes.get(VALUE_ATTRIBUTE) != null) {
            values.addAll(o.attributes.get(VALUE_ATTRIBUTE));
        }
        return values;
    }

    @Override
    public boolean isMultivaluated(Context context, String paramId) {
        return flag(block(paramId), "multivalue");
    }

    @Override
    public boolean isReadonly(Context context, String paramId) {
        return flag(block(paramId), "readonly");
    }

    /**
     * Writes the values of the parameter after checking them against its description: not read only,
     * one value unless multivalued, authorized values, numbers within min/max. A refused value gives a
     * failed result whose message says why; the store is then left unchanged.
     */
    public ENOeditattributeCommitResult commitAttribute(Context context, String paramId, StringList values) {
        Store.Obj o = parameter(paramId);
        if (o == null) {
            return new ENOeditattributeCommitResult(false, "No PLM parameter " + paramId);
        }
        JsonObject block = o.data.getJsonObject(BLOCK);
        List<String> newValues = values == null ? new ArrayList<>() : new ArrayList<>(values);
        String refused = check(o.name, block, newValues);
        if (refused != null) {
            return new ENOeditattributeCommitResult(false, refused);
        }
        List<String> old = o.attributes.get(VALUE_ATTRIBUTE);
        o.attributes.put(VALUE_ATTRIBUTE, newValues);
        Map<String, String> info = new LinkedHashMap<>();
        info.put("name", o.name);
        info.put("value", String.join(",", newValues));
        info.put("was", old == null ? "" : String.join(",", old));
        Store.get().addHistory(o.physicalid, "modify", context == null ? "" : context.getUser(), info);
        return new ENOeditattributeCommitResult(true, null);
    }

    private static String check(String name, JsonObject block, List<String> values) {
        if (flag(block, "readonly")) {
            return "The parameter " + name + " is read only";
        }
        if (values.size() > 1 && !flag(block, "multivalue")) {
            return "The parameter " + name + " takes one value";
        }
        List<String> authorized = texts(block, "authorized");
        String type = text(block, "type");
        boolean numeric = "real".equals(type) || "integer".equals(type);
        String min = text(block, "min");
        String max = text(block, "max");
        for (String v : values) {
            if (!authorized.isEmpty() && !authorized.contains(v)) {
                return "The value " + v + " is not authorized for " + name;
            }
            if (!numeric || v == null || v.isEmpty()) {
                continue;
            }
            BigDecimal number;
            try {
                number = new BigDecimal(v.trim());
            } catch (NumberFormatException e) {
                return "The value " + v + " of " + name + " is not a number";
            }
            if ("integer".equals(type) && number.stripTrailingZeros().scale() > 0) {
                return "The value " + v + " of " + name + " is not an integer";
            }
            if (min != null && !min.isEmpty()) {
                int c = number.compareTo(new BigDecimal(min));
                if (c < 0 || (c == 0 && !flag(block, "minIncluded"))) {
                    return "The value " + v + " of " + name + " is below the minimum " + min;
                }
            }
            if (max != null && !max.isEmpty()) {
                int c = number.compareTo(new BigDecimal(max));
                if (c > 0 || (c == 0 && !flag(block, "maxIncluded"))) {
                    return "The value " + v + " of " + name + " is above the maximum " + max;
                }
            }
        }
        return null;
    }
}
