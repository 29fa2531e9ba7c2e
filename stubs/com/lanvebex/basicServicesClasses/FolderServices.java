/*
 * Stand-in for the platform library's folder services: whether a type is a folder type, i.e. derives
 * from "Workspace Vault" in the Store's schema.
 */
package com.lanvebex.basicServicesClasses;

import matrix.db.Store;
import matrix.util.MatrixException;

public class FolderServices {
    private static final String FOLDER_TYPE = "Workspace Vault";

    public static boolean isFolder(String type) throws MatrixException {
        return Store.get().isKindOf("type", type, FOLDER_TYPE);
    }
}
