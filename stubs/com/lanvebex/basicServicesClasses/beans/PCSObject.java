/*
 * Stand-in for the platform's handle of a running performance measure (PCSServices.start/stop):
 * it only keeps the measure's name.
 */
package com.lanvebex.basicServicesClasses.beans;

public class PCSObject {
    private final String name;

    public PCSObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
