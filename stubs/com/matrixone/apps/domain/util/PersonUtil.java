package com.matrixone.apps.domain.util;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public class PersonUtil {
    public static String getFullName(Context arg0, String arg1) throws FrameworkException { /* TODO */ return null; }
    public static boolean hasAnyAssignment(Context arg0, String arg1) throws MatrixException { /* TODO */ return false; }
}
