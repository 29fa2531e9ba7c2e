/*
 * Stand-in for the platform library's generic service helpers: the kind of an id in the Store, the
 * request's language, the lock check, the security context of the user, and the error answers built
 * from notifications or message texts.
 */
package com.lanvebex.basicServicesClasses;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lanvebex.collaborative.CollabNotification;
import com.lanvebex.properties.itf.ENOUObjectItf;
import com.lanvebex.properties.models.NotificationBase;
import com.lanvebex.properties.models.SeverityBase;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.PersonUtil;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Response;
import matrix.db.Context;
import matrix.db.Store;
import matrix.util.MatrixException;

public class GenericServiceImplementation {

    /** A notification when another person holds the object's lock; null otherwise. */
    public static CollabNotification checkIsLockedByOtherPerson(Context ctx, ENOUObjectItf obj) throws MatrixException {
        Store.Obj o = Store.get().find(obj.getPhysicalId(ctx));
        if (o == null && obj instanceof UObjectWithSelect) {
            o = Store.get().find(((UObjectWithSelect) obj).getId(ctx));
        }
        if (o == null || o.locker == null || o.locker.isEmpty() || o.locker.equals(ctx.getUser())) {
            return null;
        }
        CollabNotification n = new CollabNotification("The object is locked by " + PersonUtil.getFullName(ctx, o.locker));
        n.setCode("locked");
        return n;
    }

    /** A 500 answer {"errors":[{"message": prefix + message}]}. */
    public static SubResponse createSubResponseFromStringError(String message, String prefix) {
        JsonArrayBuilder errors = Json.createArrayBuilder();
        errors.add(Json.createObjectBuilder().add("message", (prefix == null ? "" : prefix) + (message == null ? "" : message)));
        return new SubResponse(Response.Status.INTERNAL_SERVER_ERROR, Json.createObjectBuilder().add("errors", errors).build());
    }

    /** "bus" or "rel" for an id of the Store; null when unknown. */
    public static String findTypeBusRelFromId(Context ctx, String id) {
        Store.Obj o = Store.get().find(id);
        return o == null ? null : o.rel ? "rel" : "bus";
    }

    /** id -> "bus" or "rel" for the ids of the Store; unknown ids are left out. */
    public static Map<String, String> findTypeBusRelFromId(Context ctx, List<String> ids) throws MatrixException {
        Map<String, String> out = new LinkedHashMap<>();
        if (ids != null) {
            for (String id : ids) {
                String kind = findTypeBusRelFromId(ctx, id);
                if (kind != null) {
                    out.put(id, kind);
                }
            }
        }
        return out;
    }

    /**
     * A 500 answer whose errors are the lines of message that are keys (after prefix) of the catalog
     * metafile, with their texts: {"errors":[{"code": line, "message": text}]}; no error when none is a key.
     */
    public static SubResponse generateErrorSubResponseFromStringErrors(Context ctx, String message, String prefix, String metafile) throws MatrixException {
        JsonArrayBuilder errors = Json.createArrayBuilder();
        if (message != null) {
            for (String line : message.split("\n")) {
                String key = (prefix == null ? "" : prefix) + line.trim();
                if (line.trim().isEmpty()) {
                    continue;
                }
                String text = EnoviaResourceBundle.getCatalogString(metafile, ctx.getLocale(), key);
                if (text != null) {
                    errors.add(Json.createObjectBuilder().add("code", line.trim()).add("message", text));
                }
            }
        }
        return new SubResponse(Response.Status.INTERNAL_SERVER_ERROR, Json.createObjectBuilder().add("errors", errors).build());
    }

    /** The request's first Accept-Language language ("fr-FR,fr;q=0.9" gives "fr"); "en" when none. */
    public static String getLanguage(Context ctx, HttpServletRequest request) throws MatrixException {
        String header = request == null ? null : request.getHeader("Accept-Language");
        if (header != null) {
            String first = header.split(",")[0].split(";")[0].trim();
            if (!first.isEmpty() && !"*".equals(first)) {
                return first.split("[-_]")[0].toLowerCase();
            }
        }
        return "en";
    }

    /** One {"message", "code"?, "severity"} per notification. */
    public static JsonArrayBuilder getListErrorFromErrors(List<NotificationBase> notifications) throws MatrixException {
        JsonArrayBuilder out = Json.createArrayBuilder();
        if (notifications != null) {
            for (NotificationBase n : notifications) {
                if (n == null) {
                    continue;
                }
                JsonObjectBuilder b = Json.createObjectBuilder().add("message", n.getMessage() == null ? "" : n.getMessage());
                if (n.getCode() != null) {
                    b.add("code", n.getCode());
                }
                if (n.getSeverityBase() != null) {
                    b.add("severity", n.getSeverityBase().name());
                }
                out.add(b);
            }
        }
        return out;
    }

    /**
     * The user's security context: [0] "ctx::role.organization.project", [1] the person, [2]
     * "organization.project", [3] the role; role, organization and project come from the person's
     * first role and its "organization"/"project" properties.
     */
    public static String[] getSecurityContext(Context ctx) {
        Store.Person p = Store.get().persons.get(ctx.getUser());
        String role = p == null || p.roles.isEmpty() ? "" : p.roles.get(0);
        String org = p == null ? "" : p.properties.getOrDefault("organization", "");
        String project = p == null ? "" : p.properties.getOrDefault("project", "");
        return new String[] {"ctx::" + role + "." + org + "." + project, ctx.getUser(), org + "." + project, role};
    }

    /** Whether the notification is an error. */
    public static boolean notificationHasFailed(NotificationBase n) {
        return n != null && n.getSeverityBase() == SeverityBase.ERROR;
    }

    /** Whether one of the notifications is an error. */
    public static boolean oneNotificationHasFailed(Collection<NotificationBase> notifications) {
        if (notifications == null) {
            return false;
        }
        for (NotificationBase n : notifications) {
            if (notificationHasFailed(n)) {
                return true;
            }
        }
        return false;
    }
}
