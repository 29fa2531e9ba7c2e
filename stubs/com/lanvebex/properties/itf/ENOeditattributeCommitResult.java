// Stands in for the platform's result of an attribute-editor commit (properties.itf): whether the
// commit of a PLM parameter succeeded, its raw message and its NLS message.
package com.lanvebex.properties.itf;

public class ENOeditattributeCommitResult {
    private boolean succeeded;
    private String message;
    private String nlsMessage;

    /** A new result has not succeeded yet; hasSucceeded() marks it so (as ENOUpdateImpl uses it). */
    public ENOeditattributeCommitResult() {}

    /** A result of a commit made by a parameter implementation. */
    public ENOeditattributeCommitResult(boolean succeeded, String message) {
        this.succeeded = succeeded;
        this.message = message;
    }

    public boolean Succeeded() { return succeeded; }
    public String getMessage() { return message; }
    public String getNlsMessage() { return nlsMessage; }

    /** Marks the commit as succeeded and answers true. */
    public boolean hasSucceeded() {
        succeeded = true;
        return succeeded;
    }

    public void setNlsMessage(String nlsMessage) { this.nlsMessage = nlsMessage; }
}
