/*
 * Bundles one UpdateObject with the UpdateResult that collects its outcome, together with optional
 * connect and disconnect operation sets, a mask for connecting and an error flag. The constructor
 * sets only the object and the result. The other members stay null or false until their setters
 * are called. Equality follows the wrapped object, so two managers for equal UpdateObjects compare
 * equal.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.basicServicesClasses.ENOMaskDefinition;

public class UpdateManager {

    private UpdateObject              object;
    private UpdateResult              result;
    private UpdateOperations          toConnect;
    private UpdateOperations          toDisconnect;
    /**
     * This field has no access modifier, so classes in this package can read it directly as well
     * as through the getter.
     */
    ENOMaskDefinition maskForConnect;

    private boolean errorExists=false;

    public boolean isErrorExists() {
        return errorExists;
    }

    public void setErrorExists(boolean errorExists) {
        this.errorExists = errorExists;
    }

    public UpdateOperations getToConnect() {
        return toConnect;
    }

    public void setToConnect(UpdateOperations toConnect) {
        this.toConnect = toConnect;
    }

    public UpdateOperations getToDisconnect() {
        return toDisconnect;
    }

    public void setToDisconnect(UpdateOperations toDisconnect) {
        this.toDisconnect = toDisconnect;
    }

    public UpdateManager(UpdateObject object, UpdateResult result) {
	super();
	setObject(object);
	setResult(result);
    }
    public UpdateObject getObject() {
        return object;
    }
    public void setObject(UpdateObject object) {
        this.object = object;
    }
    public UpdateResult getResult() {
        return result;
    }
    public void setResult(UpdateResult result) {
        this.result = result;
    }

    public ENOMaskDefinition getMaskForConnect() {
        return maskForConnect;
    }

    public void setMaskForConnect(ENOMaskDefinition maskForConnect) {
        this.maskForConnect = maskForConnect;
    }

    @Override
    public boolean equals(Object obj) {
	boolean results = false;
	if (obj instanceof UpdateManager) {
	    UpdateObject other = ((UpdateManager) obj).getObject(); // same base object
	    results = this.object.equals(other);
	} else {
	    // For any other type, the comparison falls back to Object identity.
	    results = super.equals(obj);
	}
	return results;
    }
}
