/*
 * Stand-in for the platform library's service constants: the kind of an object (business object or
 * connection).
 */
package com.lanvebex.basicServicesClasses;

public class GenericServiceConstants {
    public static enum MetaType {
        bus, rel;
    }
}
