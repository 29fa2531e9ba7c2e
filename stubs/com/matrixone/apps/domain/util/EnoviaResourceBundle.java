package com.matrixone.apps.domain.util;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public class EnoviaResourceBundle {
    public static String getAttributeI18NString(Context arg0, String arg1, String arg2) throws MatrixException { /* TODO */ return null; }
    public static String getDimensionI18NString(Context arg0, String arg1, String arg2) throws MatrixException { /* TODO */ return null; }
    public static String getFrameworkStringResourceProperty(Context arg0, String arg1, Locale arg2) throws FrameworkException { /* TODO */ return null; }
    public static String getMXI18NString(Context arg0, String arg1, String arg2, String arg3, String arg4) throws MatrixException { /* TODO */ return null; }
    public static String getProperty(Context arg0, String arg1, Locale arg2, String arg3) { /* TODO */ return null; }
    public static String getRangeI18NString(Context arg0, String arg1, String arg2, String arg3) throws MatrixException { /* TODO */ return null; }
    public static String getTypeI18NString(Context arg0, String arg1, String arg2) throws MatrixException { /* TODO */ return null; }
}
