package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ENOSettingsUtils {
    public static List<String> getDerivedParents(Context arg0, String arg1, ENONavUtils.ElementType arg2) throws MatrixException { /* TODO */ return null; }
}
