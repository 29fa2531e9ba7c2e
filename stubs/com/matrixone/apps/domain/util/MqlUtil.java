package com.matrixone.apps.domain.util;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public class MqlUtil {
    public static String mqlCommand(Context arg0, String arg1, String[] arg2) throws MatrixException { /* TODO */ return null; }
}
