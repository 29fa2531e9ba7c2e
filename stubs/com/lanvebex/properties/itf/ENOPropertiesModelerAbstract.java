package com.lanvebex.properties.itf;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.properties.models.NotificationBase;
import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class ENOPropertiesModelerAbstract {
    public ENOPropertiesModelerAbstract() {}
    public Set<String> additionalSelects() throws MatrixException { /* TODO */ return null; }
    public boolean changeIsSupported() throws MatrixException { /* TODO */ return false; }
    public NotificationBase checkAttributesForCommit(Context arg0, ENOUObjectItf arg1, Map<String, AttributeElementAbstract> arg2) throws MatrixException { /* TODO */ return null; }
    public NotificationBase checkAttributesForRead(Context arg0, ENOUObjectItf arg1, Map<String, AttributeElementAbstract> arg2) throws MatrixException { /* TODO */ return null; }
    public List<NotificationBase> commitAttributes(Context arg0, ENOUObjectItf arg1, Map<String, AttributeElementAbstract> arg2) throws MatrixException { /* TODO */ return null; }
    public boolean commitIsManaged() throws MatrixException { /* TODO */ return false; }
    public Boolean connectIsSupported() { /* TODO */ return null; }
    public ENOPropertiesParameters getParameters(Context arg0, ENOUObjectItf arg1, Map<String, AttributeElementAbstract> arg2) { /* TODO */ return null; }
    public void setChangeSupported(boolean arg0) throws MatrixException { /* TODO */ }
    public void setConnectSupported(boolean arg0) throws MatrixException { /* TODO */ }
}
