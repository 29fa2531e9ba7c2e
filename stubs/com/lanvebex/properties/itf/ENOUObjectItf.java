/*
 * Stand-in for the platform library's interface of an object handle (UObjectWithSelect implements it).
 */
package com.lanvebex.properties.itf;

import com.matrixone.apps.domain.DomainRelationship;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface ENOUObjectItf {
    String getPhysicalId(Context ctx);
    DomainRelationship getRel() throws MatrixException;
    String getType(Context ctx);
    boolean isRelationship();
}
