package com.lanvebex.collaborative;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.properties.models.NotificationBase;

public class CollabNotification extends NotificationBase {
    public CollabNotification(String arg0) { super(arg0); }
    public CollabNotification(Severity arg0, String arg1) { super(arg1); }
    public static CollabNotification getCollabNotification(NotificationBase arg0) { /* TODO */ return null; }
    public String getMessage() { /* TODO */ return null; }
    public Severity getSeverity() { /* TODO */ return null; }
}
