package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import jakarta.servlet.http.HttpServletRequest;
import com.lanvebex.collaborative.CollabNotification;
import com.lanvebex.properties.itf.ENOUObjectItf;
import com.lanvebex.properties.models.NotificationBase;
import matrix.db.Context;
import matrix.util.MatrixException;

public class GenericServiceImplementation {
    public static CollabNotification checkIsLockedByOtherPerson(Context arg0, ENOUObjectItf arg1) throws MatrixException { /* TODO */ return null; }
    public static SubResponse createSubResponseFromStringError(String arg0, String arg1) { /* TODO */ return null; }
    public static String findTypeBusRelFromId(Context arg0, String arg1) { /* TODO */ return null; }
    public static Map<String, String> findTypeBusRelFromId(Context arg0, List<String> arg1) throws MatrixException { /* TODO */ return null; }
    public static SubResponse generateErrorSubResponseFromStringErrors(Context arg0, String arg1, String arg2, String arg3) throws MatrixException { /* TODO */ return null; }
    public static String getLanguage(Context arg0, HttpServletRequest arg1) throws MatrixException { /* TODO */ return null; }
    public static JsonArrayBuilder getListErrorFromErrors(List<NotificationBase> arg0) throws MatrixException { /* TODO */ return null; }
    public static String[] getSecurityContext(Context arg0) { /* TODO */ return null; }
    public static boolean notificationHasFailed(NotificationBase arg0) { /* TODO */ return false; }
    public static boolean oneNotificationHasFailed(Collection<NotificationBase> arg0) { /* TODO */ return false; }
}
