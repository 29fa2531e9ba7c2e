/*
 * Stand-in for the platform's navigation service interface: the navigable connection of an object
 * id, as the configuration services take it.
 */
package com.lanvebex.platform.model.itf.nav;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface INavBusProvider {
    Object createNavBusConnection(Context context, Object oxid) throws MatrixException;
}
