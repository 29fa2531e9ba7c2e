/*
 * Stand-in for the platform's base class of type/relationship modelers (the classes named in the
 * modelers/propertiesSettings page). It keeps the change and connect flags that the page gives
 * (setChangeSupported/setConnectSupported) and answers them; the hooks do nothing by default: no
 * extra selects, no checks, no commit of its own, no parameters.
 */
package com.lanvebex.properties.itf;

import com.lanvebex.properties.models.NotificationBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class ENOPropertiesModelerAbstract {

    /** Whether attributes may be changed under a change action (from the modeler settings). */
    private boolean changeSupported = false;

    /** Whether connections may be made or broken through this modeler (from the modeler settings). */
    private boolean connectSupported = true;

    public ENOPropertiesModelerAbstract() {
    }

    public Set<String> additionalSelects() throws MatrixException {
        return new HashSet<>();
    }

    public boolean changeIsSupported() throws MatrixException {
        return changeSupported;
    }

    public Boolean connectIsSupported() {
        return connectSupported;
    }

    public void setChangeSupported(boolean changeSupported) throws MatrixException {
        this.changeSupported = changeSupported;
    }

    public void setConnectSupported(boolean connectSupported) throws MatrixException {
        this.connectSupported = connectSupported;
    }

    public NotificationBase checkAttributesForCommit(Context context, ENOUObjectItf object, Map<String, AttributeElementAbstract> attributes) throws MatrixException {
        return null;
    }

    public NotificationBase checkAttributesForRead(Context context, ENOUObjectItf object, Map<String, AttributeElementAbstract> attributes) throws MatrixException {
        return null;
    }

    public List<NotificationBase> commitAttributes(Context context, ENOUObjectItf object, Map<String, AttributeElementAbstract> attributes) throws MatrixException {
        return new ArrayList<>();
    }

    public boolean commitIsManaged() throws MatrixException {
        return false;
    }

    public ENOPropertiesParameters getParameters(Context context, ENOUObjectItf object, Map<String, AttributeElementAbstract> attributes) {
        return null;
    }
}
