/*
 * Stand-in for the platform's JSON helpers: null-safe reads of members as strings, lists, arrays and
 * objects (a single value reads as a one-element list or array), and the merge of two JSON answers.
 */
package com.lanvebex.basicServicesClasses;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JsonServices {

    /**
     * Merges two answers: two objects give one object (the first's members win: the second adds the
     * members the first lacks), two arrays one array,
     * an array and a value the array with the value added; a null side gives the other side.
     */
    public static JsonValue concatJsonValue(JsonValue first, JsonValue second) {
        if (isNull(first)) {
            return second;
        }
        if (isNull(second)) {
            return first;
        }
        if (first instanceof JsonObject && second instanceof JsonObject) {
            JsonObjectBuilder b = Json.createObjectBuilder((JsonObject) second);
            ((JsonObject) first).forEach(b::add);
            return b.build();
        }
        JsonArrayBuilder b = Json.createArrayBuilder();
        for (JsonValue side : new JsonValue[] {first, second}) {
            if (side instanceof JsonArray) {
                ((JsonArray) side).forEach(b::add);
            } else {
                b.add(side);
            }
        }
        return b.build();
    }

    /**
     * Turns an ownership answer into the properties shape: the members of its "owner" object (person,
     * organization, collabspace) become the members owner, organization and project; others are kept.
     */
    public static JsonObject convertOwnerObjToPropertiesObj(JsonObject answer) {
        if (answer == null) {
            return null;
        }
        JsonObjectBuilder b = Json.createObjectBuilder();
        for (Map.Entry<String, JsonValue> e : answer.entrySet()) {
            if ("owner".equals(e.getKey()) && e.getValue() instanceof JsonObject) {
                JsonObject owner = (JsonObject) e.getValue();
                copy(owner, "person", b, "owner");
                copy(owner, "organization", b, "organization");
                copy(owner, "collabspace", b, "project");
            } else {
                b.add(e.getKey(), e.getValue());
            }
        }
        return b.build();
    }

    /** The member as an array (a single value as a one-element array); null when absent or null. */
    public static JsonArray getArray(JsonObject object, String key) {
        return object == null ? null : getArray(object.get(key));
    }

    public static JsonArray getArray(JsonValue value) {
        if (isNull(value)) {
            return null;
        }
        return value instanceof JsonArray ? (JsonArray) value : Json.createArrayBuilder().add(value).build();
    }

    /** The member's values as strings; null when absent or null. */
    public static List<String> getArrayToList(JsonObject object, String key) {
        return object == null ? null : getArrayToList(object.get(key));
    }

    public static List<String> getArrayToList(JsonValue value) {
        JsonArray array = getArray(value);
        return array == null ? null : jsonArrayToList(array);
    }

    public static JsonArrayBuilder getJsonArray(Collection<String> values) {
        JsonArrayBuilder b = Json.createArrayBuilder();
        if (values != null) {
            values.forEach(b::add);
        }
        return b;
    }

    /** The member when it is an object; null otherwise. */
    public static JsonObject getJsonObject(JsonObject object, String key) {
        return object == null ? null : getObject(object.get(key));
    }

    /** The member's values as strings; when absent, an empty list if emptyWhenAbsent, else null. */
    public static List<String> getList(JsonObject object, String key, boolean emptyWhenAbsent) {
        List<String> list = getArrayToList(object, key);
        return list == null && emptyWhenAbsent ? new ArrayList<>() : list;
    }

    public static JsonObject getObject(JsonValue value) {
        return value instanceof JsonObject ? (JsonObject) value : null;
    }

    /** The member as text (numbers and booleans as written, an array as its first value); null when absent. */
    public static String getString(JsonObject object, String key) {
        return object == null ? null : getString(object.get(key));
    }

    public static String getString(JsonObject object, String key, String defaultValue) {
        String value = getString(object, key);
        return value == null ? defaultValue : value;
    }

    public static String getString(JsonValue value) {
        if (isNull(value)) {
            return null;
        }
        if (value instanceof JsonString) {
            return ((JsonString) value).getString();
        }
        if (value instanceof JsonArray) {
            JsonArray array = (JsonArray) value;
            return array.isEmpty() ? null : getString(array.get(0));
        }
        return value.toString();
    }

    public static List<String> jsonArrayToList(JsonArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (JsonValue v : array) {
            list.add(getString(v));
        }
        return list;
    }

    private static boolean isNull(JsonValue value) {
        return value == null || value.getValueType() == JsonValue.ValueType.NULL;
    }

    private static void copy(JsonObject from, String fromKey, JsonObjectBuilder to, String toKey) {
        if (from.containsKey(fromKey)) {
            to.add(toKey, from.get(fromKey));
        }
    }
}
