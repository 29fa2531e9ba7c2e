/*
 * Stand-in for the platform library's query services: select expressions evaluated on the Store's
 * objects and connections (through matrix.db.Selects) and on its schema (types, relationships,
 * interfaces, attributes, products).
 *
 * Schema selects: a list-valued head without brackets followed by a sub-select is expanded per item,
 * e.g. "attribute.type" on a type gives "attribute[Weight].type", "attribute.property.value" gives
 * "attribute[Weight].property[Protection].value", "attribute.range" gives "attribute[Color].range[1]"...
 */
package com.lanvebex.basicServicesClasses;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;
import matrix.db.Context;
import matrix.db.Selects;
import matrix.db.Store;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MQLServices {

    public static enum MQLAdminTypes {
        TYPE_ATTRIBUTE, TYPE_INTERFACE, TYPE_PRODUCT, TYPE_REL, TYPE_TYPE;
    }

    // ------------------------------------------------------------------ objects

    /** One {"selectdata":{select: value | [values]}} per id found among the objects of that kind, in the order of the ids. */
    public static JsonArray getMultipleObjectSelect(Context ctx, Collection<String> ids, List<String> selects, GenericServiceConstants.MetaType kind) {
        return getMultipleObjectSelect(ctx, ids, selects, kind, null, null, null, false);
    }

    /** As above, sorted by the order-by ("-originated": newest first, "name" or "+name": ascending). */
    public static JsonArray getMultipleObjectSelect(Context ctx, Collection<String> ids, List<String> selects, GenericServiceConstants.MetaType kind,
            String orderBy, boolean byObjectId) {
        List<Store.Obj> objs = find(ids, kind, null, null);
        if (orderBy != null && !orderBy.isEmpty()) {
            boolean desc = orderBy.startsWith("-");
            String sel = orderBy.replaceFirst("^[-+]", "");
            Comparator<Store.Obj> cmp = Comparator.comparing(o -> String.join(",", Selects.evaluate(o, sel)));
            objs.sort(desc ? cmp.reversed() : cmp);
        }
        return rows(objs, selects);
    }

    /**
     * With ids: those objects. With no ids: every object of that kind whose type derives from one of
     * typePattern (names separated by ',', "*" for all) and that matches the where clause.
     */
    public static JsonArray getMultipleObjectSelect(Context ctx, Collection<String> ids, Collection<String> selects, GenericServiceConstants.MetaType kind,
            String typePattern, String where, Object unused, boolean byObjectId) {
        return rows(find(ids, kind, typePattern, where), selects);
    }

    /**
     * For each id found among the objects of that kind (keyed by the id as passed): select -> values.
     * "attribute" gives the names of the object's attributes and, per name X, "attribute[X]";
     * "attribute.<sub>" gives "attribute[X].<sub>" per name X. A select with no value gives [""],
     * except navigations (to/from/branch/format), which are left out.
     */
    public static Map<String, Map<String, StringList>> getMultipleObjectSelect2(Context ctx, Collection<String> ids, List<String> selects,
            GenericServiceConstants.MetaType kind) throws MatrixException {
        Map<String, Map<String, StringList>> out = new LinkedHashMap<>();
        if (ids == null) {
            return out;
        }
        for (String id : ids) {
            Store.Obj o = Store.get().find(id);
            if (o == null || !ofKind(o, kind)) {
                continue;
            }
            Map<String, StringList> row = new LinkedHashMap<>();
            List<String> names = Selects.attributeNames(Store.get(), o);
            for (String s : selects) {
                if ("attribute".equals(s)) {
                    row.put(s, list(names));
                    for (String n : names) {
                        row.put("attribute[" + n + "]", list(Selects.evaluate(o, "attribute[" + n + "]")));
                    }
                } else if (s.startsWith("attribute.")) {
                    String sub = s.substring("attribute.".length());
                    for (String n : names) {
                        String key = "attribute[" + n + "]." + sub;
                        List<String> v = Selects.evaluate(o, key);
                        if (!v.isEmpty()) {
                            row.put(key, list(v));
                        }
                    }
                } else {
                    List<String> v = Selects.evaluate(o, s);
                    if (!v.isEmpty()) {
                        row.put(s, list(v));
                    } else if (!isNavigation(s)) {
                        StringList empty = new StringList();
                        empty.add("");
                        row.put(s, empty);
                    }
                }
            }
            out.put(id, row);
        }
        return out;
    }

    private static boolean isNavigation(String s) {
        return s.startsWith("to") && (s.startsWith("to[") || s.startsWith("to.")) || s.startsWith("from[") || s.startsWith("from.")
                || s.startsWith("branch") || s.startsWith("format");
    }

    private static boolean ofKind(Store.Obj o, GenericServiceConstants.MetaType kind) {
        return kind == null || (kind == GenericServiceConstants.MetaType.rel) == o.rel;
    }

    private static List<Store.Obj> find(Collection<String> ids, GenericServiceConstants.MetaType kind, String typePattern, String where) {
        Store store = Store.get();
        List<Store.Obj> out = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                Store.Obj o = store.find(id);
                if (o != null && ofKind(o, kind)) {
                    out.add(o);
                }
            }
            return out;
        }
        for (Store.Obj o : store.objects.values()) {
            if (ofKind(o, kind) && store.matches(o.rel ? "relationship" : "type", o.type, typePattern) && where(o, where)) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * The where clauses the code builds: "<select> matchlist \"a,b\" \"<sep>\"" and "<select> == \"v\""
     * (or !=); an empty clause keeps every object.
     */
    static boolean where(Store.Obj o, String where) {
        if (where == null || where.trim().isEmpty()) {
            return true;
        }
        List<String> tokens = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(where.trim());
        while (m.find()) {
            tokens.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        if (tokens.size() >= 3 && "matchlist".equalsIgnoreCase(tokens.get(1))) {
            String sep = tokens.size() > 3 ? tokens.get(3) : ",";
            List<String> allowed = List.of(tokens.get(2).split(java.util.regex.Pattern.quote(sep)));
            return Selects.evaluate(o, tokens.get(0)).stream().anyMatch(allowed::contains);
        }
        if (tokens.size() == 3 && ("==".equals(tokens.get(1)) || "!=".equals(tokens.get(1)))) {
            boolean eq = Selects.evaluate(o, tokens.get(0)).contains(tokens.get(2));
            return "==".equals(tokens.get(1)) == eq;
        }
        return true;
    }

    private static JsonArray rows(List<Store.Obj> objs, Collection<String> selects) {
        JsonArrayBuilder arr = Json.createArrayBuilder();
        for (Store.Obj o : objs) {
            JsonObjectBuilder data = Json.createObjectBuilder();
            for (String s : selects) {
                List<String> v = Selects.evaluate(o, s);
                if (v.isEmpty()) {
                    continue;
                }
                if (v.size() == 1 && !multiValued(s)) {
                    data.add(s, v.get(0));
                } else {
                    data.add(s, array(v));
                }
            }
            arr.add(Json.createObjectBuilder().add("selectdata", data));
        }
        return arr.build();
    }

    /** Selects that give a list whatever its size: navigations from a business object, interfaces, attribute names. */
    private static boolean multiValued(String s) {
        return s.startsWith("to[") || s.startsWith("from[") || "interface".equals(s) || "attribute".equals(s);
    }

    // ------------------------------------------------------------------ schema

    /**
     * The selects on schema entries, by entry name: a JsonObject of key -> value (a string) or values (an
     * array, for list-valued selects). Names not in the schema are left out; null names: every entry.
     * TYPE_PRODUCT: "person[<name>]" gives the product's property of that name ("" when it has none).
     */
    public static Map<String, JsonObject> getPropertiesOfAdminType(Context ctx, MQLServices.MQLAdminTypes adminType, Collection<String> names,
            Collection<String> selects) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        Store store = Store.get();
        String kind = kind(adminType);
        Collection<String> list = names != null ? names : store.names(kind);
        for (String name : list) {
            Store.Admin a = store.admin(kind, name);
            if (a == null) {
                continue;
            }
            Map<String, List<String>> values = new LinkedHashMap<>();
            Map<String, Boolean> arrays = new LinkedHashMap<>();
            if (selects != null) {
                for (String s : selects) {
                    select(store, a, s, "", values, arrays);
                }
            }
            JsonObjectBuilder b = Json.createObjectBuilder();
            values.forEach((k, v) -> {
                if (Boolean.TRUE.equals(arrays.get(k))) {
                    b.add(k, array(v));
                } else if (!v.isEmpty()) {
                    b.add(k, v.get(0));
                }
            });
            out.put(name, b.build());
        }
        return out;
    }

    /** One JsonObject per schema entry found: the same keys as getPropertiesOfAdminType. */
    public static JsonArray getListOfObject(Context ctx, MQLServices.MQLAdminTypes adminType, List<String> names, List<String> selects) {
        JsonArrayBuilder arr = Json.createArrayBuilder();
        getPropertiesOfAdminType(ctx, adminType, names, selects).values().forEach(arr::add);
        return arr.build();
    }

    private static String kind(MQLAdminTypes t) {
        switch (t) {
            case TYPE_ATTRIBUTE:
                return "attribute";
            case TYPE_INTERFACE:
                return "interface";
            case TYPE_PRODUCT:
                return "product";
            case TYPE_REL:
                return "relationship";
            default:
                return "type";
        }
    }

    /** Evaluates a schema select on an entry, adding prefix+key -> values (and whether the value is a list). */
    private static void select(Store store, Store.Admin a, String sel, String prefix, Map<String, List<String>> out, Map<String, Boolean> arrays) {
        Selects.Head h = new Selects.Head(sel);
        String head = h.head;
        String word = h.word;
        String arg = h.arg;
        String rest = h.rest;
        // list-valued heads: attribute, interface, allparents, property, immediateattribute
        List<Store.Admin> items = items(store, a, word);
        if (items != null && !"property".equals(word)) {
            if (arg != null) {
                Store.Admin item = null;
                for (Store.Admin i : items) {
                    if (i.name.equals(arg)) {
                        item = i;
                    }
                }
                if (item == null) {
                    return;
                }
                if (rest.isEmpty()) {
                    put(out, arrays, prefix + head, List.of("TRUE"), false);
                } else {
                    select(store, item, rest, prefix + head + ".", out, arrays);
                }
                return;
            }
            if (rest.isEmpty()) {
                List<String> namesList = new ArrayList<>();
                items.forEach(i -> namesList.add(i.name));
                put(out, arrays, prefix + head, namesList, true);
                return;
            }
            for (Store.Admin i : items) {
                select(store, i, rest, prefix + word + "[" + i.name + "].", out, arrays);
            }
            return;
        }
        if ("property".equals(word)) {
            if (arg != null) {
                String v = property(a, arg);
                if (v != null) {
                    put(out, arrays, prefix + sel, List.of(v), false);
                }
                return;
            }
            for (Map.Entry<String, String> p : a.properties.entrySet()) {
                put(out, arrays, prefix + "property[" + p.getKey() + "]" + (rest.isEmpty() ? "" : "." + rest), List.of(p.getValue()), false);
            }
            return;
        }
        if (head.startsWith("person[") && head.endsWith("]")) {
            String v = a.properties.get(head);
            put(out, arrays, prefix + head, List.of(v == null ? "" : v), false);
            return;
        }
        if ("kindof".equals(word) && arg != null) {
            put(out, arrays, prefix + head, List.of(store.isKindOf(a.kind, a.name, arg) ? "TRUE" : "FALSE"), false);
            return;
        }
        switch (word) {
            case "derived": {
                Store.Admin parent = a.parent == null ? null : store.admin(a.kind, a.parent);
                if (parent == null) {
                    return;
                }
                if (rest.isEmpty()) {
                    put(out, arrays, prefix + head, List.of(parent.name), false);
                } else {
                    select(store, parent, rest, prefix + head + ".", out, arrays);
                }
                return;
            }
            case "package":
                pkg(a, rest, prefix + head, out, arrays);
                return;
            case "owner": {
                // an attribute declared by an entry ("owner" in the data) is local to it; else it is global: [""]
                String owner = "attribute".equals(a.kind) ? a.get("owner") : null;
                if (rest.isEmpty()) {
                    put(out, arrays, prefix + head, List.of(owner == null ? "" : owner), true);
                } else if (owner != null) {
                    String ownerKind = store.kindOf(owner);
                    Store.Admin o = ownerKind == null ? null : store.admin(ownerKind, owner);
                    if (o != null) {
                        select(store, o, rest, prefix + head + ".", out, arrays);
                    }
                }
                return;
            }
            default:
                List<String> v = leaf(store, a, word);
                if (v != null) {
                    boolean list = LIST_LEAVES.contains(word) || ("interface".equals(a.kind) && ("type".equals(word) || "relationship".equals(word)));
                    put(out, arrays, prefix + sel, v, list);
                }
        }
    }

    private static final List<String> LIST_LEAVES = List.of("range", "immediateattribute");

    /** The entries a list-valued head gives on this entry, or null when the head is not list-valued. */
    private static List<Store.Admin> items(Store store, Store.Admin a, String word) {
        List<Store.Admin> out = new ArrayList<>();
        switch (word) {
            case "attribute":
                if ("attribute".equals(a.kind) || "product".equals(a.kind) || "policy".equals(a.kind)) {
                    return null;
                }
                for (String n : store.allAttributes(a.kind, a.name)) {
                    out.add(attr(store, n));
                }
                return out;
            case "interface":
                if (!"attribute".equals(a.kind)) {
                    return null;
                }
                for (Store.Admin i : store.schema.get("interface").values()) {
                    if (store.allAttributes("interface", i.name).contains(a.name)) {
                        out.add(i);
                    }
                }
                return out;
            case "allparents":
                for (String p : store.parents(a.kind, a.name)) {
                    Store.Admin pa = store.admin(a.kind, p);
                    if (pa != null) {
                        out.add(pa);
                    }
                }
                return out;
            case "property":
                return out;
            default:
                return null;
        }
    }

    /** The attribute's schema entry; a bare entry (string) for a name the schema lacks. */
    private static Store.Admin attr(Store store, String name) {
        Store.Admin a = store.admin("attribute", name);
        if (a == null) {
            a = new Store.Admin();
            a.kind = "attribute";
            a.name = name;
        }
        return a;
    }

    /** The value of a plain select on an entry; null when it has none. */
    private static List<String> leaf(Store store, Store.Admin a, String word) {
        switch (word) {
            case "name":
                return List.of(a.name);
            case "immediateattribute":
                return new ArrayList<>(a.attributes);
            case "type":
                if ("interface".equals(a.kind)) {
                    return a.getList("types");
                }
                return List.of(a.get("type") == null ? "string" : a.get("type"));
            case "relationship":
                return "interface".equals(a.kind) ? a.getList("relationships") : null;
            case "maxlength":
                return List.of(a.get("maxlength") == null ? "0" : a.get("maxlength"));
            case "multiline":
            case "hidden":
                return List.of(bool(a.get(word)));
            case "valuetype":
                return List.of("true".equals(a.get("multivalue")) ? "multival" : "singleval");
            case "hasdefault":
                return List.of(a.data.containsKey("default") ? "TRUE" : "FALSE");
            case "default":
                return List.of(a.get("default") == null ? "" : a.get("default"));
            case "range": {
                List<String> ranges = a.getList("range");
                return ranges.isEmpty() ? null : ranges;
            }
            case "custom":
                return List.of(bool(a.get("custom")));
            default: {
                String v = a.get(word);
                return v == null ? null : List.of(v);
            }
        }
    }

    /** "range" keys carry the range's position: "range[1]", "range[2]"... */
    private static void put(Map<String, List<String>> out, Map<String, Boolean> arrays, String key, List<String> values, boolean array) {
        if (key.endsWith("range") && (key.equals("range") || key.endsWith(".range"))) {
            for (int i = 0; i < values.size(); i++) {
                out.put(key + "[" + (i + 1) + "]", List.of(values.get(i)));
                arrays.put(key + "[" + (i + 1) + "]", false);
            }
            return;
        }
        out.put(key, values);
        arrays.put(key, array);
    }

    /** The package of an entry: its name ("package" in the data), "custom" and properties ("packageProperties", else the entry's). */
    private static void pkg(Store.Admin a, String rest, String key, Map<String, List<String>> out, Map<String, Boolean> arrays) {
        String name = a.get("package");
        if (rest.isEmpty() || "name".equals(rest)) {
            if (name != null) {
                put(out, arrays, key + (rest.isEmpty() ? "" : "." + rest), List.of(name), false);
            }
            return;
        }
        if ("custom".equals(rest)) {
            put(out, arrays, key + ".custom", List.of(bool(a.get("packageCustom"))), false);
            return;
        }
        if (rest.startsWith("property[") && rest.contains("]")) {
            String p = rest.substring(9, rest.indexOf(']'));
            JsonValue pp = a.data.get("packageProperties");
            String v = pp instanceof JsonObject && ((JsonObject) pp).containsKey(p) ? ((JsonObject) pp).getString(p, null) : a.properties.get(p);
            if (v != null) {
                put(out, arrays, key + "." + rest, List.of(v), false);
            }
        }
    }

    private static String property(Store.Admin a, String name) {
        return a.properties.get(name);
    }

    private static String bool(String v) {
        return "true".equalsIgnoreCase(v) ? "TRUE" : "FALSE";
    }

    private static StringList list(List<String> v) {
        StringList l = new StringList();
        l.addAll(v);
        return l;
    }

    private static JsonArray array(List<String> v) {
        JsonArrayBuilder b = Json.createArrayBuilder();
        v.forEach(b::add);
        return b.build();
    }
}
