/*
 * Stand-in for the platform's description of a type or interface that a mask definition covers:
 * the weight the mask gives it (the order of the extension sections).
 */
package com.lanvebex.basicServicesClasses.beans;

public class MaskedType {
    private final Integer weight;

    public MaskedType(Integer weight) {
        this.weight = weight;
    }

    public Integer getWeight() {
        return weight;
    }
}
