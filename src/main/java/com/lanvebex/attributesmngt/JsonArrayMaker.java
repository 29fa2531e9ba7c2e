/*
 * Builds JSON array text by hand: the typed add overloads HTML-escape strings as they are stored,
 * and build writes the elements in insertion order, quoting strings and writing other values
 * through their own toString.
 */
package com.lanvebex.attributesmngt;

import jakarta.json.JsonObject;

import java.util.ArrayList;

/**
 * Class to build a String that looks like a JsonArray
 *
 */
public class JsonArrayMaker extends ArrayList<Object>
{
	private static final long serialVersionUID = 1L;

	public int size() 
	{
		return super.size();
	}

	public void add(String value)
	{
		super.add(JsonHelper.escapeHTML(value));
	}

	public void add(Integer value)
	{
		super.add(value);
	}

	public void add(Long value)
	{
		super.add(value);
	}

	public void add(Boolean value)
	{
		super.add(value);
	}
	
	public void add(JsonArrayMaker value)
	{
		super.add(value);
	}
	
	public void add(JsonObjectMaker value)
	{
		super.add(value);
	}
	
	public void add(JsonObject value)
	{
		super.add(value);
	}
	
	@Override
	public String toString()
	{
		return build();
	}
	
	/**
	 * For example, after add("a"), add(3) and add(true), build gives ["a",3,true]; null elements
	 * are written as null, and nested makers and JsonObject values appear as their JSON text
	 * without quotes.
	 */
	public String build()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		String sep="";
		for(Object obj:this)
		{
			sb.append(sep);
			if(obj==null)
			{
				sb.append("null");
			}
			else if(obj instanceof String)
			{
				// Strings were already HTML escaped when added
				sb.append("\"");
				sb.append(obj);
				sb.append("\"");
			}
			else
			{
				sb.append(obj);
			}
			sep=",";
		}
		sb.append("]");
		
		return sb.toString();
	}
}
