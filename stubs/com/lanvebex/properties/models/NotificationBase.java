/*
 * Stand-in for the platform's notification (properties layer): a message, an optional code and a
 * severity. A notification made from a message alone is an ERROR, as the modelers' checks and the
 * "notExist" path expect.
 */
package com.lanvebex.properties.models;

public class NotificationBase {
    private final String message;
    private String code;
    private SeverityBase severity = SeverityBase.ERROR;

    public NotificationBase(String message) {
        this.message = message;
    }

    protected NotificationBase(String message, SeverityBase severity) {
        this.message = message;
        this.severity = severity;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public SeverityBase getSeverityBase() {
        return severity;
    }
}
