/*
 * Stand-in for the platform's collaborative notification severity. The order is the one the
 * project relies on: ordinal + 1 gives 1 = ERROR, 2 = WARNING, 3 = INFORMATION
 * (UXBusinessRuleHelper.convertSeverityToInt / convertIntToSeverity), and getSeverity(int) reads
 * the same numbers (business-rule results).
 */
package com.lanvebex.collaborative;

import com.lanvebex.properties.models.SeverityBase;

public enum Severity {
    ERROR, WARNING, INFORMATION;

    /** 1 = ERROR, 2 = WARNING, any other number = INFORMATION. */
    public static Severity getSeverity(int value) {
        switch (value) {
            case 1:
                return ERROR;
            case 2:
                return WARNING;
            default:
                return INFORMATION;
        }
    }

    /** The properties-layer severity of the same level. */
    public SeverityBase toSeverityBase() {
        return SeverityBase.valueOf(name());
    }

    static Severity of(SeverityBase base) {
        return base == null ? null : valueOf(base.name());
    }
}
