package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.basicServicesClasses.beans.Icon;
import com.lanvebex.basicServicesClasses.beans.IconOptions;
import com.lanvebex.basicServicesClasses.beans.ModelerBean;
import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ENOResourcesServices {
    public static String getAttributeOptions(Context arg0, String arg1) { /* TODO */ return null; }
    public static Map<String, Icon> getIcons(Context arg0, Map<String, ? extends ObjectWrapperAbstract> arg1, ENONavUtils.ElementType arg2) { /* TODO */ return null; }
    public static Map<String, Icon> getIcons(Context arg0, Map<String, ? extends ObjectWrapperAbstract> arg1, ENONavUtils.ElementType arg2, ENOResourcesServices.IconSizeBase arg3) { /* TODO */ return null; }
    public static Map<String, Icon> getIcons(Context arg0, Map<String, ? extends ObjectWrapperAbstract> arg1, ENONavUtils.ElementType arg2, ENOResourcesServices.IconSizeBase arg3, IconOptions arg4) throws MatrixException { /* TODO */ return null; }
    public static Map<String, ModelerBean> getModelerImpl(Context arg0, Collection<String> arg1, ENONavUtils.ElementType arg2, JsonObject arg3) { /* TODO */ return null; }
    public static Collection<String> getModelersIconSelect(Context arg0, IconOptions arg1) throws MatrixException { /* TODO */ return null; }
    public static String getTypeIconProperty(Context arg0, String arg1, ENOResourcesServices.IconSizeBase arg2, String arg3, ENONavUtils.ElementType arg4) { /* TODO */ return null; }
    public static enum IconSizeBase {
        LARGE, SMALL;
    }
}
