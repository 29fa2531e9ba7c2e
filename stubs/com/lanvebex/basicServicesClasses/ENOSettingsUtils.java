/*
 * Stand-in for the platform's settings utilities: the parents of a type, relationship or interface in
 * the Store's schema, nearest first.
 */
package com.lanvebex.basicServicesClasses;

import java.util.List;

import matrix.db.Context;
import matrix.db.Store;

public class ENOSettingsUtils {
    public static List<String> getDerivedParents(Context context, String name, ENONavUtils.ElementType elementType) {
        Store store = Store.get();
        String kind = elementType == null ? store.kindOf(name)
                : elementType == ENONavUtils.ElementType.RELATIONSHIP ? "relationship"
                : elementType == ENONavUtils.ElementType.INTERFACE ? "interface" : "type";
        return store.parents(kind, name);
    }
}
