/*
 * Stand-in for the platform's message formatting: the text of a key in a catalog (a properties
 * file on the class path, see EnoviaResourceBundle) with {0}, {1}... replaced by the arguments.
 * A key the catalog lacks gives the key itself.
 */
package com.matrixone.apps.domain.util;

import java.util.Locale;

import matrix.db.Context;
import matrix.util.MatrixException;

public class MessageUtil {

    public static String getMessage(Context context, Object objectId, String key, String[] args, Object unused, Locale locale, String catalog) throws MatrixException {
        String text = EnoviaResourceBundle.getCatalogString(catalog, locale != null ? locale : context == null ? null : context.getLocale(), key);
        if (text == null) {
            text = key;
        }
        if (args != null && text != null) {
            for (int i = 0; i < args.length; i++) {
                text = text.replace("{" + i + "}", args[i] == null ? "" : args[i]);
            }
        }
        return text;
    }
}
