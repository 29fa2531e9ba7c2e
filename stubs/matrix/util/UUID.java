/*
 * Stand-in for the platform's unique id generator.
 */
package matrix.util;

public class UUID {
    public static String getNewUUIDString() throws MatrixException {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
