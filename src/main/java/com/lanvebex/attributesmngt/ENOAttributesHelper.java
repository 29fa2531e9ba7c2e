package com.lanvebex.attributesmngt;

import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.attributesmngt.models.ENOAttributeResults;
import com.lanvebex.attributesmngt.models.ExtensionModel;
import com.lanvebex.attributesmngt.models.ModelFactory;
import com.lanvebex.attributesmngt.models.ReadAttributesOptions;
import com.lanvebex.basicServicesClasses.ENOMaskDefinition;
import com.lanvebex.basicServicesClasses.beans.MaskedType;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializes attribute elements and their extensions into the JSON of an attribute read.
 */
public class ENOAttributesHelper {

	public static final String CUSTO_DATA_BASIC = "basic";
	public static final String CUSTO_TEMP_VALUE = "temp_value";
	protected static final String CUSTO_USER_ATTR = "custo_user_attr";

	/** 
   * With json version 1: adds grouped attributes as "groupData" array, basic attributes as "basicData" array
   * and the other attributes as "data" array; otherwise adds all attributes as "data" object keyed by path or name
   * Adds the used extensions as "extensions" and key "modifyAccess" as TRUE
   * 
   * @param json The json object to which the data are added
   * @param attributes The attributes of the object
   * @param weightedExtensions The extension models, completed with the missing ones
   * @param attrValue The attributes of the DM card (ENOAttributeResults)
   * @param options The read options
   * @return nothing
   * */
  public static void addAttributeElementsInJson(JsonObjectMaker json, Collection<AttributeElement> attributes, Map<String, ExtensionModel> weightedExtensions, ENOAttributeResults attrValue, ReadAttributesOptions options) {
  	
  	// Checked on every call. A non-empty ADL_ODT_IN turns on the ODT-specific handling below.
  	Boolean isODTEnv = false;
  	
  	String odtEnv = System.getenv("ADL_ODT_IN");
		if(odtEnv != null && odtEnv.length() > 0) {
			isODTEnv = true;
		}
  	
  	/*Construct json for data*/
    JsonArrayMaker groupArray = null;    
    JsonArrayMaker basicArray = null;    
  	JsonArrayMaker dataArray = null;   
  	JsonObjectMaker objectAttr = null;
  	  	
  	// Version 1 fills three arrays. Any other version fills one object keyed by path or name.
  	// Exactly one of the two layouts is non-null.
  	if (options.getJsonVersion() == 1) {
  		groupArray = new JsonArrayMaker();  	
  		basicArray = new JsonArrayMaker();
  		dataArray = new JsonArrayMaker(); 
  	} else {
  		objectAttr = new JsonObjectMaker();
  	}
  	
  	/***************/
  	
  	Map<String, ExtensionModel> extensions = new HashMap<String, ExtensionModel>();
  	ENOMaskDefinition mask = attrValue.getMask();
    
  	for(AttributeElement a : attributes) {
  		
      JsonObjectMaker attribute = null;
  		
  		// Only visible attributes are written.
  		if(a.getVisible().equals(true)) {
	  		boolean basic = a.getCustomData(CUSTO_DATA_BASIC) != null;
	  		
	  		/*Hack: Add empty value on modified & originated*/
	  		if(isODTEnv && ( a.getName().equals("modified") || a.getName().equals("originated") ) ) {
	  			a.setValue(Arrays.asList(""));
	  		}
	  		/****************************************/
	    	attribute = ModelFactory.getAttributeElement(a, attrValue.isUXModifyDeployed());
	    	
	    	
	    	String ext = a.getExtension();
	    	if(ext != null) {
	    		ExtensionModel eModel = extensions.get(ext);
	    		// Each extension is resolved once per call. A missing model is created and also
	    		// added to weightedExtensions.
	    		if(eModel == null) {
	    			eModel = getOrCreateExtensionModel(weightedExtensions, ext);
          	
        	// mask must be non-null whenever an attribute has an extension. A mask weight
        	// overrides the model's own weight.
        	MaskedType extMaskedType = mask.getMaskedType(ext);
        	if(extMaskedType != null) {
        		eModel.setWeight(extMaskedType.getWeight());        		
        	}          	
        	extensions.put(ext, eModel);
	    		}  		
	    	}
 	
	    	// The group "Default" means no group. Only grouped attributes carry the group name,
	    	// NLS and weight.
	    	boolean hasGroup = !a.getGroupName().equals("Default");     	
	    	if (hasGroup) {
	    		attribute.add("group", a.getGroupName());
		    	attribute.add("groupNLS",  a.getGroup().getString("NLS"));
		    	attribute.add("groupWeight", a.getGroup().getInt("weight"));    		
	    	}
	    	
	    	// Grouped takes priority over basic, and basic over plain, so each attribute lands in
	    	// exactly one array.
	    	if (hasGroup) {
	    		if (groupArray != null) {
	  	    	groupArray.add(attribute);
	    		}	  	    	
	    	}
	    	else if (basic) {
	    		if (basicArray != null) {
	    			basicArray.add(attribute);
	    		}
	    	}
	    	else {
	    		if (dataArray != null) {
	    			dataArray.add(attribute);
	    		}
	    	}
	    	
	    	if(objectAttr != null) {
	    		// The path is preferred as the key and the name is used when there is no path.
	    		objectAttr.add((a.getPath() != null) ? a.getPath() : a.getName(), attribute);
	    	}
	    	
  		}
    }
  	if(groupArray != null) {
  		json.add("groupData", groupArray);
  	}

  	if(basicArray != null) {
  		json.add("basicData", basicArray);
  	}

  	if(dataArray != null) {
  		json.add("data", dataArray);
  	}
  	
  	if(objectAttr != null) {
  		// "data" is an array in version 1 and an object otherwise.
  		json.add("data", objectAttr);
  	}

  	JsonObjectMaker extensionsJson = new JsonObjectMaker();
  	for (Map.Entry<String, ExtensionModel> entry : extensions.entrySet()) {
  		extensionsJson.add(entry.getKey(), ModelFactory.getExtensionModel(entry.getValue()));
  	}
  	
  	// "extensions" is written only when at least one visible attribute uses an extension.
  	if(extensionsJson.size() > 0) {
  		json.add("extensions", extensionsJson);
  	}

    // Always true, whatever the attributes are.
    json.add("modifyAccess", true);
  	
  }
  
  /**
   * @description Return an extensionModel with specify extensionLabel
   * @param extensionLabel
   * @return ExtensionModel
   */
  protected static ExtensionModel getOrCreateExtensionModel(Map<String, ExtensionModel> weightedExtensions, String extensionLabel) {
		// A missing model is created and registered, so later lookups with the same label get the
		// same instance.
		ExtensionModel extensionModel = weightedExtensions.get(extensionLabel);
		if (extensionModel == null) {
			extensionModel = new ExtensionModel(extensionLabel);
			weightedExtensions.put(extensionLabel, extensionModel);
		}
		return extensionModel;
  }
  
}
