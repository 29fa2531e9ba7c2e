/*
 * Stand-in for the platform's modeler description, one entry of the modelers/propertiesSettings
 * page: the class to load and whether it allows changes under a change action and connections.
 */
package com.lanvebex.basicServicesClasses.beans;

import matrix.util.MatrixException;

public class ModelerBean {
    private final String path;
    private boolean changeAllowed = false;
    private boolean connectAllowed = true;

    public ModelerBean(String path) {
        this.path = path;
    }

    public ModelerBean(String path, boolean changeAllowed, boolean connectAllowed) {
        this.path = path;
        this.changeAllowed = changeAllowed;
        this.connectAllowed = connectAllowed;
    }

    public String getPath() {
        return path;
    }

    public boolean isChangeAllowed() throws MatrixException {
        return changeAllowed;
    }

    public boolean isConnectAllowed() throws MatrixException {
        return connectAllowed;
    }
}
