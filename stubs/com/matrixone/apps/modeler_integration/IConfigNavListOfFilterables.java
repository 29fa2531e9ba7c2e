package com.matrixone.apps.modeler_integration;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IConfigNavListOfFilterables {
    Map<String, Boolean> getFrozenCriteriaPresenceInEffectivities(Context arg0) throws MatrixException;
}
