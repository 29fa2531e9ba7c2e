/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.lanvebex.attributesmngt.update;

public class ENOUpdateManager {
}
