/*
 * Stand-in for the platform's string helper used by the modelers' forbidden-character check:
 * the characters of a forbidden set that occur in any of the values.
 */
package com.lanvebex.basicServicesClasses;

import java.util.ArrayList;
import java.util.List;

import matrix.util.MatrixException;

public class StringServices {

    /**
     * @param forbiddenChars the forbidden characters, as one string
     * @param values the values to check (null: none)
     * @param once true to list each character found once, false to list every occurrence
     * @return the forbidden characters found, in the order of forbiddenChars
     */
    public static List<String> commonChars(String forbiddenChars, List<String> values, boolean once) throws MatrixException {
        List<String> found = new ArrayList<>();
        if (forbiddenChars == null || values == null) {
            return found;
        }
        forbiddenChars.codePoints().forEach(cp -> {
            String c = new String(Character.toChars(cp));
            for (String value : values) {
                if (value == null) {
                    continue;
                }
                int from = value.indexOf(c);
                while (from >= 0) {
                    if (once && found.contains(c)) {
                        return;
                    }
                    found.add(c);
                    from = value.indexOf(c, from + c.length());
                }
            }
        });
        return found;
    }
}
