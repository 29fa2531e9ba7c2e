// Part of the knowledge (BL) stand-in: a knowledge type. The built-in types are String, Integer, Real,
// Double, Boolean, Date, List and Feature (a generic instance). The BL types come from the schema
// entries of kind "bltype" in the data file:
//   {"name": <object type or interface>, "parent"?: <bltype>, "attributes": {<attribute>: <built-in type>},
//    "rules": [{"opening": "PropertiesInitialization"|"PropertiesPropagation", "attribute"?,
//               "when"?: {<attribute>: <value or [values]>}, "readOnly"?, "visible"?, "authorizedValues"?: [...],
//               "value"?: [...], "message"?, "severity"?: "error"|"warning"|"information"}]}
// See KweBRServices for how the rules run.
package com.lanvebex.knowledge_itfs;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.Store;

class KweType implements IKweType {
    static final Set<String> BUILT_IN = Set.of("String", "Integer", "Real", "Double", "Boolean", "Date", "List", "Feature");

    private final String name;
    private final KweType parent;
    private final Map<String, IKweAttribute> attributes = new LinkedHashMap<>();
    private final List<JsonObject> rules = new ArrayList<>();

    private KweType(String name, KweType parent) {
        this.name = name;
        this.parent = parent;
    }

    /** The type of that name: a built-in one or a "bltype" of the store; null when there is none. */
    static KweType find(String name) {
        if (name == null) {
            return null;
        }
        if (BUILT_IN.contains(name)) {
            return new KweType(name, null);
        }
        Store.Admin def = Store.get().admin("bltype", name);
        if (def == null) {
            return null;
        }
        KweType type = new KweType(name, def.parent == null || def.parent.equals(name) ? null : find(def.parent));
        JsonValue attrs = def.data.get("attributes");
        if (attrs instanceof JsonObject) {
            ((JsonObject) attrs).forEach((attr, t) -> {
                KweType attrType = find(t instanceof JsonString ? ((JsonString) t).getString() : "String");
                type.attributes.put(attr, new Attribute(attr, attrType != null ? attrType : new KweType("String", null)));
            });
        }
        JsonArray list = def.data.containsKey("rules") ? def.data.getJsonArray("rules") : null;
        if (list != null) {
            list.forEach(r -> type.rules.add(r.asJsonObject()));
        }
        return type;
    }

    /** The rules of this type and its parents for the opening. */
    List<JsonObject> rules(String opening) {
        List<JsonObject> out = parent == null ? new ArrayList<>() : parent.rules(opening);
        for (JsonObject r : rules) {
            if (opening.equals(r.getString("opening", null))) {
                out.add(r);
            }
        }
        return out;
    }

    @Override
    public IKweValue createNonNullValue(Context context, Object value) {
        if ("List".equals(name)) {
            return new KweValue(this, value instanceof KweList ? value : new KweList());
        }
        if (BUILT_IN.contains(name) && !"Feature".equals(name)) {
            return new KweValue(this, value);
        }
        return new KweValue(this, value instanceof IKweInstance ? value : new KweInstance(this, null));
    }

    /** A new map each call (callers remove entries from it); parents' attributes first when rootFirst. */
    @Override
    public Map<String, IKweAttribute> getAttributes(boolean rootFirst) {
        Map<String, IKweAttribute> out = new LinkedHashMap<>();
        if (rootFirst && parent != null) {
            out.putAll(parent.getAttributes(true));
        }
        out.putAll(attributes);
        if (!rootFirst && parent != null) {
            parent.getAttributes(false).forEach(out::putIfAbsent);
        }
        return out;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    static final class Attribute implements IKweAttribute {
        private final String name;
        private final IKweType type;

        Attribute(String name, IKweType type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public IKweType getType() {
            return type;
        }
    }
}
