/*
 * Stand-in for the platform's description of a type or interface that a mask definition covers:
 * its name, kind, and the weight the mask gives it (the order of the extension sections).
 */
package com.lanvebex.basicServicesClasses.beans;

import com.lanvebex.basicServicesClasses.ENONavUtils;

public class MaskedType {
    private final String name;
    private final ENONavUtils.ElementType kind;
    private final Integer weight;

    public MaskedType(String name, ENONavUtils.ElementType kind, Integer weight) {
        this.name = name;
        this.kind = kind;
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public ENONavUtils.ElementType getKind() {
        return kind;
    }

    public Integer getWeight() {
        return weight;
    }
}
