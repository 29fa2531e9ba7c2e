package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MQLServices {
    public static JsonArray getListOfObject(Context arg0, MQLServices.MQLAdminTypes arg1, List<String> arg2, List<String> arg3) { /* TODO */ return null; }
    public static JsonArray getMultipleObjectSelect(Context arg0, Collection<String> arg1, List<String> arg2, GenericServiceConstants.MetaType arg3) { /* TODO */ return null; }
    public static JsonArray getMultipleObjectSelect(Context arg0, Collection<String> arg1, List<String> arg2, GenericServiceConstants.MetaType arg3, String arg4, boolean arg5) { /* TODO */ return null; }
    public static JsonArray getMultipleObjectSelect(Context arg0, Collection<String> arg1, Collection<String> arg2, GenericServiceConstants.MetaType arg3, String arg4, String arg5, Object arg6, boolean arg7) { /* TODO */ return null; }
    public static Map<String, Map<String, StringList>> getMultipleObjectSelect2(Context arg0, Collection<String> arg1, List<String> arg2, GenericServiceConstants.MetaType arg3) throws MatrixException { /* TODO */ return null; }
    public static Map<String, JsonObject> getPropertiesOfAdminType(Context arg0, MQLServices.MQLAdminTypes arg1, Collection<String> arg2, Collection<String> arg3) { /* TODO */ return null; }
    public static enum MQLAdminTypes {
        TYPE_ATTRIBUTE, TYPE_INTERFACE, TYPE_PRODUCT, TYPE_REL, TYPE_TYPE;
    }
}
