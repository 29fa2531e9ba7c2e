package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public class PropertiesServices {
    public static boolean checkSiteOwnership(Context arg0, UObjectWithSelect arg1) throws MatrixException { /* TODO */ return false; }
    public static String getSettingProperty(Context arg0, String arg1, String arg2) { /* TODO */ return null; }
    public static String getSettingProperty(Context arg0, String arg1, Locale arg2, String arg3) { /* TODO */ return null; }
}
