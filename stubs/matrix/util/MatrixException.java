/*
 * Stand-in for the platform's checked exception: a message and the list of errors (code + text) it carries.
 */
package matrix.util;

import java.util.Vector;

public class MatrixException extends Exception {
    private final Vector<ErrorMessage> messages = new Vector<>();

    public MatrixException() {
        super();
    }

    public MatrixException(String message) {
        super(message);
        messages.add(new ErrorMessage(0, message));
    }

    /** An exception carrying one platform error with its code, e.g. 1500789 for a name already used. */
    public MatrixException(int code, String message) {
        super(message);
        messages.add(new ErrorMessage(code, message));
    }

    public Vector getMessages() { return messages; }
}
