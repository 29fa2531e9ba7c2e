package com.lanvebex.properties.itf;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class ENOFacetsOperationsAdapter {
    public ENOFacetsOperationsAdapter() {}
    public JsonObject checkAvailability(Context arg0, Map<String, List<ENONavigateResultItf>> arg1, JsonObject arg2) throws MatrixException { /* TODO */ return null; }
}
