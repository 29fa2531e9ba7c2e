package com.matrixone.apps.framework.ui;

import java.util.*;
import jakarta.json.*;

public class UIUtil {
    public static boolean isNotNullAndNotEmpty(String arg0) { /* TODO */ return false; }
    public static boolean isNullOrEmpty(String arg0) { /* TODO */ return false; }
}
