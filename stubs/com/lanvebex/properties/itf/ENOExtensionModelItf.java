/*
 * Stand-in for the platform's marker type of an extension (interface) model; the project's
 * ExtensionModel implements it.
 */
package com.lanvebex.properties.itf;

public interface ENOExtensionModelItf {
}
