/*
 * Stand-in for the platform's collaborative notification: a NotificationBase that also answers
 * its Severity. Made from a message alone it is an ERROR.
 */
package com.lanvebex.collaborative;

import com.lanvebex.properties.models.NotificationBase;

public class CollabNotification extends NotificationBase {

    public CollabNotification(String message) {
        super(message);
    }

    public CollabNotification(Severity severity, String message) {
        super(message, severity == null ? null : severity.toSeverityBase());
    }

    /** The same notification as a CollabNotification (null for null; the code is kept). */
    public static CollabNotification getCollabNotification(NotificationBase notification) {
        if (notification == null || notification instanceof CollabNotification) {
            return (CollabNotification) notification;
        }
        CollabNotification result = new CollabNotification(Severity.of(notification.getSeverityBase()), notification.getMessage());
        result.setCode(notification.getCode());
        return result;
    }

    public Severity getSeverity() {
        return Severity.of(getSeverityBase());
    }
}
