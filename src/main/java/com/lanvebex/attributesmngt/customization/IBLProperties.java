/*
 * Contract for business-logic property handlers. Attribute values are supplied through
 * addValueMap, and executeBL runs on a map of attribute elements and returns a notification.
 * getKweAttributes exposes knowledge attributes, either all of them or a subset by name.
 * isAvailable returns true unless an implementation overrides it.
 */
package com.lanvebex.attributesmngt.customization;

import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.collaborative.CollabNotification;
import com.lanvebex.knowledge_itfs.IKweAttribute;

import java.util.Collection;
import java.util.Map;

public interface IBLProperties {
    // To return a notification in the execution of the BL code
    public CollabNotification executeBL(Map<String, AttributeElement> objAttributes);

    public Map<String, IKweAttribute> getKweAttributes();

    public Map<String, IKweAttribute> getKweAttributes(Collection<String> attributeNames);

    public void addValueMap(Map<String, AttributeElement> objAttributes);

    public default boolean isAvailable() {
        return true;
    }
}
