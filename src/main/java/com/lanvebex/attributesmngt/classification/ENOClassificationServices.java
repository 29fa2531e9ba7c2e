package com.lanvebex.attributesmngt.classification;

import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.MQLServices;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.PropertyUtil;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Context;
import matrix.util.SelectList;

public class ENOClassificationServices {
	private static final Logger _log = Logger.getLogger("com.lanvebex.attributesmngt.classification.ENOClassificationImpl");

	/**
	 * Get Classifications attributes services
	 * 
	 * @param context
	 * @param objToAnalyse the object to analyse
	 * @param outputClassificationOIDsNPaths filled with the classifications found on the object
	 * @return
	 */
	public static Map<String, Map<String, Map<String, Map<String, String>>>> getClassificationAttributes(Context context, UObjectWithSelect objToAnalyse, Map<String, String> outputClassificationOIDsNPaths) {
		Map<String, Map<String, Map<String, Map<String, String>>>> result = null;
		
		try {
			// A FrameworkException is logged and turned into null, so callers cannot tell it apart
			// from a relationship or an object with no classification.
			result = _getClassificationAttributes(context, objToAnalyse, outputClassificationOIDsNPaths);
		} catch (FrameworkException e) {
			_log.log(Level.SEVERE, "Can't get classifications attributes", e);
		}
		return result;
	}

	public static Map<String, Map<String, Map<String, Map<String, String>>>> _getClassificationAttributes(Context context, UObjectWithSelect objToAnalyse, Map<String, String> outputClassificationOIDsNPaths) throws FrameworkException {
		//Step 0 check objToAnalyse is not a relationship
		if (objToAnalyse.isRelationship()) {
			// The output map is left untouched on this path.
			return null;
		}
		Map<String, Map<String, Map<String, Map<String, String>>>> finalResult = null;
		
		//Step 1 Get link between Class Display Name and Interface Name
		List<String> classList = new ArrayList<>();
		Map<String, String> linkBetweenClassName_Interface = getLinkBetweenClassNameAndInterface(context, objToAnalyse, classList);
		// With no Classified Item or Protected Item link, null is returned rather than an empty
		// map.
		if (!classList.isEmpty()) {
			//We have at least one Classification
			
			//Step 2 Get hierarchy and Attribute Group (Interface) list
			List<String> attGroupList = new ArrayList<>();
			Map<String, List<String>> hierarchyClassNameInterface = getHierarchy(context, classList, attGroupList);
			Map<String, Map<String, Map<String, String>>> parsedClassAttGroupAtt = generateMapAttributeGroupAttribute(context, attGroupList);
			
			//Step 3 Create final output
			finalResult = new HashMap<>();
			// Keys are interface names and values are titles, so the output map below is filled
			// interface name to title. Subclass-linked interfaces are also in this map and get an
			// entry too.
			for(Map.Entry<String, String> eInt: linkBetweenClassName_Interface.entrySet()) {
				String className = eInt.getKey();
				String intName = eInt.getValue();
				
				List<String> lintAttGrp = hierarchyClassNameInterface.get(className);
				Map<String, Map<String, Map<String, String>>> parsedClassAttGrp = new HashMap<>();
				// An interface with no hierarchy entry still gets an empty attribute-group map in
				// the result.
				if (lintAttGrp != null) {
					for(String attGrp: lintAttGrp) {
						Map<String, Map<String, String>> parsedClassAtt = parsedClassAttGroupAtt.get(attGrp);
						if (parsedClassAtt != null) {
							parsedClassAttGrp.put(attGrp, parsedClassAtt); 
						}
					}
				}
				outputClassificationOIDsNPaths.put(className, intName);
				finalResult.put(className, parsedClassAttGrp);							
			}
		}
		return finalResult;
	}
	
