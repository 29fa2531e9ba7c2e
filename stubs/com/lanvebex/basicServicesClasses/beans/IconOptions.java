/*
 * Stand-in for the platform's icon options. The one caller sets includeSubtype: the icon follows the
 * type read on each object (the "type" select of ENOResourcesServices.getModelersIconSelect), so an
 * object of a subtype gets its subtype's icon, which is what the icon stand-in always does.
 */
package com.lanvebex.basicServicesClasses.beans;

import matrix.util.MatrixException;

public class IconOptions {
    public IconOptions() {
    }

    public void setIncludeSubtype(boolean includeSubtype) throws MatrixException {
    }
}
