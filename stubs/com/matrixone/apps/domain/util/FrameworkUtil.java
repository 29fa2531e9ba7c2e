package com.matrixone.apps.domain.util;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class FrameworkUtil {
    public static String findAndReplace(String arg0, String arg1, String arg2) throws MatrixException { /* TODO */ return null; }
}
