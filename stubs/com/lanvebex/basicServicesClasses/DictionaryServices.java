package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;

public class DictionaryServices {
    public static List<String> convertValue(Context arg0, List<String> arg1, String arg2, String arg3, String arg4) { /* TODO */ return null; }
    public static String convertValue(Context arg0, String arg1, String arg2, String arg3, String arg4) { /* TODO */ return null; }
}
