package com.lanvebex.properties.itf;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.properties.models.NotificationBase;
import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class ENOPropertiesModelerInterfaceAbstract {
    public ENOPropertiesModelerInterfaceAbstract() {}
    public Set<String> additionalSelects() { /* TODO */ return null; }
    public NotificationBase checkAttributesForCommit(Context arg0, ENOUObjectItf arg1, Map<String, AttributeElementAbstract> arg2) { /* TODO */ return null; }
    public NotificationBase checkAttributesForRead(Context arg0, ENOUObjectItf arg1, Map<String, AttributeElementAbstract> arg2) { /* TODO */ return null; }
}
