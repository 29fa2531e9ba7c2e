/*
 * Stand-in for the platform's symbolic-name registry: "<kind>_<Name>" (type_Part,
 * relationship_ClassifiedItem, attribute_PrimaryImage...) gives the real admin name from the
 * store's schema: the entry of that kind whose name, with its spaces removed, is <Name>
 * (so relationship_ClassifiedItem finds "Classified Item"). A name the schema lacks is returned
 * without its prefix.
 */
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.Store;

public class PropertyUtil {

    public static String getSchemaProperty(Context context, String symbolicName) {
        if (symbolicName == null) {
            return null;
        }
        int cut = symbolicName.indexOf('_');
        if (cut <= 0) {
            return symbolicName;
        }
        String kind = symbolicName.substring(0, cut);
        String name = symbolicName.substring(cut + 1);
        if (kind.equals("rel")) {
            kind = "relationship";
        }
        if (Store.get().schema.containsKey(kind)) {
            for (String candidate : Store.get().names(kind)) {
                if (candidate.equals(name) || candidate.replace(" ", "").equals(name)) {
                    return candidate;
                }
            }
        }
        return name;
    }
}
