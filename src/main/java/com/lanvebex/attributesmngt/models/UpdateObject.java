/*
 * Describes one model object to update. Its identity and URL come from UpdateObjectBase, and it
 * adds a string-keyed map of attribute operations, an optional map named blAttributes, an optional
 * UObjectWithSelect and a lazily created list of special operations. After construction the
 * operations map is never null. Equality depends only on physical id and model type.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.collaborative.TransferOptions;
import com.lanvebex.properties.itf.AttributeElementAbstract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateObject extends UpdateObjectBase{
    /**
     * These are model type strings that callers can pass as modelType.
     */
    public static final String TYPE_BUS = "bus";
    public static final String TYPE_REL = "rel";
    public static final String TYPE_PLMPARAM = "plmparameter";


    private Map<String, AttributeElement> blAttributes = null;
    private UObjectWithSelect obj=null;
    private Map<String,AttributeElement> operations = null;
    private List<AttributeElementAbstract> specialsOperations=null;

    public UpdateObject(String physicalid, 
		Map<String,AttributeElement> map,
		List<String> filter,
		TransferOptions opt) {
	// With neither url nor model type, the base class cannot build a URL. getUrl therefore returns
	// null until setModelType supplies a type.
	this(null, physicalid, null, map,filter, opt);
    }

    public UpdateObject(String url, String physicalid, String modelType,
	    Map<String,AttributeElement> map,
	    List<String> filter,
	    TransferOptions opt) {
	super(url, physicalid, modelType,filter,opt);
	// A null map is replaced by an empty HashMap, so getOperations never returns null. A non-null
	// map is stored as passed, so the caller and this object share it.
	operations = (map!=null?map:new HashMap<String,AttributeElement>());

    }

    public Map<String, AttributeElement> getOperations() {
	return operations;
    }

    public Map<String, AttributeElement> getBlAttributes() {
	return blAttributes;
    }

    public void setBlAttributes(Map<String, AttributeElement> blAttributes) {
	this.blAttributes = blAttributes;
    }
    public UObjectWithSelect getObj() {
        return obj;
    }
    public void setObj(UObjectWithSelect obj) {
        this.obj = obj;
    }

    public List<AttributeElementAbstract> getSpecialsOperations() {
        return specialsOperations;
    }
    /**
     * The list is created on the first add, so getSpecialsOperations returns null until one of the
     * two add methods has run.
     */
    public void addSpecialOperation(AttributeElementAbstract aea){
	if (specialsOperations==null){
	    specialsOperations=new ArrayList<AttributeElementAbstract>();
	}
	specialsOperations.add(aea);
    }
    public void addSpecialOperations(Collection<AttributeElementAbstract> list){
	if (specialsOperations==null){
	    specialsOperations=new ArrayList<AttributeElementAbstract>();
	}
	// A null collection makes addAll throw NullPointerException.
	specialsOperations.addAll(list);
    }
    @Override
    public boolean equals(Object obj) {
	boolean results = false;
	if (obj instanceof UpdateObject) {
	    UpdateObject other = (UpdateObject) obj;
	    // Physical ids are compared with equals, so this object's id must be non-null. Model types
	    // match when both are null or both are equal. Operations, URL and selects play no part.
	    results = getPhysicalid().equals(other.getPhysicalid())
		    && (getModelType() == other.getModelType()
			    || (getModelType() != null && getModelType().equals(other.getModelType())));
	} else {
	    results = super.equals(obj);
	}
	return results;
    }
}
