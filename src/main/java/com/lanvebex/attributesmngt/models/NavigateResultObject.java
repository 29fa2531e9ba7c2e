/*
 * Holds the object a navigation started from and, once set, the object it led to. getDefaultObject
 * returns the latter when present and the former otherwise.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.properties.itf.ENONavigateResultItf;
import com.lanvebex.properties.itf.ENOUObjectItf;

public class NavigateResultObject implements ENONavigateResultItf{

    /**
     * Null until setMainObject is called. The setter accepts only UObjectWithSelect, while the
     * getter exposes the wider interface.
     */
    ENOUObjectItf mainObject;
    ENOUObjectItf initialObject;
    public NavigateResultObject(ENOUObjectItf initialOne) {
        super();
        initialObject = initialOne;
    }
    @Override
    public ENOUObjectItf getDefaultObject()
    {
    	if (getMainObject()!= null)
    		return getMainObject();
    	return getInitialObject();
    }
    @Override
    public ENOUObjectItf getMainObject() {
        return mainObject;
    }
    public void setMainObject(UObjectWithSelect mainObject) {
        this.mainObject = mainObject;
    }
    @Override
    public ENOUObjectItf getInitialObject() {
        return initialObject;
    }
    public void setInitialObject(ENOUObjectItf initialObject) {
        this.initialObject = initialObject;
    }
}
