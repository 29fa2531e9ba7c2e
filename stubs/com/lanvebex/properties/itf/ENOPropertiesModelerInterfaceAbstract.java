/*
 * Stand-in for the platform's base class of interface (extension) modelers, named per interface in
 * the modelers/propertiesSettings page. By default: no extra selects and no checks.
 */
package com.lanvebex.properties.itf;

import com.lanvebex.properties.models.NotificationBase;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

public abstract class ENOPropertiesModelerInterfaceAbstract {

    public ENOPropertiesModelerInterfaceAbstract() {
    }

    public Set<String> additionalSelects() {
        return new HashSet<>();
    }

    public NotificationBase checkAttributesForCommit(Context context, ENOUObjectItf object, Map<String, AttributeElementAbstract> attributes) {
        return null;
    }

    public NotificationBase checkAttributesForRead(Context context, ENOUObjectItf object, Map<String, AttributeElementAbstract> attributes) {
        return null;
    }
}
