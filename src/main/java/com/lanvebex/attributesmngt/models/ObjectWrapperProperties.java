/*
 * Pairs an object id with attribute-read results and a map from attribute name to element;
 * attribute lookups go through the map.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;

import java.util.List;
import java.util.Map;

public class ObjectWrapperProperties extends ObjectWrapperAbstract
{
	Map<String,AttributeElement> attributes = null;
	ENOAttributeResults results = null;
	public ObjectWrapperProperties(String oid, ENOAttributeResults res, Map<String,AttributeElement> inAttr)
	{
		super(oid);
		results = res;
		attributes = inAttr;
	}
	@Override
	public List<String> getAttribute(String attrName)
	{
		// Returns the element's value list, or null when the map is null or has no entry for the
		// name.
		AttributeElement attr = null;
		if(attributes != null)
			 attr = attributes.get(attrName);
		return attr != null ? attr.getValue() : null;
	}
	public ENOAttributeResults getObject()
	{
		return results;
	}
	
}
