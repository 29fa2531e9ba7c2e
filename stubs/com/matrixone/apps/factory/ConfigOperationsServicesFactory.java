/*
 * Stand-in for the platform's factory of configured-operations services. An instance evolves only
 * when it is configured (has effectivities); the Store keeps no effectivities, so no instance of the
 * filterables evolves and the results map is empty.
 */
package com.matrixone.apps.factory;

import java.util.LinkedHashMap;

import com.matrixone.apps.interfaces.ICfgOperationImplementer;

import matrix.util.MatrixException;

public class ConfigOperationsServicesFactory {
    public static ICfgOperationImplementer getConfiguredOperationsServices() throws MatrixException {
        return (context, options, filterables) -> {
            ICfgOperationImplementer.EvolveResult result = new ICfgOperationImplementer.EvolveResult();
            result.results = new LinkedHashMap<String, ICfgOperationImplementer.ConfiguredOperationResult>();
            return result;
        };
    }
}
