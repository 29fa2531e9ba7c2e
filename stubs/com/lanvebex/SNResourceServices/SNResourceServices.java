package com.lanvebex.SNResourceServices;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;

public class SNResourceServices {
    public static String getNLSValue(Context arg0, SNResourceServices.SNResourceType arg1, String arg2, Locale arg3) { /* TODO */ return null; }
    public static enum SNResourceType {
        ATTRIBUTE, ENUM, INTERFACE, MATURITY, POLICY, TYPE;
    }
}
