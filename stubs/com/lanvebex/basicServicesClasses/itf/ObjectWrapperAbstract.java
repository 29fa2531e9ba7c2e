/*
 * Stand-in for the platform's object wrapper handed to the icon service: it carries the object's
 * type (the constructor argument; the project's wrappers pass the type name) and answers the
 * values of selects read on the object (getAttribute), null when it has none.
 */
package com.lanvebex.basicServicesClasses.itf;

import java.util.List;

public abstract class ObjectWrapperAbstract {
    private final String type;

    public ObjectWrapperAbstract(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public abstract List<String> getAttribute(String select);
}
