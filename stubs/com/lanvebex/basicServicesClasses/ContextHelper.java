package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;

public class ContextHelper {
    public static void abortContext(Context arg0) { /* TODO */ }
    public static Boolean isODTContext() { /* TODO */ return null; }
    public static void setAdminContext(Context arg0) { /* TODO */ }
    public static void setUserContext(Context arg0) { /* TODO */ }
    public static void shutdownContext(Context arg0) { /* TODO */ }
}
