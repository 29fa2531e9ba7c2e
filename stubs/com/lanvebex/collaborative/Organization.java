/*
 * Stand-in for the platform's organization of an ownership transfer: the organization's name (id).
 */
package com.lanvebex.collaborative;

import matrix.util.MatrixException;

public class Organization {
    private String orgID;

    public Organization() {
    }

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) throws MatrixException {
        this.orgID = orgID;
    }
}
