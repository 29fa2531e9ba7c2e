/*
 * Stand-in for the platform's abstract attribute element, the type the modelers see. The
 * project's AttributeElement extends it and overrides every member; the concrete defaults here
 * only describe an element that holds nothing.
 */
package com.lanvebex.properties.itf;

import com.lanvebex.properties.models.NotificationBase;

import java.util.List;

import matrix.util.MatrixException;

public abstract class AttributeElementAbstract {

    public AttributeElementAbstract() {
    }

    public String getAttributeID() {
        return null;
    }

    public List<String> getAuthorizedValues() {
        return null;
    }

    public String getDimensionType() {
        return null;
    }

    public String getForbiddenChar() throws MatrixException {
        return null;
    }

    public Boolean getIsCustomizedAttr() {
        return Boolean.FALSE;
    }

    public String getLeafName() {
        return getName();
    }

    public Integer getMaxLength() throws MatrixException {
        return null;
    }

    public String getName() {
        return null;
    }

    public NotificationBase getNotificationBase() {
        return null;
    }

    public String getPath() {
        return null;
    }

    public String getSelectable() {
        return null;
    }

    public String getType() throws MatrixException {
        return null;
    }

    public String getUnitName() {
        return null;
    }

    public List<String> getValue() {
        return null;
    }

    public List<String> getValueDB() {
        return null;
    }

    public Boolean getVisible() {
        return Boolean.TRUE;
    }

    public boolean isForCommit() {
        return true;
    }

    public Boolean isMandatory() throws MatrixException {
        return null;
    }

    public Boolean isMultivalue() {
        return null;
    }

    public Boolean isReadOnly() {
        return null;
    }

    /** An element without storage keeps no notification: subclasses store it. */
    public void setNotificationBase(NotificationBase notification) {
    }

    /** An element without storage keeps no flag: subclasses store it. */
    public void setReadOnly(Boolean readOnly) {
    }
}
