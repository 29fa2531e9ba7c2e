/*
 * Stand-in for the platform's identification service interface: the object id ("oxid") of the
 * object or connection of a physical id.
 */
package com.lanvebex.platform.model.itf;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IOxidService {
    Object getOxidFromPid(Context context, String physicalid) throws MatrixException;
}
