package com.lanvebex.attributesmngt;

import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class to build a String that looks like a JsonObject
 *
 */
public class JsonObjectMaker
{
	/**
	 * Held in a HashMap, so the output key order is not insertion order, and adding an existing
	 * key replaces its value.
	 */
	private Map<String,Object> mapJson = new HashMap<>();
	
	public void add(String key, String value)
	{
		// Only the value is escaped; keys are written into the output exactly as given.
		value=JsonHelper.escapeHTML(value);
		mapJson.put(key, value);
	}
	
	public void add(String key, Integer value)
	{
		mapJson.put(key, value);
	}
	
	public void add(String key, JsonObjectMaker value)
	{
		mapJson.put(key, value);
	}
	
	public void add(String key, JsonObject value)
	{
		mapJson.put(key, value);
	}
	
	public void add(String key, JsonArrayMaker value)
	{
		mapJson.put(key, value);
	}
	
	public void add(String key, JsonArrayBuilder value)
	{
		mapJson.put(key, value);
	}
	
	public void add(String key, Long value)
	{
		mapJson.put(key, value);
	}
	
	public void add(String key, Boolean value)
	{
		mapJson.put(key, value);
	}
	
	/**
	 * The key is kept and written with a JSON null value.
	 */
	public void addNull(String key)
	{
		mapJson.put(key, null);
	}
	
	@Override
	public String toString()
	{
		return build();
	}
	
	public int size()
	{
		return mapJson.size();
	}
	
	public String build()
	{
		Iterator<String> itKey = mapJson.keySet().iterator();
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		String sep="";
		
		while (itKey.hasNext())
		{
			String key = itKey.next();
			Object value = mapJson.get(key);
			sb.append(sep);
			if(value==null)
			{
				sb.append("\"");
				sb.append(key);
				sb.append("\":");
				sb.append("null");
			}
			else if(value instanceof String)
			{
				// Strings were already HTML escaped when added
				sb.append("\"");
				sb.append(key);
				sb.append("\":\"");
				sb.append(value);
				sb.append("\"");
			}
			else if(value instanceof JsonArrayBuilder)
			{
				sb.append("\"");
				sb.append(key);
				sb.append("\":");
				// The builder is built only when the string is produced. Building empties it, so the
				// built array takes its place for a later build.
				JsonArray array = ((JsonArrayBuilder)value).build();
				mapJson.put(key, array);
				sb.append(array);
			}
			else if(value instanceof JsonObject)
			{
				sb.append("\"");
				sb.append(key);
				sb.append("\":");
				sb.append(((JsonObject)value).toString());
			}
			else
			{
				// Covers Integer, Long, Boolean, nested makers and built arrays, which are written
				// through their toString without quotes.
				sb.append("\"");
				sb.append(key);
				sb.append("\":");
				sb.append(value);
			}
			sep=",";
		}
		sb.append("}");
		return sb.toString();
	}
}
