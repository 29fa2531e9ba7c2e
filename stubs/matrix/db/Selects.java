/*
 * Stand-in for the platform's select expressions on business objects and connections: evaluates one
 * select (e.g. "attribute[Title].value", "to.physicalid", "type.kindof[Part]") on an object of the Store.
 * Used by every stand-in that reads object data (MQLServices, BusinessObject, UObjectWithSelect...).
 */
package matrix.db;

import java.util.ArrayList;
import java.util.List;

public final class Selects {

    private Selects() {
    }

    /** The values of one select on a stored object or connection; an empty list when there are none. */
    public static List<String> evaluate(Store.Obj o, String select) {
        List<String> out = new ArrayList<>();
        if (o == null || select == null || select.isEmpty()) {
            return out;
        }
        Store store = Store.get();
        Head h = new Head(select.trim());
        String word = h.word;
        String arg = h.arg;
        String rest = h.rest;
        // a trailing ".generic" or ".value" on a plain field gives the field itself
        if (("generic".equals(rest) || "value".equals(rest)) && arg == null && !"attribute".equals(word)) {
            rest = "";
        }
        switch (word) {
            case "physicalid":
                return one(o.physicalid);
            case "id":
                return one(o.id);
            case "type":
                if (rest.isEmpty()) {
                    return one(o.type);
                }
                return onAdmin(store, o.rel ? "relationship" : "type", o.type, rest);
            case "kindof":
                return one(arg != null && store.isKindOf(o.rel ? "relationship" : "type", o.type, arg) ? "TRUE" : "FALSE");
            case "name":
                return o.rel ? out : one(o.name);
            case "revision":
                return o.rel ? out : one(o.revision);
            case "policy":
                return o.rel ? out : one(o.policy);
            case "current":
                return o.rel ? out : one(o.current);
            case "owner":
                return one(o.owner);
            case "organization":
                return org(o.organization, rest);
            case "project":
                return org(o.project, rest);
            case "description":
                return one(o.description);
            case "vault":
                return o.rel ? out : one(o.vault);
            case "originated":
                return one(o.originated);
            case "modified":
                return one(o.modified);
            case "reservedby":
            case "locker":
                return o.locker == null || o.locker.isEmpty() ? out : one(o.locker);
            case "contentreservedby":
            case "branch":
            case "format":
            case "contenturl":
                return out;
            case "attribute":
                return attribute(store, o, arg, rest);
            case "interface":
                if (arg != null) {
                    if (rest.isEmpty()) {
                        return one(o.interfaces.contains(arg) ? "TRUE" : "FALSE");
                    }
                    return o.interfaces.contains(arg) ? onAdmin(store, "interface", arg, rest) : out;
                }
                if (rest.isEmpty()) {
                    return new ArrayList<>(o.interfaces);
                }
                for (String itf : o.interfaces) {
                    out.addAll(onAdmin(store, "interface", itf, rest));
                }
                return out;
            case "to":
            case "from":
                return ends(store, o, word, arg, rest);
            default:
                return out;
        }
    }

    /** The value of the field, or the title of an organization / project (its name stands as its title). */
    private static List<String> org(String value, String rest) {
        if (rest.isEmpty() || rest.startsWith("property[Title]") || "name".equals(rest)) {
            return one(value);
        }
        return new ArrayList<>();
    }

    private static List<String> attribute(Store store, Store.Obj o, String arg, String rest) {
        List<String> out = new ArrayList<>();
        List<String> names = attributeNames(store, o);
        if (arg == null) {
            if (rest.isEmpty()) {
                return names;
            }
            for (String n : names) {
                out.addAll(attribute(store, o, n, rest));
            }
            return out;
        }
        if (!names.contains(arg) && !o.attributes.containsKey(arg)) {
            return out;
        }
        switch (rest) {
            case "":
            case "value":
            case "generic":
            case "inputvalue":
                return values(store, o, arg);
            case "isset":
                return one(o.attributes.containsKey(arg) ? "TRUE" : "FALSE");
            case "name":
                return one(arg);
            case "inputunit.name":
            case "inputunit":
                Store.Admin a = store.admin("attribute", arg);
                String unit = a == null ? null : a.get("inputunit");
                return unit == null ? out : one(unit);
            default:
                return onAdmin(store, "attribute", arg, rest);
        }
    }

