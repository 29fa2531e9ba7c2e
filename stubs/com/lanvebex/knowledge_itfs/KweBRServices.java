// Part of the knowledge (BL) stand-in: the business-rule services. The rules are those of the BL type
// of the instance (and its parents and extension types) for the opening (see KweType for the format).
// Each rule whose "when" values match the instance's values acts on the attribute's companion instance
// "attr_<attribute>" that BLPropertiesAdaptor builds: it sets readOnly, visible, authorizedValues and,
// where the companion has a report, its message and severity; "value" sets the attribute's own value on
// the instance ("${X}" in a value or message is replaced by the value of attribute X). A rule without
// "attribute" sets the context's Message and Severity; with severity "error" the run answers -1 (rule
// failure).
package com.lanvebex.knowledge_itfs;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.MatrixException;

class KweBRServices implements IKweBRServices {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

    /** The number of rules the type has for the opening, or -1 when it has none. */
    @Override
    public int hasOpening(Context context, String opening, IKweType type, Object unused) {
        int count = type instanceof KweType ? ((KweType) type).rules(opening).size() : 0;
        return count > 0 ? count : -1;
    }

    /** The rule context: who runs the rule on which object; the rule leaves Message/Severity in it. */
    @Override
    public IKweInstance generateContext(Context context, String physicalId, String opening, String user, String securityContext,
            String role, String appContext) {
        KweInstance ctx = new KweInstance(KweType.find("Feature"), null);
        String[][] entries = {{"ObjectId", physicalId}, {"Opening", opening}, {"User", user},
                {"SecurityContext", securityContext}, {"Role", role}, {"AppContext", appContext}};
        for (String[] e : entries) {
            ctx.setValue(context, e[0], KweInterfacesServices.getKweValueFactory().createString(context, e[1]));
        }
        return ctx;
    }

    /** Runs the rules; answers 1 when a rule applied, 0 when none did, -1 when a rule reported an error. */
    @Override
    public int executeComputationService(Context context, String opening, IKweInstance instance, IKweInstance ruleContext)
            throws MatrixException {
        IKweValueFactory factory = KweInterfacesServices.getKweValueFactory();
        List<JsonObject> rules = new ArrayList<>();
        for (IKweType t : ((KweInstance) instance).types()) {
            if (t instanceof KweType) {
                rules.addAll(((KweType) t).rules(opening));
            }
        }
        int result = 0;
        boolean failed = false;
        try {
            for (JsonObject rule : rules) {
                if (!matches(context, rule.getJsonObject("when"), instance, ruleContext)) {
                    continue;
                }
                String attribute = rule.getString("attribute", null);
                int severity = Store.severity(rule.getString("severity", "information"));
                String message = rule.containsKey("message") ? expand(context, rule.getString("message"), instance, ruleContext) : null;
                if (attribute == null) {
                    if (message != null) {
                        ruleContext.setValue(context, "Message", factory.createString(context, message));
                        ruleContext.setValue(context, "Severity", factory.createInteger(context, severity));
                    }
                    failed |= severity == 1;
                    result = 1;
                    continue;
                }
                IKweValue proxy = instance.getValue(context, "attr_" + attribute);
                IKweInstance feature = proxy == null ? null : proxy.instanceValue();
                if (feature == null) {
                    continue;
                }
                if (rule.containsKey("readOnly")) {
                    feature.setValue(context, "readOnly", factory.createBoolean(context, rule.getBoolean("readOnly")));
                }
                if (rule.containsKey("visible")) {
                    feature.setValue(context, "visible", factory.createBoolean(context, rule.getBoolean("visible")));
                }
                if (rule.containsKey("authorizedValues")) {
                    feature.setValue(context, "authorizedValues", list(context, rule.get("authorizedValues"), instance, ruleContext));
                }
                if (rule.containsKey("value")) {
                    instance.setValue(context, attribute, typed(context, (KweInstance) instance, attribute,
                            list(context, rule.get("value"), instance, ruleContext)));
                }
                IKweValue report = feature.getValue(context, "report");
                if (message != null && report != null && report.instanceValue() != null) {
                    report.instanceValue().setValue(context, "message", factory.createString(context, message));
                    report.instanceValue().setValue(context, "severity", factory.createInteger(context, severity));
                }
                result = 1;
            }
        } catch (KweValueException e) {
            throw new MatrixException(e.getMessage());
        }
        return failed ? -1 : result;
    }

    /** The current value of an attribute: the instance's own value, else its companion's first value, else the context's. */
    private static String current(Context context, String name, IKweInstance instance, IKweInstance ruleContext) throws KweValueException {
        IKweValue v = instance.getValue(context, name);
        if (v != null && !v.isNull()) {
            return v.toString();
        }
        IKweValue proxy = instance.getValue(context, "attr_" + name);
        if (proxy != null && proxy.instanceValue() != null) {
            IKweValue values = proxy.instanceValue().getValue(context, "value");
            if (values != null && values.instanceValue() instanceof IKweList) {
                IKweValue first = ((IKweList) values.instanceValue()).GetItem(1);
                return first == null ? "" : first.toString();
            }
        }
        v = ruleContext.getValue(context, name);
        return v == null ? "" : v.toString();
    }

    private static boolean matches(Context context, JsonObject when, IKweInstance instance, IKweInstance ruleContext) throws KweValueException {
        if (when != null) {
            for (Map.Entry<String, JsonValue> cond : when.entrySet()) {
                if (!Store.strings(cond.getValue()).contains(current(context, cond.getKey(), instance, ruleContext))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String expand(Context context, String text, IKweInstance instance, IKweInstance ruleContext) throws KweValueException {
        Matcher m = VARIABLE.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(current(context, m.group(1), instance, ruleContext)));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static IKweValue list(Context context, JsonValue json, IKweInstance instance, IKweInstance ruleContext) throws KweValueException {
        IKweValue value = KweType.find("List").createNonNullValue(context, null);
        KweList items = (KweList) value.instanceValue();
        for (String s : Store.strings(json)) {
            items.InsertItem(items.GetSize() + 1, KweInterfacesServices.getKweValueFactory().createString(context, expand(context, s, instance, ruleContext)));
        }
        return value;
    }

    /** The list as a value of the attribute's knowledge type (its first item for a scalar type). */
    private static IKweValue typed(Context context, KweInstance instance, String attribute, IKweValue list) throws KweValueException {
        IKweType type = KweType.find("String");
        for (IKweType t : instance.types()) {
            IKweAttribute a = t.getAttributes(true).get(attribute);
            if (a != null) {
                type = a.getType();
                break;
            }
        }
        if ("List".equals(type.getName())) {
            return list;
        }
        IKweValue first = ((IKweList) list.instanceValue()).GetItem(1);
        String text = first == null ? "" : first.stringValue();
        Object value = text;
        try {
            switch (type.getName()) {
                case "Real":
                    value = Float.parseFloat(text);
                    break;
                case "Double":
                    value = Double.parseDouble(text);
                    break;
                case "Integer":
                    value = Integer.parseInt(text);
                    break;
                case "Boolean":
                    value = Boolean.parseBoolean(text);
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            throw new KweValueException("Not a " + type.getName() + ": " + text);
        }
        return type.createNonNullValue(context, value);
    }
}
