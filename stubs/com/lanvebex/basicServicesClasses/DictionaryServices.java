/*
 * Stand-in for the platform's dictionary unit services: converts magnitude values between the
 * units of a dimension. A null unit means the dimension's base (stored) unit. A value may carry its
 * own unit ("12 mm"), which then replaces fromUnit. Dimensions known here: Length (m), Mass (kg),
 * Time (s), Angle (rad), Area (m2), Volume (m3). When no conversion applies (no dimension, no unit
 * on either side, same unit, empty or non-numeric value) the value passes through unchanged, unit
 * text included; an unknown unit of a known dimension gives null (callers then keep their values).
 */
package com.lanvebex.basicServicesClasses;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;

public class DictionaryServices {

    /** Per dimension: unit -> factor to the base unit (base unit first). */
    private static final Map<String, Map<String, BigDecimal>> UNITS = new HashMap<>();

    private static final Pattern MAGNITUDE = Pattern.compile("^\\s*([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)\\s*(\\S.*?)?\\s*$");

    static {
        dimension("Length", "m", "1", "mm", "0.001", "cm", "0.01", "dm", "0.1", "km", "1000", "in", "0.0254", "ft", "0.3048");
        dimension("Mass", "kg", "1", "g", "0.001", "mg", "0.000001", "t", "1000", "lb", "0.45359237");
        dimension("Time", "s", "1", "ms", "0.001", "min", "60", "h", "3600");
        dimension("Angle", "rad", "1", "deg", "0.017453292519943295");
        dimension("Area", "m2", "1", "mm2", "0.000001", "cm2", "0.0001");
        dimension("Volume", "m3", "1", "l", "0.001", "cm3", "0.000001", "mm3", "0.000000001");
    }

    private static void dimension(String name, String... unitsAndFactors) {
        Map<String, BigDecimal> units = new HashMap<>();
        for (int i = 0; i < unitsAndFactors.length; i += 2) {
            units.put(unitsAndFactors[i].toLowerCase(Locale.ROOT), new BigDecimal(unitsAndFactors[i + 1]));
        }
        UNITS.put(name.toLowerCase(Locale.ROOT), units);
    }

    public static List<String> convertValue(Context context, List<String> values, String dimension, String fromUnit, String toUnit) {
        if (values == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (String value : values) {
            String converted = convertValue(context, value, dimension, fromUnit, toUnit);
            if (converted == null) {
                return null;
            }
            result.add(converted);
        }
        return result;
    }

    public static String convertValue(Context context, String value, String dimension, String fromUnit, String toUnit) {
        if (value == null || dimension == null) {
            return value;
        }
        Matcher m = MAGNITUDE.matcher(value);
        if (!m.matches()) {
            return value;
        }
        String from = m.group(2) != null ? m.group(2) : fromUnit;
        if (isEmpty(from) && isEmpty(toUnit) || !isEmpty(from) && from.equalsIgnoreCase(toUnit)) {
            return value;
        }
        Map<String, BigDecimal> units = UNITS.get(dimension.toLowerCase(Locale.ROOT));
        if (units == null) {
            return value;
        }
        BigDecimal fromFactor = isEmpty(from) ? BigDecimal.ONE : units.get(from.toLowerCase(Locale.ROOT));
        BigDecimal toFactor = isEmpty(toUnit) ? BigDecimal.ONE : units.get(toUnit.toLowerCase(Locale.ROOT));
        if (fromFactor == null || toFactor == null) {
            return null;
        }
        BigDecimal converted = new BigDecimal(m.group(1)).multiply(fromFactor).divide(toFactor, MathContext.DECIMAL64);
        return converted.stripTrailingZeros().toPlainString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
