/*
 * Stand-in for the platform's connection handle: an id looked up among the Store's connections.
 */
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Relationship {
    protected String relId;

    protected Relationship() {}

    public Relationship(String id) {
        this.relId = id;
    }

    /** The stored connection, or null. */
    protected Store.Obj rel() {
        Store.Obj o = Store.get().find(relId);
        return o == null || !o.rel ? null : o;
    }

    /** The select values of each connection; an unknown id fails as on the platform. */
    public static RelationshipWithSelectList getSelectRelationshipData(Context ctx, String[] ids, StringList selects) throws MatrixException {
        RelationshipWithSelectList list = new RelationshipWithSelectList();
        for (String id : ids) {
            Store.Obj o = new Relationship(id).rel();
            if (o == null) {
                throw new MatrixException(1500572, "Connection '" + id + "' does not exist");
            }
            list.add(new RelationshipWithSelect(o, selects));
        }
        return list;
    }

    /** The object at the "to" end. */
    public BusinessObject getTo() throws MatrixException {
        Store.Obj o = rel();
        if (o == null) {
            throw new MatrixException(1500572, "Connection '" + relId + "' does not exist");
        }
        return new BusinessObject(o.to);
    }

    public void open(Context ctx) throws MatrixException {
        if (rel() == null) {
            throw new MatrixException(1500572, "Connection '" + relId + "' does not exist");
        }
    }

    /** Nothing is held open here. */
    public void close(Context ctx) throws MatrixException {
    }
}
