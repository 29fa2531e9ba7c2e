/*
 * Stand-in for the platform's change-log (lightweight change) event: one change of one object or
 * connection, with its kind ("Update"), a detail, and the instance-of / owner ids of a connection.
 */
package com.lanvebex.i3dx.lwc;

import matrix.util.MatrixException;

public class LWCEvent {
    private final String objectId;
    private final boolean relationship;
    private final String kind;
    private final String detail;
    private String instanceOf;
    private String ownerId;

    public LWCEvent(String objectId, boolean relationship, String kind, String detail) throws MatrixException {
        this.objectId = objectId;
        this.relationship = relationship;
        this.kind = kind;
        this.detail = detail;
    }

    public void setInstanceOf(String instanceOf) throws MatrixException {
        this.instanceOf = instanceOf;
    }

    public void setOwnerId(String ownerId) throws MatrixException {
        this.ownerId = ownerId;
    }

    @Override
    public String toString() {
        return kind + " " + (relationship ? "rel " : "bus ") + objectId
                + (detail == null || detail.isEmpty() ? "" : " " + detail)
                + (instanceOf == null ? "" : " instanceOf=" + instanceOf)
                + (ownerId == null ? "" : " owner=" + ownerId);
    }
}
