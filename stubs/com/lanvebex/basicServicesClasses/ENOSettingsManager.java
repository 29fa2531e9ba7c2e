package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.basicServicesClasses.beans.Mask;
import com.lanvebex.basicServicesClasses.beans.SettingsPage;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ENOSettingsManager {
    public static void clearThreadPersistence() { /* TODO */ }
    public static JsonObject getDefaultMaskFileObjectContent(Context arg0, String arg1) throws MatrixException { /* TODO */ return null; }
    public static Mask getMaskFileObject(Context arg0, String arg1, String arg2, String arg3) throws MatrixException { /* TODO */ return null; }
    public static Mask getMaskPageObject(Context arg0, String arg1, String arg2, String arg3) throws MatrixException { /* TODO */ return null; }
    public static JsonObject getSettings(Context arg0, String arg1, String arg2) { /* TODO */ return null; }
    public static void getSettings(Context arg0, List<SettingsPage> arg1, boolean arg2) { /* TODO */ }
    public static SettingsPage getSettingsObject(Context arg0, SettingsPage arg1, boolean arg2) { /* TODO */ return null; }
    public static List<SettingsPage> getSettingsPages(Context arg0, List<SettingsPage> arg1, boolean arg2) { /* TODO */ return null; }
    public static boolean isInternalKeyPresentInMaskContent(Context arg0, JsonObject arg1) throws MatrixException { /* TODO */ return false; }
    public static boolean isMaskBackedup(Context arg0, String arg1, String arg2, String arg3) throws MatrixException { /* TODO */ return false; }
    public static String isMaskOOTBReplacedDuringReleaseUpgrade(Context arg0, String arg1, String arg2, String arg3) throws MatrixException { /* TODO */ return null; }
    public static boolean isValidMaskContent(Context arg0, JsonObject arg1) { /* TODO */ return false; }
    public static boolean isValidRoleBasedMaskContent(Context arg0, JsonObject arg1) { /* TODO */ return false; }
    public static JsonObjectBuilder removeInternalKeyFromMaskContent(Context arg0, JsonObject arg1) throws MatrixException { /* TODO */ return null; }
    public static void removeSettings(Context arg0, String arg1) { /* TODO */ }
    public static void updateMaskPageObject(Context arg0, Mask arg1, String arg2) throws MatrixException { /* TODO */ }
    public static boolean updateMaskPageObject(Context arg0, Mask arg1, String arg2, boolean arg3) { /* TODO */ return false; }
    public static boolean updateMaskPageObjectwithLAFlag(Context arg0, Mask arg1, String arg2, boolean arg3) { /* TODO */ return false; }
    public static void updateSettings(Context arg0, SettingsPage arg1) throws MatrixException { /* TODO */ }
    public static String updateSettings(Context arg0, String arg1) { /* TODO */ return null; }
}
