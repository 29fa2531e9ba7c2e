/*
 * Stand-in for the platform's icon options. includeSubtype: the icon follows the type read on each
 * object (the "type" select of ENOResourcesServices.getModelersIconSelect), so an object of a
 * subtype gets its subtype's icon.
 */
package com.lanvebex.basicServicesClasses.beans;

import matrix.util.MatrixException;

public class IconOptions {
    private boolean includeSubtype = false;

    public IconOptions() {
    }

    public void setIncludeSubtype(boolean includeSubtype) throws MatrixException {
        this.includeSubtype = includeSubtype;
    }

    public boolean isIncludeSubtype() {
        return includeSubtype;
    }
}
