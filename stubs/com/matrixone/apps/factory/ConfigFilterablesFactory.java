package com.matrixone.apps.factory;

import java.util.*;
import jakarta.json.*;
import com.matrixone.apps.modeler_integration.IConfigNavListOfFilterables;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ConfigFilterablesFactory {
    public static ConfigFilterablesFactory getConfigFilterablesFactory(Context arg0) throws MatrixException { /* TODO */ return null; }
    public IConfigNavListOfFilterables createListOfFilterables(Context arg0, List arg1) throws MatrixException { /* TODO */ return null; }
}
