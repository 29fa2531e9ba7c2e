/*
 * Pairs an object id with its history entries and a JSON object of attributes. getAttribute reads
 * the named array out of that JSON through JsonServices, and getHistories returns the list as it
 * was passed in.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;

import jakarta.json.JsonObject;

import java.util.List;

public class ObjectWrapperHistory extends ObjectWrapperAbstract
{
	JsonObject attributes = null;
	List<HistoryBusinessObject> currentHist = null;
	
	public ObjectWrapperHistory(String oid,List<HistoryBusinessObject> histo, JsonObject inAttr)
	{
		super(oid);
		attributes = inAttr;
		currentHist = histo;
	}
	@Override
	public List<String> getAttribute(String attrName)
	{
		return JsonServices.getArrayToList(attributes, attrName);
	}
	public List<HistoryBusinessObject> getHistories()
	{
		return currentHist;
	}
	
	
	
}
