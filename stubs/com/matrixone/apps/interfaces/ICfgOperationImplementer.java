/*
 * Stand-in for the platform's configured-operations interface: EvolveInstance splits the configured
 * instances (connections) of a list of filterables and returns, per instance, the result of the
 * operation (the instance's physical id and, when a new instance was made, that instance's result).
 */
package com.matrixone.apps.interfaces;

import java.util.Hashtable;
import java.util.Map;
import java.util.Optional;

import com.matrixone.apps.modeler_integration.IConfigNavListOfFilterables;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface ICfgOperationImplementer {
    ICfgOperationImplementer.EvolveResult EvolveInstance(Context context, Hashtable options, IConfigNavListOfFilterables filterables) throws MatrixException;

    /** The outcome for one instance: its physical id, and the result of the new instance if one was made. */
    public static class ConfiguredOperationResult {
        public Optional<?> newInstanceCreatedResult = Optional.empty();
        public String instancePID;
    }

    /** The outcomes by instance physical id. */
    public static class EvolveResult {
        public Map<?, ?> results;
    }
}
