package com.lanvebex.basicServicesClasses;

import java.util.*;
import java.util.function.Supplier;
import jakarta.json.*;
import com.lanvebex.basicServicesClasses.beans.PCSObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class PCSServices {
    public static void activeTraces(boolean arg0) throws MatrixException { /* TODO */ }
    public static PCSObject start(Context arg0, Supplier<String> arg1) { /* TODO */ return null; }
    public static void startMeasure(String arg0) { /* TODO */ }
    public static void startMeasure(Context arg0, String arg1) { /* TODO */ }
    public static void stop(PCSObject arg0) { /* TODO */ }
    public static void stopMeasure(String arg0) { /* TODO */ }
    public static void stopMeasure(Context arg0, String arg1) { /* TODO */ }
    public static void stopMeasure(Context arg0, String arg1, String arg2) { /* TODO */ }
}
