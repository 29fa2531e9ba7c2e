package com.matrixone.apps.interfaces;

import java.util.*;
import jakarta.json.*;
import com.matrixone.apps.modeler_integration.IConfigNavListOfFilterables;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface ICfgOperationImplementer {
    ICfgOperationImplementer.EvolveResult EvolveInstance(Context arg0, Hashtable arg1, IConfigNavListOfFilterables arg2) throws MatrixException;
    public static class ConfiguredOperationResult {
        public Optional<?> newInstanceCreatedResult;
        public String instancePID;
    }
    public static class EvolveResult {
        public Map<?, ?> results;
    }
}
