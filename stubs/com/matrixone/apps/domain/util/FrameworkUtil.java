/*
 * Stand-in for the platform's string helper: replaces every occurrence of a text (no pattern).
 */
package com.matrixone.apps.domain.util;

import matrix.util.MatrixException;

public class FrameworkUtil {

    public static String findAndReplace(String text, String find, String replacement) throws MatrixException {
        if (text == null || find == null || find.isEmpty()) {
            return text;
        }
        return text.replace(find, replacement == null ? "" : replacement);
    }
}
