/*
 * Stand-in for the platform's base class of facet classes (named by "class" in the
 * enoPropertiesFacetsParameters settings page and loaded by reflection). By default a facet is
 * available for any selection: {"available": true}.
 */
package com.lanvebex.properties.itf;

import java.util.List;
import java.util.Map;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class ENOFacetsOperationsAdapter {

    public ENOFacetsOperationsAdapter() {
    }

    public JsonObject checkAvailability(Context context, Map<String, List<ENONavigateResultItf>> objectsById, JsonObject parameters) throws MatrixException {
        return Json.createObjectBuilder().add("available", true).build();
    }
}
