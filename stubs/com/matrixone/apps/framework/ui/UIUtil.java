/*
 * Stand-in for the platform's UI string checks.
 */
package com.matrixone.apps.framework.ui;

public class UIUtil {

    public static boolean isNotNullAndNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