	/**
	 * Get Link Between Class DisplayName and Interface functions
	 * 
	 * @param context
	 * @param objToAnalyse
	 * @param outputClassList
	 *            filled with the newly ClassList found
	 * @return link between ClassDisplayName and interface name (internal ID)
	 * @throws FrameworkException
	 */
	private static Map<String, String> getLinkBetweenClassNameAndInterface(Context context, UObjectWithSelect objToAnalyse, List<String> outputClassList) throws FrameworkException {
		if (outputClassList != null) {
			// The list is cleared so classes from a previous call are not kept.
			outputClassList.clear();
		}
		String attr_interface = PropertyUtil.getSchemaProperty(context, "attribute_mxsysInterface");
		// relationship_Classified
		String rel_Classification = PropertyUtil.getSchemaProperty(context, "relationship_ClassifiedItem");
		// relationship_subclass
		String rel_SubClass = PropertyUtil.getSchemaProperty(context, "relationship_Subclass");
		String mqlAtt_Interface = "attribute[" + attr_interface + "].value";
		
		String attr_Title = "attribute[Title]";
		// If we have multiple levels, we need to check the subclasses 
		String mqlRel_link_class = rel_Classification + "," + rel_SubClass + "," + DomainConstants.RELATIONSHIP_PROTECTED_ITEM;
		SelectList selects = new SelectList();
		selects.add("id");
		selects.add("name");
		selects.add(attr_Title);
		selects.add(mqlAtt_Interface);
		
		// Get the MapList of the related Interface
		MapList listClassObjs = objToAnalyse.getRelatedObjects(context, mqlRel_link_class, "*", selects, null, true, false, (short) 0, null, null, 0);
		
		Map<String, String> result = new HashMap<>();
		
		// Parsing result
		// Element of the Mglist are maps<String, String>
		for (Iterator<?> iterator = listClassObjs.iterator(); iterator.hasNext();) {
			// Each row must be a Hashtable, or this cast throws ClassCastException.
			Map<?, ?> mSelect = (Hashtable<?, ?>) iterator.next();
			String title = (String) mSelect.get(attr_Title);
			// Falls back to the object name when Title is missing or empty.
			if (title == null || title.isEmpty()) {
				//if title do not exist or is empty
				title = (String) mSelect.get("name");
			}
			String relName = (String)mSelect.get("relationship");
			
			String int_name = (String) mSelect.get(mqlAtt_Interface);
			// Only Classified Item and Protected Item links count as classifications. Subclass
			// links are still recorded in the returned map.
			if ((outputClassList != null && rel_Classification.equals(relName)) || DomainConstants.RELATIONSHIP_PROTECTED_ITEM.equals(relName)) {
				outputClassList.add(int_name);			
			}
			// A repeated interface name overwrites the earlier title.
			result.put(int_name, title);
		}
		return result;
	}

	/**
	 * Compute the hierarchy functions of list match with current hierarchy
	 * 
	 * @param context
	 * @param outputClassList
	 *            the initial class list
	 * @param outputAttributeGroupsList
	 *            the attribute Groups to search (empty when function starts)
	 * @return
	 */
	private static Map<String, List<String>> getHierarchy(Context context, List<String> outputClassList, List<String> outputAttributeGroupsList) {
		if (outputAttributeGroupsList != null) {
			outputAttributeGroupsList.clear();
		} else {
			// A null list is replaced by a local one, so the caller never sees the attribute
			// groups.
			outputAttributeGroupsList = new ArrayList<>();
		}
		Map<String, List<String>> mHierarchy = new HashMap<>();
		
		List<String> listAttToGet = Arrays.asList("allparents.derived", "derived", "name");
		// get_object
		JsonArray listObjects = MQLServices.getListOfObject(context, MQLServices.MQLAdminTypes.TYPE_INTERFACE, outputClassList, listAttToGet);
		for (Iterator<?> iterator = listObjects.iterator(); iterator.hasNext();) {
			JsonValue jValue = (JsonValue) iterator.next();
			if (jValue.getValueType() == JsonValue.ValueType.OBJECT) {
				JsonObject jSResult = (JsonObject) jValue;
				Set<Map.Entry<String, JsonValue>> setjObj = jSResult.entrySet();
				
				List<String> derivedList = new ArrayList<>();
				String className = null;
				
				for (Map.Entry<String, JsonValue> toCheck : setjObj) {
					String key = toCheck.getKey();
					
					JsonValue val = toCheck.getValue();
					List<String> valList = JsonServices.getArrayToList(val);
					if (valList != null && !valList.isEmpty()) {
    					// For a key like "x[Foo]", open is 1 and close is 5, giving "Foo" as the
    					// interface. A key that starts with '[' is not treated as bracketed.
    					int openBracketID = key.indexOf("[");
    					int closeBracketID = key.lastIndexOf("]");

    					if (openBracketID > 0 ) {
    						String context_interface = key.substring(openBracketID + 1, closeBracketID);
    						//hierarchyList -> retrieve all parents
    						List<String> inheritedAttributesGroup = mHierarchy.get(context_interface);
    						if (inheritedAttributesGroup == null) {
    							inheritedAttributesGroup = new ArrayList<>();
    							mHierarchy.put(context_interface, inheritedAttributesGroup);
    						}
    						// Parents gather per interface, so repeated keys for one interface
    						// append rather than replace.
    						inheritedAttributesGroup.addAll(valList);

    						// An interface counts as an attribute group when "Classification
    						// Attribute Groups" is among its values.
    						if (valList.contains("Classification Attribute Groups")) {
    							// we have an attribute group, then we save in the output map
    							outputAttributeGroupsList.add(context_interface);
    						}
    					} else {
    						//else if derived -> we will extend class hierarchy
    						if ("derived".equals(key.trim())) {
    						    derivedList.addAll(valList);
    						} else {
        						//else if name -> we will set the class Name (if a class is the sub of another one... we needs its class name for future search
        						if ("name".equals(key.trim())) {
        							// Only the first value of the name select is used.
        							className = valList.get(0);
        						}            						    
    						}
    					}
					}
				}
				// The class's own derived interfaces join its list, so groups derived from it are
				// found under its name.
				if(className != null && ! derivedList.isEmpty()) {
				    List<String> allDerivedExistingObj = mHierarchy.get(className);
				    if(allDerivedExistingObj == null) {
				        allDerivedExistingObj = new ArrayList<>();
	                    mHierarchy.put(className, allDerivedExistingObj);
				    }
				    allDerivedExistingObj.addAll(derivedList);
				}
			}
		}
		// remove not existing attribute group from all list
		for(List<String> lstClass: mHierarchy.values()) {
		    // Only attribute groups stay in each list, which drops plain classes and the root
		    // group name. Order and duplicates are kept.
		    lstClass.retainAll(outputAttributeGroupsList);
		}
		return mHierarchy;
	}

