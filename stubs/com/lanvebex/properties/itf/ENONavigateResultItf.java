/*
 * Stand-in for the platform's navigation result: the object first selected, the main object it
 * leads to, and the one to use by default.
 */
package com.lanvebex.properties.itf;

public interface ENONavigateResultItf {
    ENOUObjectItf getDefaultObject();

    ENOUObjectItf getInitialObject();

    ENOUObjectItf getMainObject();
}
