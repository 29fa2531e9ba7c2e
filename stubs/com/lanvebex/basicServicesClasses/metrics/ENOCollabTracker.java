package com.lanvebex.basicServicesClasses.metrics;

import java.util.*;
import jakarta.json.*;
import jakarta.servlet.http.HttpServletRequest;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ENOCollabTracker {
    public static void finalyzeCheckSendEvent(ENOCollabTrackerObject arg0, String arg1) throws MatrixException { /* TODO */ }
    public static void finalyzeCheckSendEvent(ENOCollabTrackerObject arg0, JsonObject arg1) throws MatrixException { /* TODO */ }
    public static void finalyzeCheckSendEventException(ENOCollabTrackerObject arg0) { /* TODO */ }
    public static void finalyzeCheckSendEventFailure(ENOCollabTrackerObject arg0, String arg1) throws MatrixException { /* TODO */ }
    public static ENOCollabTrackerObject initEvent(HttpServletRequest arg0, Context arg1) { /* TODO */ return null; }
    public static void setInputMessage(ENOCollabTrackerObject arg0, JsonObject arg1) { /* TODO */ }
}
