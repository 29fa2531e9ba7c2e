package com.lanvebex.collaborative;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.properties.models.NotificationBase;

public class XSDClassFactory {
    public XSDClassFactory() {}
    public static JsonObjectBuilder createCollabNotification(NotificationBase arg0) { /* TODO */ return null; }
    protected static void addString(JsonObjectBuilder arg0, String arg1, String arg2, boolean arg3) { /* TODO */ }
    protected static void addLong(JsonObjectBuilder arg0, String arg1, Long arg2, boolean arg3) { /* TODO */ }
    protected static void addJsonArray(JsonObjectBuilder arg0, String arg1, JsonArrayBuilder arg2, boolean arg3) { /* TODO */ }
    protected static void addJsonObject(JsonObjectBuilder arg0, String arg1, JsonObject arg2, boolean arg3) { /* TODO */ }
}
