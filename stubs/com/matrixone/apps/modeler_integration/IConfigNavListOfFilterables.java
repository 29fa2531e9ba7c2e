/*
 * Stand-in for the platform's list of configuration filterables (the connections of an update whose
 * effectivities the configuration services check): per filterable, whether frozen criteria are
 * present in its effectivity.
 */
package com.matrixone.apps.modeler_integration;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IConfigNavListOfFilterables {
    Map<String, Boolean> getFrozenCriteriaPresenceInEffectivities(Context context) throws MatrixException;
}
