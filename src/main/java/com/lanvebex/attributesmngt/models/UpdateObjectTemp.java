/*
 * Variant of UpdateObjectBase that keeps its operations as a raw JSON array, together with a
 * UObjectWithSelect. Both are stored as given at construction and exposed only through getters.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.collaborative.TransferOptions;

import jakarta.json.JsonArray;

import java.util.List;

public class UpdateObjectTemp extends UpdateObjectBase{
    
    private JsonArray _operations =null;
    private UObjectWithSelect _objectWithSelect=null;
    
    /**
     * Neither ops nor objectWithSelect is checked, so either getter may return null.
     */
    public UpdateObjectTemp(String url, String physicalid, String modelType, JsonArray ops,List<String> filter, TransferOptions opt,UObjectWithSelect objectWithSelect) {
	super(url, physicalid, modelType, filter,opt);
	_operations=ops;
	_objectWithSelect=objectWithSelect;
    }


    public JsonArray getOperations() {
        return _operations;
    }
    public UObjectWithSelect getObjectWithSelect(){
	return _objectWithSelect;
    }
}
