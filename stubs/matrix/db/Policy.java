/*
 * Stand-in for a platform policy (lifecycle) as returned by BusinessObject.getPolicy: its name.
 */
package matrix.db;

import matrix.util.MatrixException;

public class Policy {
    private final String name;

    public Policy(String name) {
        this.name = name;
    }

    public String getName() throws MatrixException { return name; }
}
