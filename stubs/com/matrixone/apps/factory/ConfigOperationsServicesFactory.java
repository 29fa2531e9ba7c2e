package com.matrixone.apps.factory;

import java.util.*;
import jakarta.json.*;
import com.matrixone.apps.interfaces.ICfgOperationImplementer;
import matrix.util.MatrixException;

public class ConfigOperationsServicesFactory {
    public static ICfgOperationImplementer getConfiguredOperationsServices() throws MatrixException { /* TODO */ return null; }
}
