/*
 * Stand-in for the platform's mask utilities: whether a type without a mask takes its parent's mask,
 * read from the settings page settings/enoMaskOptions, key "inheritance" (true or false).
 */
package com.lanvebex.basicServicesClasses;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import matrix.db.Context;

public class ENOMaskUtils {
    public static boolean isInheritanceTypeActive(Context context) {
        JsonObject options = ENOSettingsManager.getSettings(context, "settings", "enoMaskOptions");
        return options != null && options.get("inheritance") == JsonValue.TRUE;
    }
}
