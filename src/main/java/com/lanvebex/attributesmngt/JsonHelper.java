package com.lanvebex.attributesmngt;

import java.util.*;
import jakarta.json.*;

public class JsonHelper {
    public static String escapeHTML(String arg0) { /* TODO */ return null; }
    public static JsonObject getJsonObject(JsonObjectMaker arg0) { /* TODO */ return null; }
}
