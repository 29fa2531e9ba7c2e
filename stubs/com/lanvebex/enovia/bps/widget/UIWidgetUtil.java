package com.lanvebex.enovia.bps.widget;

import java.util.*;
import jakarta.json.*;
import jakarta.servlet.http.HttpServletRequest;
import matrix.util.MatrixException;

public class UIWidgetUtil {
    public static String getSeverRealPath(HttpServletRequest arg0) throws MatrixException { /* TODO */ return null; }
}
