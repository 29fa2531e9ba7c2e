package com.matrixone.apps.domain.util;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;

public class PropertyUtil {
    public static String getSchemaProperty(Context arg0, String arg1) { /* TODO */ return null; }
}