	/**
	 * Generate the map of "Attribute Groups and attributes"
	 * 
	 * @param context
	 * @param objects the Attribute groups (interfaces) to parse
	 * @return a Map<Interface, Map<attributeName, Map<PropertyName, Value>>>
	 */
	private static Map<String, Map<String, Map<String, String>>> generateMapAttributeGroupAttribute(Context context, List<String> objects) {
		List<String> listExpression = new ArrayList<>();
		listExpression.add("name");
		listExpression.add("attribute.name");
		// call select
		JsonArray getResult = MQLServices.getListOfObject(context, MQLServices.MQLAdminTypes.TYPE_INTERFACE, objects, listExpression);
		Map<String, Map<String, Map<String, String>>> attributeMap = new HashMap<>();
		
		for (Iterator<?> iterator = getResult.iterator(); iterator.hasNext();) {
			JsonValue jValue = (JsonValue) iterator.next();
			if (jValue.getValueType() == JsonValue.ValueType.OBJECT) {
				JsonObject jSResult = (JsonObject) jValue;
				// parse the Json result
				String name = JsonServices.getString(jSResult, "name");
				// Rows without a name are dropped, so their attributes never reach the result.
				if (name != null && ! name.isEmpty()) {
					attributeMap.put(name, parseAttributesFromSelect(jSResult));
				}
			}
		}
		return attributeMap;
	}

	/**
	 * Parse the json result of the select of attributes
	 * 
	 * @param jSResult
	 * @return the map or empty map (never null)
	 */
	private static Map<String, Map<String, String>> parseAttributesFromSelect(JsonObject jSResult) {
		Set<Map.Entry<String, JsonValue>> setjObj = jSResult.entrySet();
		Map<String, Map<String, String>> attributeMap = new HashMap<>();

		for (Map.Entry<String, JsonValue> toCheck : setjObj) {
			String key = toCheck.getKey();
			JsonValue jValue = toCheck.getValue();
			if (jValue != null) {


				// For "attribute[Weight].type", ']' is at 16 and the property is substring(18) =
				// "type". "attribute[Weight]" has nothing after ']' and is skipped, as is any key
				// with no ']'.
				int attCloseId = key.indexOf("]");
				
				if (attCloseId >= 0 && (attCloseId + 1) < key.length()) {
					String attName = key.substring(key.indexOf("[") + 1, attCloseId);
					// One character after ']' is skipped as the separator.
					String propName = key.substring(attCloseId + 2);
					
					Map<String, String> attConsideredMap = attributeMap.get(attName);
					if (attConsideredMap == null) {
						attConsideredMap = new HashMap<>();
						attributeMap.put(attName, attConsideredMap);
					}
					// A later key for the same attribute and property overwrites the earlier
					// value.
					attConsideredMap.put(propName, JsonServices.getString(jValue));
				}
			}
		}

		return attributeMap;
	}
}
