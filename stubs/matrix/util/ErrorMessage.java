/*
 * Stand-in for one error of a platform exception: a numeric code and its text.
 */
package matrix.util;

public class ErrorMessage {
    private final int code;
    private final String message;

    public ErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() { return code; }
    public String getMessage() { return message; }
}
