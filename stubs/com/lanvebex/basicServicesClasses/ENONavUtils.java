package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ENONavUtils {
    public static Map<String, Map<Integer, List<String>>> getAllParents(Context arg0, Collection<String> arg1, ENONavUtils.ElementType arg2) throws MatrixException { /* TODO */ return null; }
    public static List<String> getTypeInList(Context arg0, String arg1, Set<String> arg2, ENONavUtils.ElementType arg3) { /* TODO */ return null; }
    public static Boolean isKindOf(UObjectWithSelect arg0, Context arg1, String arg2) throws MatrixException { /* TODO */ return null; }
    public static Set<String> isTypeInLists(Context arg0, String arg1, Map<String, Object> arg2, boolean arg3, ENONavUtils.ElementType arg4) throws MatrixException { /* TODO */ return null; }
    public static enum ElementType {
        BUSINESSOBJECT, INTERFACE, RELATIONSHIP;
    }
}
