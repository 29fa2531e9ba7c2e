package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class JsonServices {
    public static JsonValue concatJsonValue(JsonValue arg0, JsonValue arg1) { /* TODO */ return null; }
    public static JsonObject convertOwnerObjToPropertiesObj(JsonObject arg0) throws MatrixException { /* TODO */ return null; }
    public static JsonArray getArray(JsonObject arg0, String arg1) { /* TODO */ return null; }
    public static JsonArray getArray(JsonValue arg0) { /* TODO */ return null; }
    public static List<String> getArrayToList(JsonObject arg0, String arg1) { /* TODO */ return null; }
    public static List<String> getArrayToList(JsonValue arg0) { /* TODO */ return null; }
    public static JsonArrayBuilder getJsonArray(Collection<String> arg0) throws MatrixException { /* TODO */ return null; }
    public static JsonObject getJsonObject(JsonObject arg0, String arg1) { /* TODO */ return null; }
    public static List<String> getList(JsonObject arg0, String arg1, boolean arg2) throws MatrixException { /* TODO */ return null; }
    public static JsonObject getObject(JsonValue arg0) { /* TODO */ return null; }
    public static String getString(JsonObject arg0, String arg1) { /* TODO */ return null; }
    public static String getString(JsonObject arg0, String arg1, String arg2) throws MatrixException { /* TODO */ return null; }
    public static String getString(JsonValue arg0) { /* TODO */ return null; }
    public static List<String> jsonArrayToList(JsonArray arg0) throws MatrixException { /* TODO */ return null; }
}
