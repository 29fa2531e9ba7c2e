/*
 * Stand-in for the platform's identification services: the oxid of a physical id is the id of the
 * object or connection in the Store (MatrixException when there is none).
 */
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IOxidService;

import matrix.db.Store;
import matrix.util.MatrixException;

public class IdentificationServicesProvider {
    public static IOxidService getOxidService() throws MatrixException {
        return (context, physicalid) -> {
            Store.Obj o = Store.get().find(physicalid);
            if (o == null) {
                throw new MatrixException("No object or connection has the physical id " + physicalid);
            }
            return o.id;
        };
    }
}
