/*
 * Stand-in for the platform's resource-bundle access: message catalogs are plain properties files
 * on the class path (src/main/resources/<bundle>.properties, optionally <bundle>_<lang>.properties).
 * The schema labels (type, attribute, range, interface, unit, state, policy, vault) come from the
 * "emxFrameworkStringResource" catalog under keys emxFramework.<Kind>.<name with '_' for ' '>. When
 * a catalog has no entry the key itself is returned, which callers read as "no label" and then
 * fall back to the raw name.
 */
package com.matrixone.apps.domain.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import matrix.db.Context;
import matrix.util.MatrixException;

public class EnoviaResourceBundle {

    /** The catalog of the emxFramework.* keys. */
    private static final String FRAMEWORK_CATALOG = "emxFrameworkStringResource";

    private static final ResourceBundle.Control CONTROL =
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    /**
     * The text of key in catalog for locale, or null when the catalog or the key is missing.
     * Shared with the other stand-ins that read catalogs (MessageUtil, SNResourceServices).
     */
    public static String getCatalogString(String catalog, Locale locale, String key) {
        if (catalog == null || key == null) {
            return null;
        }
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(catalog, locale == null ? Locale.ROOT : locale,
                    EnoviaResourceBundle.class.getClassLoader(), CONTROL);
            return bundle.containsKey(key) ? bundle.getString(key) : null;
        } catch (MissingResourceException e) {
            return null;
        }
    }

    private static Locale locale(Context context, String language) {
        if (language != null && !language.isEmpty()) {
            return Locale.forLanguageTag(language);
        }
        return context != null && context.getLocale() != null ? context.getLocale() : Locale.ROOT;
    }

    /** emxFramework.<kind>.<name> with spaces turned into underscores. */
    private static String frameworkKey(String kind, String name) {
        return "emxFramework." + kind + "." + (name == null ? "" : name.replace(' ', '_'));
    }

    private static String framework(String key, Locale locale) {
        String value = getCatalogString(FRAMEWORK_CATALOG, locale, key);
        return value != null ? value : key;
    }

    public static String getTypeI18NString(Context context, String type, String language) throws MatrixException {
        return framework(frameworkKey("Type", type), locale(context, language));
    }

    public static String getAttributeI18NString(Context context, String attribute, String language) throws MatrixException {
        return framework(frameworkKey("Attribute", attribute), locale(context, language));
    }

    /** The label of one range value of an attribute: emxFramework.Range.<attribute>.<value>. */
    public static String getRangeI18NString(Context context, String attribute, String value, String language) throws MatrixException {
        return framework(frameworkKey("Range", attribute) + "." + (value == null ? "" : value.replace(' ', '_')),
                locale(context, language));
    }

    /** The label of a unit: emxFramework.Unit.<unit>. */
    public static String getDimensionI18NString(Context context, String unit, String language) throws MatrixException {
        return framework(frameworkKey("Unit", unit), locale(context, language));
    }

    /** The label of an admin object of the given kind (e.g. "Interface"): emxFramework.<kind>.<name>. */
    public static String getMXI18NString(Context context, String name, String parent, String language, String kind) throws MatrixException {
        return framework(frameworkKey(kind, name), locale(context, language));
    }

    /** A key of the emxFramework catalog, or the key itself when it has no entry. */
    public static String getFrameworkStringResourceProperty(Context context, String key, Locale locale) throws FrameworkException {
        return framework(key, locale != null ? locale : locale(context, null));
    }

    /** A key of the given catalog, or the key itself when it has no entry. */
    public static String getProperty(Context context, String catalog, Locale locale, String key) {
        String value = getCatalogString(catalog, locale != null ? locale : locale(context, null), key);
        return value != null ? value : key;
    }
}
