/*
 * Stand-in for the platform's factory of configuration filterables. The list it makes holds the
 * connections given (Store connections, from NavigationServicesProvider). A connection of the data
 * file whose effectivity has frozen criteria says so with "frozenCriteria": true; the presence map has
 * one entry per connection (its physical id).
 */
package com.matrixone.apps.factory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.matrixone.apps.modeler_integration.IConfigNavListOfFilterables;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.MatrixException;

public class ConfigFilterablesFactory {
    public static ConfigFilterablesFactory getConfigFilterablesFactory(Context context) throws MatrixException {
        return new ConfigFilterablesFactory();
    }

    public IConfigNavListOfFilterables createListOfFilterables(Context context, List connections) throws MatrixException {
        List<Store.Obj> filterables = new ArrayList<>();
        if (connections != null) {
            for (Object c : connections) {
                if (!(c instanceof Store.Obj)) {
                    throw new MatrixException("Not a navigable connection: " + c);
                }
                filterables.add((Store.Obj) c);
            }
        }
        return ctx -> {
            Map<String, Boolean> out = new LinkedHashMap<>();
            for (Store.Obj c : filterables) {
                out.put(c.physicalid, c.data.getBoolean("frozenCriteria", false));
            }
            return out;
        };
    }
}
