/*
 * Static helpers over the knowledge interfaces. They build named instances from a type, convert
 * between Java string lists and list values, and look up types and their attributes by name
 * through the dictionary. Attribute lookup goes from getType to the type's attribute map, so a
 * null at any step gives null at the end. Both createList overloads use item positions that start
 * at 1.
 */
package com.lanvebex.attributesmngt.customization;

import com.lanvebex.knowledge_itfs.IKweAttribute;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweValueException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Context;

public class BLServices {
	/**
	 * Shared by both createList overloads to log a caught KweValueException at SEVERE.
	 */
	private static final Logger _log = Logger.getLogger("com.lanvebex.FolderRestServices.util.FolderNGServices");

	/**
	 * Returns null when kweType is null. Otherwise it creates an instance with null parameters and
	 * sets its "Name" value to a string value holding name.
	 */
	protected static IKweInstance createNewObject(Object  kweContext, String name,IKweType kweType)
	{
		if(null == kweType) return null;
		
		IKweValueFactory valueFactory = KweInterfacesServices.getKweValueFactory();
		IKweInstance newInstance = valueFactory.createInstanceFromType(kweContext, kweType, null);
		
		// Add valueName
		IKweValue nameValue = valueFactory.createString(kweContext, name);
		newInstance.setValue(kweContext, "Name", nameValue);
		return newInstance;
	}

	/**
	 * Same steps as the overload above, except that params goes to the factory when the instance
	 * is created.
	 */
	protected static IKweInstance createNewObject(Object  kweContext, String name,IKweType kweType,Map<String,IKweValue> params)
	{
		if(null == kweType) return null;
		
		IKweValueFactory valueFactory = KweInterfacesServices.getKweValueFactory();
		IKweInstance newInstance = valueFactory.createInstanceFromType(kweContext, kweType, params);
		
		// Add valueName
		IKweValue nameValue = valueFactory.createString(kweContext, name);
		newInstance.setValue(kweContext, "Name", nameValue);
		return newInstance;
		
	}
	protected static IKweValue createList( Context context, List<String> strings) {
		IKweList strList  = null;
		// The value comes from the dictionary's "List" type and is created non-null before any
		// item goes in. If a KweValueException is thrown, it is logged and the value is still
		// returned with the items inserted up to that point.
		IKweValue retValue = KweInterfacesServices.getKweDictionary().findType(context,
		        "List").createNonNullValue(context, null);
		try {
			strList = (IKweList) retValue.instanceValue();
			// A null strings argument leaves the list empty rather than failing.
			if (null != strings) {
				// Items are inserted at i + 1, so ["a", "b"] lands at positions 1 and 2 in the
				// same order.
				for (int i = 0; i < strings.size(); i++) {
					strList.InsertItem(i + 1, KweInterfacesServices.getKweValueFactory().createString(
		                context, strings.get(i)));
				}
			}
		} catch (KweValueException e) {
			_log.log(Level.SEVERE, "catch createList", e);
		}

		return retValue;
	}
	
	/**
	 * Never returns null. A null list gives an empty result. Items that are null or hold a null
	 * value are skipped, so items "x", a null value and "y" give ["x", "y"]. If an exception is
	 * thrown, the result keeps only the strings read before it.
	 */
	protected static List<String> createList( IKweValue list) {
		IKweList strList  = null;
		List<String> result = new ArrayList<String>();
		if (null != list) {
	       try {
	    		 strList = (IKweList) list.instanceValue();
	    		int size = strList.GetSize();
	    		// Item positions start at 1, as in the overload above.
	    		for (int i=1; i<=size; i++) {
	    			IKweValue ikwevalue = strList.GetItem(i);
	    			if(null != ikwevalue && !ikwevalue.isNull())
	    				result.add(ikwevalue.stringValue());
	    		}
			} catch (KweValueException e) {
				_log.log(Level.SEVERE, "catch List", e);
			}
	    
		}
		return result;
	}
	
	public static IKweType getType(Context context, String kweName)
	{
		return KweInterfacesServices.getKweDictionary().findType(context, kweName);
	}
	
	/**
	 * Returns null when kweName is null or no type has that name. Otherwise it returns the type's
	 * own attribute map, with rootFirst passed through unchanged.
	 */
	public static Map<String, IKweAttribute> getAttributes( Context context, String kweName, boolean rootFirst)
	{
		Map<String, IKweAttribute> results = null;
		if(null != kweName)
		{
			IKweType kweType = getType(context, kweName);
			if(null != kweType)
			{
				results = kweType.getAttributes(rootFirst);
			}
		}
		return results;

	}
	
	/**
	 * Gives null if either name is null, the type is unknown, or the map has no entry for the
	 * attribute name. The map is always fetched with rootFirst set to true.
	 */
	public static IKweAttribute getAttribute( Context context, String kweAttributeName,String kweTypeName)
	{
		IKweAttribute result = null;
		if(null != kweAttributeName && null != kweTypeName)
		{
			Map<String, IKweAttribute> attributes = getAttributes(context,kweTypeName,true);
			if(null != attributes && attributes.containsKey(kweAttributeName))
			{
				result=attributes.get(kweAttributeName);
			}
		}
		return result;			
	}
}
