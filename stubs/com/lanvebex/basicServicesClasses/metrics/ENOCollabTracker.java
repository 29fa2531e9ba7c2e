/*
 * Stand-in for the platform's usage tracker of the collaborative services: the services open an
 * event per call and close it with its outcome; no caller reads anything back, so nothing is sent.
 * initEvent still returns a handle because the services pass it to the later calls.
 */
package com.lanvebex.basicServicesClasses.metrics;

import jakarta.json.JsonObject;
import jakarta.servlet.http.HttpServletRequest;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ENOCollabTracker {
    public static void finalyzeCheckSendEvent(ENOCollabTrackerObject event, String output) throws MatrixException {
    }

    public static void finalyzeCheckSendEvent(ENOCollabTrackerObject event, JsonObject output) throws MatrixException {
    }

    public static void finalyzeCheckSendEventException(ENOCollabTrackerObject event) {
    }

    public static void finalyzeCheckSendEventFailure(ENOCollabTrackerObject event, String code) throws MatrixException {
    }

    public static ENOCollabTrackerObject initEvent(HttpServletRequest request, Context context) {
        return new ENOCollabTrackerObject();
    }

    public static void setInputMessage(ENOCollabTrackerObject event, JsonObject input) {
    }
}