    /** The stored values of an attribute, or its default when the object carries it unset. */
    static List<String> values(Store store, Store.Obj o, String attr) {
        List<String> v = o.attributes.get(attr);
        if (v != null) {
            return new ArrayList<>(v);
        }
        Store.Admin a = store.admin("attribute", attr);
        String def = a == null ? null : a.get("default");
        return one(def == null ? "" : def);
    }

    /** The attribute names an object carries: its type's attributes and its interfaces' attributes. */
    public static List<String> attributeNames(Store store, Store.Obj o) {
        List<String> names = store.allAttributes(o.rel ? "relationship" : "type", o.type);
        for (String itf : o.interfaces) {
            for (String n : store.allAttributes("interface", itf)) {
                if (!names.contains(n)) {
                    names.add(n);
                }
            }
        }
        return names;
    }

    /** to/from: on a connection, its end object; on a business object, its connections on that side. */
    private static List<String> ends(Store store, Store.Obj o, String side, String arg, String rest) {
        List<String> out = new ArrayList<>();
        if (o.rel) {
            Store.Obj end = store.find("to".equals(side) ? o.to : o.from);
            if (end == null || (arg != null && !store.isKindOf("type", end.type, arg))) {
                return out;
            }
            if (rest.isEmpty()) {
                return one(end.type + " " + end.name + " " + end.revision);
            }
            return evaluate(end, rest);
        }
        // "from[R]" on a business object: the connections of type R that start from it
        for (Store.Obj c : store.objects.values()) {
            if (!c.rel || !o.physicalid.equals("from".equals(side) ? c.from : c.to)) {
                continue;
            }
            if (arg != null && !store.isKindOf("relationship", c.type, arg)) {
                continue;
            }
            if (rest.isEmpty()) {
                out.add(arg != null ? "TRUE" : c.type);
            } else {
                out.addAll(evaluate(c, rest));
            }
        }
        if (rest.isEmpty() && arg != null && out.isEmpty()) {
            out.add("FALSE");
        }
        return out;
    }

    /** A select on a schema entry reached from an object (type.kindof[T], interface.package...). */
    private static List<String> onAdmin(Store store, String kind, String name, String rest) {
        List<String> out = new ArrayList<>();
        Store.Admin a = store.admin(kind, name);
        if (a == null) {
            return out;
        }
        String head = new Head(rest).head;
        if (head.startsWith("kindof[") && head.endsWith("]")) {
            return one(store.isKindOf(kind, name, head.substring(7, head.length() - 1)) ? "TRUE" : "FALSE");
        }
        switch (head) {
            case "name":
                return one(a.name);
            case "package":
                String p = a.get("package");
                return p == null ? out : one(p);
            case "type":
                return "interface".equals(kind) ? a.getList("types") : one(a.get("type"));
            case "relationship":
                return "interface".equals(kind) ? a.getList("relationships") : out;
            case "derived":
                return a.parent == null ? out : one(a.parent);
            default:
                if (head.startsWith("property[") && head.endsWith("]")) {
                    String v = a.properties.get(head.substring(9, head.length() - 1));
                    return v == null ? out : one(v);
                }
                String v = a.get(head);
                return v == null ? out : one(v);
        }
    }

    /** A select split at its first segment: head ("word[arg]") and the rest after the '.'. */
    public static final class Head {
        public final String head;
        public final String word;
        /** The text between the head's brackets; null when it has none. */
        public final String arg;
        public final String rest;

        public Head(String sel) {
            int dot = headEnd(sel);
            head = sel.substring(0, dot);
            rest = dot < sel.length() ? sel.substring(dot + 1) : "";
            int br = head.indexOf('[');
            boolean bracketed = br > 0 && head.endsWith("]");
            word = bracketed ? head.substring(0, br) : head;
            arg = bracketed ? head.substring(br + 1, head.length() - 1) : null;
        }
    }

    /** The end of the first segment of a select: the first '.' that is outside brackets. */
    private static int headEnd(String s) {
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
            } else if (c == '.' && depth == 0) {
                return i;
            }
        }
        return s.length();
    }

    private static List<String> one(String v) {
        List<String> out = new ArrayList<>();
        if (v != null) {
            out.add(v);
        }
        return out;
    }
}
