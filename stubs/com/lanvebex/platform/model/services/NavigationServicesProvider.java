/*
 * Stand-in for the platform's navigation services: the navigable connection of an oxid is the
 * connection of the Store with that id (MatrixException when the id is no connection).
 */
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.nav.INavBusProvider;

import matrix.db.Store;
import matrix.util.MatrixException;

public class NavigationServicesProvider {
    public static INavBusProvider getNavBusProvider() throws MatrixException {
        return (context, oxid) -> {
            Store.Obj o = Store.get().find(oxid == null ? null : oxid.toString());
            if (o == null || !o.rel) {
                throw new MatrixException("No connection has the id " + oxid);
            }
            return o;
        };
    }
}
