/*
 * Pairs an object id with a prepared JSON builder, which getObject returns. getAttribute always
 * returns null, so per-attribute lookups through this wrapper yield nothing.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;

import jakarta.json.JsonObjectBuilder;

import java.util.List;

public class ObjectWrapperBase extends ObjectWrapperAbstract
{
	
	private JsonObjectBuilder savedObj;
	public ObjectWrapperBase(String oid, JsonObjectBuilder main)
	{
		super(oid);
		savedObj = main;
	}
	@Override
	public List<String> getAttribute(String attrName)
	{
		return null;
	}
	public JsonObjectBuilder getObject()
	{
		return savedObj;
	}
	
}
