/*
 * Stand-in for the platform's dictionary NLS service, the second source of labels after the
 * emxFramework catalog. It reads the catalog "x3DSpaceNlsResources" (a properties file on the class
 * path) under keys <Kind>.<name>, Kind being Type, Attribute, Enum, Interface, State or Policy, e.g.
 * "Interface.Finish" or "Enum.Color.Red". A name the catalog lacks gives "" (no label).
 */
package com.lanvebex.SNResourceServices;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import java.util.Locale;

import matrix.db.Context;

public class SNResourceServices {

    private static final String CATALOG = "x3DSpaceNlsResources";

    public static String getNLSValue(Context context, SNResourceServices.SNResourceType type, String name, Locale locale) {
        if (type == null || name == null) {
            return "";
        }
        String value = EnoviaResourceBundle.getCatalogString(CATALOG, locale != null ? locale : context.getLocale(),
                type.prefix + "." + name);
        return value == null ? "" : value;
    }

    public static enum SNResourceType {
        ATTRIBUTE("Attribute"), ENUM("Enum"), INTERFACE("Interface"), MATURITY("State"), POLICY("Policy"), TYPE("Type");

        private final String prefix;

        SNResourceType(String prefix) {
            this.prefix = prefix;
        }
    }
}
