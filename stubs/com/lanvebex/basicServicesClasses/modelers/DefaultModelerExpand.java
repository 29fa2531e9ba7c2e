/*
 * Stand-in for the platform's default expand rule of an ownership transfer: an object is to be
 * transferred when it is in the Store and its type is one of the option's types or derives from one
 * (every object when the options name no type).
 */
package com.lanvebex.basicServicesClasses.modelers;

import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.collaborative.TransferOptions;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.MatrixException;

public class DefaultModelerExpand {
    public static boolean isObjectToTransfer(Context context, TransferOptions options, UObjectWithSelect object) throws MatrixException {
        if (object == null) {
            return false;
        }
        Store store = Store.get();
        Store.Obj o = store.find(object.getPhysicalId(context));
        if (o == null) {
            return false;
        }
        if (options == null || options.getTypes().isEmpty()) {
            return true;
        }
        String kind = o.rel ? "relationship" : "type";
        for (String type : options.getTypes()) {
            if (store.isKindOf(kind, o.type, type)) {
                return true;
            }
        }
        return false;
    }
}
