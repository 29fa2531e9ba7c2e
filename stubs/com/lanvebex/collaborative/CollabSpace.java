/*
 * Stand-in for the platform's collaborative space (project) of an ownership transfer: its name (id).
 */
package com.lanvebex.collaborative;

import matrix.util.MatrixException;

public class CollabSpace {
    private String collabSpaceID;

    public CollabSpace() {
    }

    public String getCollabSpaceID() {
        return collabSpaceID;
    }

    public void setCollabSpaceID(String collabSpaceID) throws MatrixException {
        this.collabSpaceID = collabSpaceID;
    }
}
