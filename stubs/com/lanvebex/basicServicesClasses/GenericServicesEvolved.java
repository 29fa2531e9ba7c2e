/*
 * Stand-in for the platform library's MQL runner, for the one command form the modelers send
 * (modelers/BaseERModeler.commitAttributes):
 *   mod bus $1 $2 $3 [$4 $5,$6] [$7 remove order $8]    (mod connection $1 ... for a connection)
 * $1 is the physical id; then pairs of name and value ("$5,$6" gives several values), and
 * "<name> remove order <n>" removes the n-th value of a multi-valued attribute. A name is a basic field
 * (name, description, owner, organization, project, policy, current; type, which the modeler sends as
 * ".type") or an attribute of the object.
 * Only a person who may modify the object (UObjectWithSelect.canModify: owner, admin role) may run it.
 * The changes go to the Store with history records; an error gives a notification and changes nothing.
 */
package com.lanvebex.basicServicesClasses;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lanvebex.properties.models.NotificationBase;
import matrix.db.ClientTask;
import matrix.db.Context;
import matrix.db.Selects;
import matrix.db.Store;
import matrix.util.MatrixException;

public class GenericServicesEvolved {

    /** One change: a name with its new values, or the removal of the value at a position. */
    private static final class Change {
        String name;
        List<String> values;
        int removeOrder;
    }

    /** Runs the command; an empty list when it succeeded, else the notifications of its errors. */
    public static List<NotificationBase> executeMQL(Context ctx, String cmd, List<String> args, String option) throws MatrixException {
        List<NotificationBase> errors = new ArrayList<>();
        List<String> tokens = new ArrayList<>();
        for (String t : cmd.trim().split("\\s+")) {
            tokens.add(t);
        }
        if (tokens.size() < 3 || !"mod".equals(tokens.get(0))
                || !("bus".equals(tokens.get(1)) || "businessobject".equals(tokens.get(1)) || "connection".equals(tokens.get(1)))) {
            errors.add(error("Command not supported: " + cmd, "1900068"));
            return errors;
        }
        boolean rel = "connection".equals(tokens.get(1));
        Store store = Store.get();
        String id = arg(tokens.get(2), args);
        Store.Obj o = store.find(id);
        if (o == null || o.rel != rel) {
            errors.add(error((rel ? "Connection '" : "Business object '") + id + "' does not exist", "1500572"));
            return errors;
        }
        if (!UObjectWithSelect.canModify(ctx, o)) {
            errors.add(error("No modify access for " + ctx.getUser() + " on " + (rel ? "connection '" : "business object '") + o.physicalid + "'", "1500174"));
            return errors;
        }
        List<Change> changes = new ArrayList<>();
        for (int i = 3; i < tokens.size();) {
            Change c = new Change();
            c.name = arg(tokens.get(i), args);
            if (i + 3 < tokens.size() && "remove".equals(tokens.get(i + 1)) && "order".equals(tokens.get(i + 2))) {
                c.removeOrder = Integer.parseInt(arg(tokens.get(i + 3), args).trim());
                i += 4;
            } else if (i + 1 < tokens.size()) {
                c.values = new ArrayList<>();
                for (String ref : tokens.get(i + 1).split(",")) {
                    c.values.add(arg(ref, args));
                }
                i += 2;
            } else {
                errors.add(error("Missing value for '" + c.name + "'", "1900068"));
                return errors;
            }
            changes.add(c);
        }
        // check everything first, so that an error changes nothing
        for (Change c : changes) {
            String msg = check(store, o, c);
            if (msg != null) {
                errors.add(error(msg, null));
            }
        }
        if (!errors.isEmpty()) {
            return errors;
        }
        for (Change c : changes) {
            apply(ctx, store, o, c);
        }
        o.modified = Store.now();
        ctx.getClientTasks().add(new ClientTask("#FSMP#{\"type\":\"modifiedObjects\",\"data\":[\"" + o.physicalid + "\"]}"));
        return errors;
    }

    /** The argument a "$n" token stands for; any other token as it is. */
    private static String arg(String token, List<String> args) {
        if (token.startsWith("$")) {
            try {
                int n = Integer.parseInt(token.substring(1));
                if (n >= 1 && n <= args.size()) {
                    return args.get(n - 1);
                }
            } catch (NumberFormatException e) {
                return token;
            }
        }
        return token;
    }

    /** The basic field a name stands for (lower-case names; ".type" in any case), or null for an attribute. */
    private static String field(String name) {
        String n = name.startsWith(".") ? name.substring(1).toLowerCase() : name;
        switch (n) {
            case "type":
            case "name":
            case "revision":
            case "description":
            case "owner":
            case "organization":
            case "project":
            case "policy":
            case "current":
                return n;
            default:
                return null;
        }
    }

