/*
 * Stand-in for the platform library's wrapper of a business object: a BusinessObject of the Store made
 * from an id ("cid:<id>" for an object in context reads the object <id>); null when no such object.
 */
package com.lanvebex.basicServicesClasses;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class BusinessObjectWrapper extends BusinessObject {

    protected BusinessObjectWrapper(String id) throws MatrixException {
        super(id != null && id.startsWith("cid:") ? id.substring(4) : id);
    }

    public static BusinessObjectWrapper newInstance(Context ctx, String id) throws MatrixException {
        BusinessObjectWrapper w = new BusinessObjectWrapper(id);
        return w.exists(ctx) ? w : null;
    }

}
