/*
 * Stand-in for the platform's search index (the data behind the federated search server): the
 * indexed fields of the business objects of the Store, computed on each look-up, so the index always
 * shows the stored values.
 * A field (a "predicate") is:
 *  - "type" or "ds6w:type": the type; "resourceid": the physical id; "ds6w:label": the Title, or the
 *    name when the Title is empty; "type_icon_url": the small icon URL of the type, made as the read
 *    answer makes it (ENOResourcesServices' icon below the server path UIWidgetUtil last gave);
 *  - "ds6w:<key>": the basic field or attribute whose vocabulary key is <key>, with the key rule of
 *    ENOAttributesCore.getNlsName: owner is "responsible", originated "created", locker "reservedBy",
 *    other names in lower camel case ("description", "findNumber" for Find Number);
 *  - any other name: a select on the object (matrix.db.Selects: "name", "attribute[Title]"...).
 * A field the object lacks is not in the index. Connections are not indexed.
 */
package com.lanvebex.searchstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lanvebex.basicServicesClasses.ENONavUtils;
import com.lanvebex.basicServicesClasses.ENOResourcesServices;
import com.lanvebex.basicServicesClasses.beans.Icon;

import matrix.db.Selects;
import matrix.db.Store;

public final class SearchIndex {

    /** One indexed value: its text, its value type and, when it differs, its display text. */
    public static final class Field {
        public final String name;
        public final String value;
        public final String type;
        public final String dispValue;

        Field(String name, String value, String type, String dispValue) {
            this.name = name;
            this.value = value;
            this.type = type;
            this.dispValue = dispValue;
        }
    }

    private static final String DS6W = "ds6w:";
    /** Basic fields of an object, in the order they are matched against a vocabulary key. */
    private static final String[] BASICS = {"name", "revision", "description", "owner", "originated", "modified",
        "policy", "current", "organization", "project", "vault", "locker"};

    private SearchIndex() {
    }

    /** The indexed business objects whose field matches the value exactly. */
    public static List<Store.Obj> find(String field, String value) {
        List<Store.Obj> out = new ArrayList<>();
        for (Store.Obj o : new ArrayList<>(Store.get().objects.values())) {
            if (o.rel) {
                continue;
            }
            Field f = field(o, field);
            if (f != null && f.value.equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The indexed business object of that physical id, or null. */
    public static Store.Obj object(String physicalid) {
        Store.Obj o = Store.get().objects.get(physicalid);
        return o == null || o.rel ? null : o;
    }

    /** The fields of an object for the predicates asked, in their order; absent fields are left out. */
    public static Map<String, Field> fields(Store.Obj o, List<String> predicates) {
        Map<String, Field> out = new LinkedHashMap<>();
        for (String p : predicates) {
            Field f = field(o, p);
            if (f != null) {
                out.put(p, f);
            }
        }
        return out;
    }

    /** One field of an object, or null when the index has no such field for it. */
    public static Field field(Store.Obj o, String predicate) {
        if (o == null || predicate == null || predicate.isEmpty()) {
            return null;
        }
        Store store = Store.get();
        switch (predicate) {
            case "type":
            case "ds6w:type":
                return new Field(predicate, o.type, "string", null);
            case "resourceid":
                return new Field(predicate, o.physicalid, "string", null);
            case "type_icon_url":
                String icon = ENOResourcesServices.getTypeIconProperty(null, o.type, ENOResourcesServices.IconSizeBase.SMALL, "",
                        ENONavUtils.ElementType.BUSINESSOBJECT);
                return new Field(predicate, new Icon(icon, icon).getSmallUrl(SearchServer.serverPath), "string", null);
            case "ds6w:label":
                List<String> title = Selects.evaluate(o, "attribute[Title]");
                String label = title.isEmpty() || title.get(0).isEmpty() ? o.name : title.get(0);
                return new Field(predicate, label, "string", null);
            default:
                break;
        }
        if (!predicate.startsWith(DS6W)) {
            List<String> values = Selects.evaluate(o, predicate);
            return values.isEmpty() ? null : new Field(predicate, String.join(", ", values), "string", null);
        }
        String key = predicate.substring(DS6W.length());
        for (String basic : BASICS) {
            if (key.equals(vocabularyKey(basic))) {
                List<String> values = Selects.evaluate(o, basic);
                if (values.isEmpty()) {
                    return null;
                }
                String value = String.join(", ", values);
                boolean date = "originated".equals(basic) || "modified".equals(basic);
                String disp = null;
                if ("owner".equals(basic) && store.persons.containsKey(value)) {
                    disp = store.persons.get(value).fullName;
                }
                return new Field(predicate, value, date ? "date" : "string", disp);
            }
        }
        for (String attr : Selects.attributeNames(store, o)) {
            if (key.equals(vocabularyKey(attr))) {
                Store.Admin a = store.admin("attribute", attr);
                String type = a == null || a.get("type") == null ? "string" : a.get("type");
                return new Field(predicate, String.join(", ", Selects.evaluate(o, "attribute[" + attr + "]")), type, null);
            }
        }
        return null;
    }

    /** The vocabulary key of a basic field or attribute name (the rule of ENOAttributesCore.getNlsName). */
    static String vocabularyKey(String name) {
        switch (name) {
            case "owner":
                return "responsible";
            case "originated":
                return "created";
            case "locker":
            case "reservedby":
                return "reservedBy";
            default:
                break;
        }
        String[] words = name.trim().split(" +");
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            if (w.isEmpty()) {
                continue;
            }
            sb.append(sb.length() == 0 ? Character.toLowerCase(w.charAt(0)) : Character.toUpperCase(w.charAt(0)));
            sb.append(w.substring(1));
        }
        return sb.toString();
    }
}
