package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.properties.models.NotificationBase;
import matrix.db.Context;
import matrix.util.MatrixException;

public class GenericServicesEvolved {
    public static List<NotificationBase> executeMQL(Context arg0, String arg1, List<String> arg2, String arg3) throws MatrixException { /* TODO */ return null; }
}
