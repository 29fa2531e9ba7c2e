/*
 * Two extension kinds whose string form is a short label, not the constant name.
 */
package com.lanvebex.attributesmngt.models.enums;

public enum ExtensionType {
    
    STANDARD("basic"), CLASSIFICATION("classif");

    private final String name;

    private ExtensionType(String name) { this.name = name; }

    /**
     * For example, CLASSIFICATION prints as "classif", while name() still returns
     * "CLASSIFICATION".
     */
    @Override
    public String toString() { return name; }
}
