/*
 * Stand-in for the platform's performance-measure service (PCS). The code brackets its steps with
 * start/stop measure calls and never reads a measure back, so the measures are not taken: every call
 * is a no-op, except start, whose caller keeps the returned handle to pass it to stop.
 */
package com.lanvebex.basicServicesClasses;

import java.util.function.Supplier;

import com.lanvebex.basicServicesClasses.beans.PCSObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class PCSServices {
    public static void activeTraces(boolean active) throws MatrixException {
    }

    public static PCSObject start(Context context, Supplier<String> name) {
        return new PCSObject();
    }

    public static void startMeasure(String name) {
    }

    public static void startMeasure(Context context, String name) {
    }

    public static void stop(PCSObject measure) {
    }

    public static void stopMeasure(String name) {
    }

    public static void stopMeasure(Context context, String name) {
    }

    public static void stopMeasure(Context context, String name, String detail) {
    }
}
