/*
 * Stand-in for the platform's notification severity (properties layer): ERROR, WARNING and
 * INFORMATION, with value() giving the lower-case text written as a notification's "type".
 */
package com.lanvebex.properties.models;

public enum SeverityBase {
    ERROR("error"), WARNING("warning"), INFORMATION("information");

    private final String text;

    SeverityBase(String text) {
        this.text = text;
    }

    public String value() {
        return text;
    }
}
