package com.matrixone.apps.domain.util;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public class MessageUtil {
    public static String getMessage(Context arg0, Object arg1, String arg2, String[] arg3, Object arg4, Locale arg5, String arg6) throws MatrixException { /* TODO */ return null; }
}