    /** Why the change cannot be made, or null. */
    private static String check(Store store, Store.Obj o, Change c) {
        String field = field(c.name);
        if (field != null) {
            if (c.removeOrder != 0) {
                return "'" + c.name + "' has a single value";
            }
            String v = c.values.isEmpty() ? "" : c.values.get(0);
            switch (field) {
                case "type":
                    return store.admin(o.rel ? "relationship" : "type", v) == null ? "Type '" + v + "' does not exist" : null;
                case "name":
                    if (o.rel) {
                        return "A connection has no name";
                    }
                    if (v.isEmpty()) {
                        return "The name cannot be empty";
                    }
                    for (Store.Obj other : store.objects.values()) {
                        if (other != o && !other.rel && other.type.equals(o.type) && other.name.equals(v) && other.revision.equals(o.revision)) {
                            return "Business object '" + o.type + " " + v + " " + o.revision + "' already exists";
                        }
                    }
                    return null;
                case "revision":
                    return "The revision cannot be changed";
                case "owner":
                    return store.persons.containsKey(v) ? null : "Person '" + v + "' does not exist";
                case "policy":
                    return store.admin("policy", v) == null ? "Policy '" + v + "' does not exist" : null;
                case "current": {
                    Store.Admin p = store.admin("policy", o.policy);
                    return p != null && p.getList("states").contains(v) ? null : "State '" + v + "' is not a state of policy '" + o.policy + "'";
                }
                default:
                    return null;
            }
        }
        String attr = c.name.startsWith(".") ? c.name.substring(1) : c.name;
        if (!Selects.attributeNames(store, o).contains(attr)) {
            return "Attribute '" + attr + "' is not on " + (o.rel ? "connection" : "business object") + " '" + o.physicalid + "'";
        }
        if (c.removeOrder != 0) {
            return null;
        }
        Store.Admin a = store.admin("attribute", attr);
        if (a == null) {
            return null;
        }
        String type = a.get("type");
        List<String> enumValues = new ArrayList<>();
        for (String r : a.getList("range")) {
            if (r.startsWith("= ")) {
                enumValues.add(r.substring(2));
            }
        }
        for (String v : c.values) {
            if (v.isEmpty()) {
                continue;
            }
            if ("integer".equals(type) || "real".equals(type)) {
                String number = v.split(" ")[0];
                try {
                    if ("integer".equals(type)) {
                        Integer.parseInt(number);
                    } else {
                        Double.parseDouble(number);
                    }
                } catch (NumberFormatException e) {
                    return "Value '" + v + "' is not a valid " + type + " for attribute '" + attr + "'";
                }
                // numeric ranges: "<op> <bound>" with op one of < <= > >= !=
                for (String r : a.getList("range")) {
                    String[] opBound = r.trim().split("\\s+", 2);
                    if (opBound.length == 2 && !"=".equals(opBound[0]) && !inRange(Double.parseDouble(number), opBound[0], Double.parseDouble(opBound[1]))) {
                        return "Value '" + v + "' is not in the range of attribute '" + attr + "' (" + r + ")";
                    }
                }
            }
            if (!enumValues.isEmpty() && !enumValues.contains(v)) {
                return "Value '" + v + "' is not in the range of attribute '" + attr + "'";
            }
        }
        return null;
    }

    private static boolean inRange(double v, String op, double bound) {
        switch (op) {
            case "<": return v < bound;
            case "<=": return v <= bound;
            case ">": return v > bound;
            case ">=": return v >= bound;
            case "!=": return v != bound;
            default: return true;
        }
    }

    private static void apply(Context ctx, Store store, Store.Obj o, Change c) {
        String field = field(c.name);
        if (field != null) {
            String v = c.values.isEmpty() ? "" : c.values.get(0);
            Map<String, String> info = new LinkedHashMap<>();
            String event;
            if ("description".equals(field)) {
                event = "modify";
                info.put("name", "description");
                info.put("value", v);
            } else {
                event = "change " + ("current".equals(field) ? "state" : field);
                info.put(field, v);
            }
            info.put("was", set(o, field, v));
            store.addHistory(o.physicalid, event, ctx.getUser(), info);
            return;
        }
        String attr = c.name.startsWith(".") ? c.name.substring(1) : c.name;
        List<String> old = Selects.evaluate(o, "attribute[" + attr + "]");
        List<String> now;
        if (c.removeOrder != 0) {
            now = new ArrayList<>(o.attributes.getOrDefault(attr, old));
            if (c.removeOrder >= 1 && c.removeOrder <= now.size()) {
                now.remove(c.removeOrder - 1);
            }
        } else {
            now = new ArrayList<>(c.values);
        }
        o.attributes.put(attr, now);
        Map<String, String> info = new LinkedHashMap<>();
        info.put("name", attr);
        info.put("value", String.join(",", now));
        info.put("was", String.join(",", old));
        store.addHistory(o.physicalid, "modify", ctx.getUser(), info);
    }

    /** Sets the basic field (a name that check accepts) to the value; answers its former value. */
    private static String set(Store.Obj o, String field, String v) {
        String was;
        switch (field) {
            case "type": was = o.type; o.type = v; break;
            case "name": was = o.name; o.name = v; break;
            case "owner": was = o.owner; o.owner = v; break;
            case "policy": was = o.policy; o.policy = v; break;
            case "current": was = o.current; o.current = v; break;
            case "organization": was = o.organization; o.organization = v; break;
            case "project": was = o.project; o.project = v; break;
            default: was = o.description; o.description = v;
        }
        return was;
    }

    private static NotificationBase error(String message, String code) {
        NotificationBase n = new NotificationBase(message);
        if (code != null) {
            n.setCode(code);
        }
        return n;
    }
}
