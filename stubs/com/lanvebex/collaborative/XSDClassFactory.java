/*
 * Stand-in for the platform's JSON factory of collaborative models (the superclass of the
 * project's ModelFactory): a notification as {"message","code","type"}, and the add helpers on a
 * JsonObjectBuilder. A null value is written as JSON null when the flag asks for it, else left out.
 */
package com.lanvebex.collaborative;

import com.lanvebex.properties.models.NotificationBase;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

public class XSDClassFactory {

    public XSDClassFactory() {
    }

    /** {"message","code","type"} of the notification (null keys kept as JSON null); null for null. */
    public static JsonObjectBuilder createCollabNotification(NotificationBase notification) {
        if (notification == null) {
            return null;
        }
        JsonObjectBuilder builder = Json.createObjectBuilder();
        addString(builder, "message", notification.getMessage(), true);
        addString(builder, "code", notification.getCode(), true);
        addString(builder, "type", notification.getSeverityBase() == null ? null : notification.getSeverityBase().value(), true);
        return builder;
    }

    protected static void addString(JsonObjectBuilder builder, String key, String value, boolean addNull) {
        if (value != null) {
            builder.add(key, value);
        } else if (addNull) {
            builder.addNull(key);
        }
    }

    protected static void addLong(JsonObjectBuilder builder, String key, Long value, boolean addNull) {
        if (value != null) {
            builder.add(key, value.longValue());
        } else if (addNull) {
            builder.addNull(key);
        }
    }

    protected static void addJsonArray(JsonObjectBuilder builder, String key, JsonArrayBuilder value, boolean addNull) {
        if (value != null) {
            builder.add(key, value);
        } else if (addNull) {
            builder.addNull(key);
        }
    }

    protected static void addJsonObject(JsonObjectBuilder builder, String key, JsonObject value, boolean addNull) {
        if (value != null) {
            builder.add(key, value);
        } else if (addNull) {
            builder.addNull(key);
        }
    }
}
