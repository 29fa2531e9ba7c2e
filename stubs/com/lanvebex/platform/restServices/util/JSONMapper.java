/*
 * Stand-in for the platform's JSON-to-Java mapper: makes an object of the class (no-argument
 * constructor) and sets each of its fields (and its superclasses' fields) that has a key of the same
 * name in the JSON object: strings, numbers, booleans, lists of those, and nested objects of the same
 * kind. Keys without a field are ignored; a JSON null leaves the field as it is. A text that is not a
 * JSON object, or a value of the wrong kind, gives a MatrixException.
 */
package com.lanvebex.platform.restServices.util;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonNumber;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;
import matrix.util.MatrixException;

public class JSONMapper {
    public JSONMapper() {
    }

    public <T> T getJavaObject(String json, Class<T> cls) throws MatrixException {
        JsonObject obj;
        try {
            obj = Json.createReader(new StringReader(json)).readObject();
        } catch (RuntimeException e) {
            throw new MatrixException("Not a JSON object: " + e.getMessage());
        }
        return cls.cast(toObject(obj, cls));
    }

    private Object toObject(JsonObject obj, Class<?> cls) throws MatrixException {
        Object target;
        try {
            target = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new MatrixException("Cannot make a " + cls.getName() + ": " + e);
        }
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !obj.containsKey(f.getName())) {
                    continue;
                }
                JsonValue v = obj.get(f.getName());
                if (v.getValueType() == JsonValue.ValueType.NULL) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(target, convert(v, f.getType(), f.getGenericType(), f.getName()));
                } catch (IllegalAccessException e) {
                    throw new MatrixException("Cannot set " + f.getName() + ": " + e);
                }
            }
        }
        return target;
    }

    private Object convert(JsonValue v, Class<?> type, Type generic, String name) throws MatrixException {
        try {
            if (type == String.class) {
                return v instanceof JsonString ? ((JsonString) v).getString() : v.toString();
            }
            if (type == boolean.class || type == Boolean.class) {
                if (v.getValueType() == JsonValue.ValueType.TRUE || v.getValueType() == JsonValue.ValueType.FALSE) {
                    return v == JsonValue.TRUE;
                }
                return Boolean.parseBoolean(((JsonString) v).getString());
            }
            if (type == int.class || type == Integer.class) {
                return v instanceof JsonNumber ? ((JsonNumber) v).intValueExact() : Integer.parseInt(((JsonString) v).getString());
            }
            if (type == long.class || type == Long.class) {
                return v instanceof JsonNumber ? ((JsonNumber) v).longValueExact() : Long.parseLong(((JsonString) v).getString());
            }
            if (type == double.class || type == Double.class) {
                return v instanceof JsonNumber ? ((JsonNumber) v).doubleValue() : Double.parseDouble(((JsonString) v).getString());
            }
            if (List.class.isAssignableFrom(type)) {
                Class<?> item = String.class;
                if (generic instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        item = (Class<?>) arg;
                    }
                }
                List<Object> out = new ArrayList<>();
                for (JsonValue e : (JsonArray) v) {
                    out.add(convert(e, item, item, name));
                }
                return out;
            }
            if (v instanceof JsonObject) {
                return toObject((JsonObject) v, type);
            }
        } catch (ClassCastException | ArithmeticException | NumberFormatException e) {
            // falls through to the error below
        }
        throw new MatrixException("The value of " + name + " does not fit a " + type.getSimpleName() + ": " + v);
    }
}
