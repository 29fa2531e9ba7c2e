/*
 * Stand-in for the platform framework's connection: a Relationship of the Store with select reads.
 */
package com.matrixone.apps.domain;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.Selects;
import matrix.db.Store;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DomainRelationship extends Relationship {

    public DomainRelationship(String id) {
        super(id);
    }

    /** The values of the selects on this connection: a StringList per select. */
    public Hashtable getRelationshipData(Context ctx, StringList selects) throws MatrixException {
        Store.Obj o = rel();
        if (o == null) {
            throw new MatrixException(1500572, "Connection '" + relId + "' does not exist");
        }
        Hashtable<String, Object> out = new Hashtable<>();
        for (String s : selects) {
            List<String> v = Selects.evaluate(o, s);
            StringList list = new StringList();
            list.addAll(v);
            out.put(s, list);
        }
        return out;
    }
}
