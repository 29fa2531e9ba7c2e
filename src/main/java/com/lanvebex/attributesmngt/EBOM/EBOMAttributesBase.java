/*
 * Reports whether a set of navigation targets can be handled as a BOM. checkAvailability collects
 * each target's physical ID, resolves them through ENOMQLServices.getToBOM, and succeeds only when
 * the resolved map has as many entries as IDs collected. On success it returns {"available": true,
 * "information": {"targets": [{"id": ...}]}}; in every other case it returns null rather than an
 * unavailable flag.
 */
package com.lanvebex.attributesmngt.EBOM;

import com.lanvebex.attributesmngt.ENOMQLServices;
import com.lanvebex.properties.itf.ENOFacetsOperationsAdapter;
import com.lanvebex.properties.itf.ENONavigateResultItf;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import matrix.db.Context;

public class EBOMAttributesBase extends ENOFacetsOperationsAdapter {

    private static final Logger _logger = Logger.getLogger("com.lanvebex.attributesmngt.EBOM.ENOFacetsOperationsAdapter");

    @Override
    public JsonObject checkAvailability(Context context, Map<String, List<ENONavigateResultItf>> targetsMap, JsonObject extraData) {
        JsonObjectBuilder result = null;
        JsonObjectBuilder information = null;

        List<String> targetIds = new ArrayList<>();
        // IDs from every map entry are flattened into one list with repeats kept, and because map
        // keys are unique, a repeated ID can make the size check below fail.
        targetsMap.forEach((k, v) -> v.forEach(y -> targetIds.add(y.getDefaultObject().getPhysicalId(context))));

        // Available only when every target resolves to a BOM object
        Map<String, String> bomIds = ENOMQLServices.getToBOM(context, targetIds, true);
        // With no targets both sizes are zero, the loop adds nothing, targetsjab stays null and
        // the method returns null.
        if (bomIds.size() == targetIds.size()) {
            JsonArrayBuilder targetsjab = null;

            for (Map.Entry<String, String> entry : bomIds.entrySet()) {
                // Each output id is the map value, not the key, so two resolved targets yield two
                // {"id": value} entries.
                String tid = entry.getValue();
                JsonObjectBuilder targetjob = Json.createObjectBuilder();
                targetjob.add("id", tid);

                if (targetsjab == null) {
                    targetsjab = Json.createArrayBuilder();
                }
                targetsjab.add(targetjob);
            }
            if (targetsjab != null) {
                information = Json.createObjectBuilder();
                information.add("targets", targetsjab);
            }
        }

        if (information != null) {
            result = Json.createObjectBuilder();
            result.add("available", true);
            result.add("information", information);
        }

        if (result != null) {
            return result.build();
        }
        return null;
    }
}
