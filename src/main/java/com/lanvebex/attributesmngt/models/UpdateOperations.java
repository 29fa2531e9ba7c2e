/*
 * Pairs an operation kind (update, connect or disconnect) with the attribute map it applies to.
 * The map is stored as passed, without copying.
 */
package com.lanvebex.attributesmngt.models;

import java.util.Map;

public class UpdateOperations {
    public enum Operation{
	UPDATE,CONNECT,DISCONNECT;
	
    }
    private Map<String,AttributeElement> values;
    private Operation op;

    public UpdateOperations(Operation op, Map<String,AttributeElement> list) {
	super();
	values = list;
	this.op = op;
    }
    public Map<String,AttributeElement> getValues() {
	return values;
    }
    
    public Operation getOp() {
	return op;
    }
    
}
