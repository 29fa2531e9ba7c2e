package com.lanvebex.properties.itf;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.properties.models.NotificationBase;
import matrix.util.MatrixException;

public abstract class AttributeElementAbstract {
    public AttributeElementAbstract() {}
    public String getAttributeID() { /* TODO */ return null; }
    public List<String> getAuthorizedValues() { /* TODO */ return null; }
    public String getDimensionType() { /* TODO */ return null; }
    public String getForbiddenChar() throws MatrixException { /* TODO */ return null; }
    public Boolean getIsCustomizedAttr() { /* TODO */ return null; }
    public String getLeafName() { /* TODO */ return null; }
    public Integer getMaxLength() throws MatrixException { /* TODO */ return null; }
    public String getName() { /* TODO */ return null; }
    public NotificationBase getNotificationBase() { /* TODO */ return null; }
    public String getPath() { /* TODO */ return null; }
    public String getSelectable() { /* TODO */ return null; }
    public String getType() throws MatrixException { /* TODO */ return null; }
    public String getUnitName() { /* TODO */ return null; }
    public List<String> getValue() { /* TODO */ return null; }
    public List<String> getValueDB() { /* TODO */ return null; }
    public Boolean getVisible() { /* TODO */ return null; }
    public boolean isForCommit() { /* TODO */ return false; }
    public Boolean isMandatory() throws MatrixException { /* TODO */ return null; }
    public Boolean isMultivalue() { /* TODO */ return null; }
    public Boolean isReadOnly() { /* TODO */ return null; }
    public void setNotificationBase(NotificationBase arg0) { /* TODO */ }
    public void setReadOnly(Boolean arg0) { /* TODO */ }
}
