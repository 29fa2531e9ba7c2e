/*
 * Stand-in for the platform's options of a mask description (ENOMaskDefinition.addDescription):
 * whether a name without a mask of its own takes the mask of its nearest parent that has one.
 */
package com.lanvebex.basicServicesClasses;

import matrix.util.MatrixException;

public class ENOMaskOptions {
    private boolean withInheritance;

    public ENOMaskOptions(boolean withInheritance) throws MatrixException {
        this.withInheritance = withInheritance;
    }

    public void setWithInheritance(boolean withInheritance) throws MatrixException {
        this.withInheritance = withInheritance;
    }

    public boolean isWithInheritance() {
        return withInheritance;
    }
}
