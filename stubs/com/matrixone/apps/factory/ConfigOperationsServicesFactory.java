/*
 * Stand-in for the platform's factory of configured-operations services. EvolveInstance replaces each
 * connection of the filterables whose effectivity has frozen criteria with a new connection: new id
 * and physical id, same type, ends and attribute values, no frozen criteria, owned by the user. The result of the old
 * connection (its physical id) holds the result of the new one. The old connection stays as it is.
 */
package com.matrixone.apps.factory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.matrixone.apps.interfaces.ICfgOperationImplementer;

import jakarta.json.JsonValue;
import matrix.db.Store;
import matrix.util.MatrixException;

public class ConfigOperationsServicesFactory {
    public static ICfgOperationImplementer getConfiguredOperationsServices() throws MatrixException {
        return (context, options, filterables) -> {
            Store store = Store.get();
            Map<String, ICfgOperationImplementer.ConfiguredOperationResult> results = new LinkedHashMap<>();
            for (Map.Entry<String, Boolean> frozen : filterables.getFrozenCriteriaPresenceInEffectivities(context).entrySet()) {
                if (!frozen.getValue()) {
                    continue;
                }
                Store.Obj instance = store.find(frozen.getKey()).clone();
                instance.data = JsonValue.EMPTY_JSON_OBJECT;
                store.addConnection(instance, context.getUser());
                ICfgOperationImplementer.ConfiguredOperationResult created = new ICfgOperationImplementer.ConfiguredOperationResult();
                created.instancePID = instance.physicalid;
                ICfgOperationImplementer.ConfiguredOperationResult result = new ICfgOperationImplementer.ConfiguredOperationResult();
                result.instancePID = frozen.getKey();
                result.newInstanceCreatedResult = Optional.of(created);
                results.put(frozen.getKey(), result);
            }
            ICfgOperationImplementer.EvolveResult result = new ICfgOperationImplementer.EvolveResult();
            result.results = results;
            return result;
        };
    }
}
