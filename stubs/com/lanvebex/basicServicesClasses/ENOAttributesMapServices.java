/*
 * Stand-in for the platform's mapping of attributes to the search index, which the update service
 * uses to tell the client the indexed values to refresh ("RefreshUI"): for an object and a list of
 * index fields, {field: value} as the search index (com.lanvebex.searchstub.SearchIndex) gives them.
 * Null (nothing to refresh) when no field is asked, the object is not indexed, or it has none of them.
 */
package com.lanvebex.basicServicesClasses;

import java.util.List;
import java.util.Map;

import com.lanvebex.searchstub.SearchIndex;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import matrix.db.Context;
import matrix.db.Store;

public class ENOAttributesMapServices {
    public ENOAttributesMapServices() {
    }

    public JsonObject getIndexedAttributes(Context context, String physicalid, List<String> fields) {
        if (fields == null || fields.isEmpty()) {
            return null;
        }
        Store.Obj o = SearchIndex.object(physicalid);
        if (o == null) {
            return null;
        }
        Map<String, SearchIndex.Field> found = SearchIndex.fields(o, fields);
        if (found.isEmpty()) {
            return null;
        }
        JsonObjectBuilder b = Json.createObjectBuilder();
        found.forEach((name, f) -> b.add(name, f.value));
        return b.build();
    }
}
