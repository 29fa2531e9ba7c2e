package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ENOMaskUtils {
    public static boolean isInheritanceTypeActive(Context arg0) throws MatrixException { /* TODO */ return false; }
}
