/*
 * Stand-in for a platform relationship type, named.
 */
package matrix.db;

import matrix.util.MatrixException;

public class RelationshipType {
    private final String name;

    public RelationshipType(String name) throws MatrixException {
        this.name = name;
    }

    public String getName() { return name; }
}
