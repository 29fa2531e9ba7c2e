/*
 * Turns attribute, notification, extension and history model objects into JSON builders. The add
 * helpers decide, key by key, whether a null, false or empty value is written as an explicit JSON
 * null, written as is, or left out. The builder methods call them with flags chosen per key, and
 * mostly drop absent values. getJsonArrayMaker and getJsonObjectMaker return null when a list or
 * map carries no values, and with a false flag this removes the key entirely. getAttributeElement
 * picks its keys from the element's multi-select, read-only, custom and UI state, while the
 * history methods nest one object per business object inside each history entry.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.attributesmngt.JsonArrayMaker;
import com.lanvebex.attributesmngt.JsonObjectMaker;
import com.lanvebex.attributesmngt.businessrule.UXBusinessRuleHelper;
import com.lanvebex.collaborative.CollabNotification;
import com.lanvebex.collaborative.XSDClassFactory;
import com.lanvebex.properties.models.NavigationDetails;
import com.lanvebex.properties.models.NotificationBase;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Create json objects corresponding to POJOs
 * </pre>
 */

public class ModelFactory extends XSDClassFactory
{
	/**
	 * Writes the string under keyName. A null value becomes an explicit JSON null only when
	 * bAddNull is true; otherwise the key is left out.
	 */
	protected static void addString(JsonObjectMaker maker, String keyName, String valueString, boolean bAddNull)
	{
		if (valueString == null)
		{
			if (bAddNull)
				maker.addNull(keyName);
		}
		else
			maker.add(keyName, valueString);
	}
	
	/**
	 * Same as the five-argument form with bAddIfFalse true, so a non-null false value is written.
	 */
	protected static void addBoolean(JsonObjectMaker maker, String keyName, Boolean aValue, boolean bAddNull) {
	    addBoolean(maker, keyName, aValue, true, bAddNull);
	}
	
	/**
	 * With bAddIfFalse false, a FALSE value is dropped. For example, maskedByType FALSE produces
	 * no key, while TRUE produces "maskedByType": true. A null value follows bAddNull as in
	 * addString.
	 */
	protected static void addBoolean(JsonObjectMaker maker, String keyName, Boolean aValue, boolean bAddIfFalse,boolean bAddNull)
	{
		if (aValue == null)
		{
			if (bAddNull)
				maker.addNull(keyName);
		}
		else
		{
			if (!bAddIfFalse && !aValue.booleanValue())
				;
			else
				maker.add(keyName, aValue);
		}
	}
	
	/**
	 * Null handling matches addString: a JSON null only when bAddNull is set, otherwise no key.
	 */
	protected static void addInt(JsonObjectMaker maker, String keyName, Integer aValue, boolean bAddNull)
	{
		if (aValue == null)
		{
			if (bAddNull)
				maker.addNull(keyName);
		}
		else
			maker.add(keyName, aValue);
	}
	
	/**
	 * Same null rule as addInt, for long values such as history times.
	 */
	protected static void addLong(JsonObjectMaker maker, String keyName, Long aValue, boolean bAddNull)
	{
		if (aValue == null)
		{
			if (bAddNull)
				maker.addNull(keyName);
		}
		else
			maker.add(keyName, aValue);
	}
	
	/**
	 * bAddEmpty governs both cases: a null array is written as JSON null, and an empty array is
	 * written, only when it is true. With false, both are omitted and only a non-empty array
	 * reaches the output.
	 */
	protected static void addJsonArray(JsonObjectMaker maker, String keyName, JsonArrayMaker jsonArray, boolean bAddEmpty)
	{
		if (jsonArray == null)
		{
			if (bAddEmpty)
				maker.addNull(keyName);
		}
		else if (jsonArray.size() != 0 || bAddEmpty)
			maker.add(keyName, jsonArray);
	}
	
	protected static void addJsonObject(JsonObjectMaker maker, String keyName, JsonObjectMaker jsonObject, boolean bAddNull)
	{
		if (jsonObject == null)
		{
			if (bAddNull)
				maker.addNull(keyName);
		}
		else
			maker.add(keyName, jsonObject);
	}
	
	/**
	 * Returns null rather than an empty maker for a null or empty list, so callers passing false
	 * flags drop the key instead of sending an empty array.
	 */
	protected static JsonArrayMaker getJsonArrayMaker(List<String> sList) {
        JsonArrayMaker l_jsonArray = null;
        if (sList != null && !sList.isEmpty())
        {
            l_jsonArray = new JsonArrayMaker();
            for (String l_value : sList)
                l_jsonArray.add(l_value);
        }
        return l_jsonArray;
    }

    /**
     * Builds one array per key. The result is null when the map is null or empty, or when every
     * non-null list in it is empty. For example, {"a":[], "b":null} gives null, while {"a":["x"],
     * "b":[]} gives an object.
     */
    protected static JsonObjectMaker getJsonObjectMaker(Map<String, List<String>> sMap) {
        JsonObjectMaker l_jsonObject = null;
        if (sMap != null && !sMap.isEmpty())
        {
            boolean l_allempty = true;
            for (Map.Entry<String, List<String>> l_entry : sMap.entrySet()) {
                // Null lists leave the flag untouched, so a map whose values are all null also
                // counts as empty.
                if (l_entry.getValue() != null)
                    l_allempty = l_allempty && l_entry.getValue().isEmpty();
                if (l_jsonObject == null)
                    l_jsonObject = new JsonObjectMaker();

                // A null or empty list is passed on here as a null array, since getJsonArrayMaker
                // returns null for it.
                l_jsonObject.add(l_entry.getKey(), getJsonArrayMaker(l_entry.getValue()));
            }
            if (l_allempty)
                l_jsonObject = null;
        }
        return l_jsonObject;
    }
    
    /**
     * Delegates to the NotificationBase form. A null notification gives null, which addJsonObject
     * with a false flag then omits.
     */
    public static JsonObjectMaker createCollabNotificationMaker(CollabNotification collabNotification)
    {
    	return createNotificationBaseMaker(collabNotification);
    }
    
    /**
     * message, code and type are always present in a non-null result, each passed with bAddNull
     * true so that a missing source is sent as JSON null. type is the severity's value().
     */
    public static JsonObjectMaker createNotificationBaseMaker(NotificationBase collabNotification)
    {
    	JsonObjectMaker result = null;
    	if (collabNotification!=null) 
    	{
    		result =new JsonObjectMaker();

            addString(result, "message", collabNotification.getMessage(), true);

            addString(result, "code", collabNotification.getCode(), true);

            addString(result, "type", (collabNotification.getSeverityBase() == null ? null : collabNotification.getSeverityBase().value()), true);
    	}
    	return result;
    }

   /**
    * 
    * @param bForUI true if this is returned to the UI
    * @param elt The attribute object to serialize 
    * @return an attribute element builder
    */
    
    public static JsonObjectMaker getAttributeElement(AttributeElement elt, boolean bForUI)
    {
    	// Shorthand for a non-custom attribute, so the full metadata block is considered.
    	return getAttributeElement(elt, bForUI, false);
    }
    
    /**
     * elt must be non-null. A custom attribute gets only selectable, name, value, unit, dimension
     * type and notification, plus valueDB and a read-only range when their conditions hold. It
     * never gets metadata, navigation, UI keys or bounds.
     */
    public static JsonObjectMaker getAttributeElement(AttributeElement elt, boolean bForUI, boolean bXCustomAttribute) {
        Boolean l_isReadonly = elt.isReadOnly();
        // An attribute counts as multi-select when either its value or its DB value is held as a
        // map of lists; this switches "value" and "valueDB" from arrays to objects.
        boolean l_isMulti = elt.getValueMultisel() != null || elt.getValueDBMultisel() != null;
        JsonObjectMaker l_jsonObject = new JsonObjectMaker();

        addString(l_jsonObject, "selectable", elt.getSelectable(), false);
        addString(l_jsonObject, "name", elt.getName(), false);
        if (l_isMulti)
        {
        	addJsonObject(l_jsonObject, "value", getJsonObjectMaker(elt.getValueMultisel()), false);
        }
        else
        {
        	addJsonArray(l_jsonObject, "value", getJsonArrayMaker(elt.getValue()), false);
        }
        // unitName, and later dimension, are sent as a per-key object only for multi-select
        // attributes that have a dimension type and no authorized values. In every other case the
        // single string is sent.
        if (l_isMulti && elt.getAuthorizedValues()==null && elt.getDimensionType()!=null)
        	addJsonObject(l_jsonObject, "unitName", getJsonObjectMaker(elt.getUnitMultiSel()), false);
        else
        	addString(l_jsonObject, "unitName", elt.getUnitName(), false);
        addString(l_jsonObject, "dimensionType", elt.getDimensionType(), false);

       addJsonObject(l_jsonObject, "notification", createCollabNotificationMaker(elt.getNotification()), false);  

        if (!bXCustomAttribute)
        {
            
          
            // bAddIfFalse is false here, so maskedByType is sent only when TRUE;
            // deploymentExtension below follows the same rule.
            addBoolean(l_jsonObject, "maskedByType", elt.getIsMaskedByType(), false, false);
            addString(l_jsonObject, "type", elt.getType(), false);
            addString(l_jsonObject, "speType", elt.getSpeType(), false);
            addString(l_jsonObject, "facet", elt.getFacet(), false);
            addString(l_jsonObject, "facetName", elt.getFacetName(), false);
            addString(l_jsonObject, "extension", elt.getExtension(), false);
            addString(l_jsonObject, "attrID", elt.getAttributeID(), false);
            addString(l_jsonObject, "nls", elt.getNls(), false);
            addString(l_jsonObject, "urlIcon", elt.getUrlIcon(), false);
            addInt(l_jsonObject, "UIPosition", elt.getPositionUI(), false);
            addBoolean(l_jsonObject, "multivalue", elt.isMultivalue(), false);
            addBoolean(l_jsonObject, "deploymentExtension", elt.getIsDeployment(), false, false);
            addString(l_jsonObject, "path", elt.getPath(), false);
            // readOnly is sent as true or false; a null read-only state leaves the key out.
            addBoolean(l_jsonObject, "readOnly", l_isReadonly, false);
            //Navigation info
            NavigationDetails l_nav = elt.getNavigationDetails();
            // Navigation keys appear only when the element has navigation details. rules goes
            // through getJsonObjectMaker, so rule lists that are all empty drop the key.
            if (l_nav != null) {
                addString(l_jsonObject, "relation", l_nav.getRelation(), false);
                addString(l_jsonObject, "navType", l_nav.getType(), false);
                addJsonObject(l_jsonObject, "rules", getJsonObjectMaker(l_nav.getRules()), false);
                addBoolean(l_jsonObject, "from", l_nav.isFrom(), false);
            }
            if (l_isMulti && elt.getAuthorizedValues()==null && elt.getDimensionType()!=null)
            	addJsonObject(l_jsonObject, "dimension", getJsonObjectMaker(elt.getDimensionMultiSel()), false);
            else
            	addString(l_jsonObject, "dimension", elt.getDimension(), false);
            Boolean isUI = elt.isUIAttribute();
            // Visibility, the UX notification and UI access are emitted only for attributes
            // flagged as UI attributes.
            if (isUI != null && Boolean.TRUE.equals(isUI)) {
                // A stored "uxBLHide" value overrides getVisible and is inverted, so hide TRUE
                // sends visible false. The stored object is cast to Boolean, so it must hold one.
                Object bHidden = elt.getCustomDataObject("uxBLHide");
                if (bHidden != null) {
                    addBoolean(l_jsonObject, "visible", !((Boolean) bHidden).booleanValue(), false);
                } else
                	addBoolean(l_jsonObject, "visible", elt.getVisible(), false);
                CollabNotification notification = elt.getUxBLNotification();
                if (notification != null) {
                    JsonObjectMaker l_json = new JsonObjectMaker();
                    // sev is left out when convertSeverityToInt returns null, and msg is left out
                    // when the message is null.
                    addInt(l_json, "sev", UXBusinessRuleHelper.convertSeverityToInt(notification.getSeverity()), false);
                    addString(l_json, "msg", notification.getMessage(), false);
                    addJsonObject(l_jsonObject, "uxNotif", l_json, false);
                }
                // forUI is sent only when the caller asks for UI output, and blAccess only when
                // the element has an access value.
                if (bForUI)
                {
                	addBoolean(l_jsonObject, "forUI", true, false);

                	Integer i_access = elt.getUIAttributeAccess();
                	if (i_access != null)
                		addInt(l_jsonObject, "blAccess", i_access, false);
                }
            }

            // Applies to every non-custom attribute, not only to UI attributes.
            if (bForUI) 
            	addBoolean(l_jsonObject, "basicAttribute", elt.isBasicAttribute(), false);
        }

        // When the read-only state is null, neither condition below sets this, so no min/max
        // bounds are sent; custom attributes never get them either.
        boolean addValDB = false;
        //Value bounds are added for editable attributes and for read-only attributes with an ID
        if (!bXCustomAttribute && Boolean.TRUE.equals(l_isReadonly) && elt.getAttributeID() != null)
            addValDB = true;
        // Boolean-typed attributes get valueDB whatever their read-only state, other types only
        // when explicitly editable. This check does not look at bXCustomAttribute.
        if ("boolean".equals(elt.getType()) || Boolean.FALSE.equals(l_isReadonly)) {
            if (l_isMulti)
            {
            	addJsonObject(l_jsonObject, "valueDB", getJsonObjectMaker(elt.getValueDBMultisel()), false);
            }
            else
            	addJsonArray(l_jsonObject, "valueDB", getJsonArrayMaker(elt.getValueDB()), false);
        }

        if (Boolean.FALSE.equals(l_isReadonly) && !bXCustomAttribute) {
            addValDB = true;
            addString(l_jsonObject, "forbiddenChar", elt.getForbiddenChar(), false);//Will be deleted from serialization if null
            addBoolean(l_jsonObject, "multiline", elt.isMultiline(), false);
            addInt(l_jsonObject, "maxlength", elt.getMaxLength(), false);
            addBoolean(l_jsonObject, "mandatory", elt.isMandatory(), false);//Will be deleted from serialization if null (UNKNOWN)
            addBoolean(l_jsonObject, "applysort", elt.isApplySort(), false);
            addJsonArray(l_jsonObject, "range", getJsonArrayMaker(elt.getAuthorizedValues()), false);//Will be deleted from serialization if null or if empty
            addJsonArray(l_jsonObject, "rangeNLS", getJsonArrayMaker(elt.getAuthorizedValuesNls()), false);//Will be deleted from serialization if null or if empty
            // range_required is only ever written as an explicit false; a required range sends no
            // key.
            if (!elt.isAuthorizedValuesRequired())
                addBoolean(l_jsonObject, "range_required", false, false);
        }
        // This block and the editable block cannot both run, since the read-only state cannot be
        // both FALSE and TRUE, so range is written at most once. Here it also needs a non-empty
        // authorized-values list.
        if (Boolean.TRUE.equals(l_isReadonly) && elt.getAuthorizedValues() != null && elt.getAuthorizedValues().size() > 0) {
            addBoolean(l_jsonObject, "applysort", elt.isApplySort(), false);
            addJsonArray(l_jsonObject, "range", getJsonArrayMaker(elt.getAuthorizedValues()), false);//Will be deleted from serialization if null or if empty
            addJsonArray(l_jsonObject, "rangeNLS", getJsonArrayMaker(elt.getAuthorizedValuesNls()), false);//Will be deleted from serialization if null or if empty
        }
        if (addValDB) {
        	addString(l_jsonObject, "minval", elt.getMinVal(), false);
            addString(l_jsonObject, "maxval", elt.getMaxVal(), false);
            addBoolean(l_jsonObject, "minvalincluded", elt.isMinValIncluded(), false);
            addBoolean(l_jsonObject, "maxvalincluded", elt.isMaxValIncluded(), false);
        }

        return l_jsonObject;
    }
    

    /**
     * extensionModel must be non-null. deploymentExtension appears only when TRUE, and weight only
     * when it is non-zero.
     */
    public static JsonObjectMaker getExtensionModel(ExtensionModel extensionModel)
    {
    	JsonObjectMaker result = new JsonObjectMaker();
    	addString(result, "name", extensionModel.getName(), false);
    	addString(result, "nameNLS", extensionModel.getNameNLS(), false);
    	addString(result, "tooltip", extensionModel.getTooltip(), false);
    	addBoolean(result, "deploymentExtension", extensionModel.getIsDeployment(), false, false);
    	addString(result, "icon", extensionModel.getIcon(), false);
    	int i_weight = extensionModel.getWeight();
    	if (i_weight != 0)
    		addInt(result, "weight", extensionModel.getWeight(), false);
    	return result;
    }
    /**
     * hist must be non-null. Every key is passed with its add-null flag set to true, and the
     * objects array is built by getHistoryBus.
     */
    public static JsonObjectBuilder getHistory(HistoryModel hist)
    {
    	JsonObjectBuilder result = Json.createObjectBuilder();
    	
         addString(result, "event", hist.getEvent(), true);

         addString(result, "eventNls", hist.getEventNls(), true);

         addString(result, "user", hist.getUser(), true);

         addString(result, "userId", hist.getUserId(), true);
         
         addString(result, "date", hist.getDate(), true);
         
         addLong(result, "time", hist.getTime(), true);
         
         addJsonArray(result, "objects", getHistoryBus(hist.getObjects()), true);
         
         addJsonObject(result, "info", hist.getInfo(), true);
         
         return result;
    }
    
    /**
     * A null list yields an empty array builder rather than null; each entry becomes one object,
     * in list order.
     */
    public static JsonArrayBuilder getHistoryBus(List<HistoryBusinessObject> histBusList)
    {
    	JsonArrayBuilder result = Json.createArrayBuilder();
    
    	if (histBusList!=null)
    	{
    		for (HistoryBusinessObject bus : histBusList)
    		{
    			result.add(getHistoryBus(bus));
    		}
    	}
    	return result;
    }
   
    /**
     * histBus must be non-null. As in getHistory, all six keys are passed with the add-null flag
     * set to true.
     */
    public static JsonObjectBuilder getHistoryBus(HistoryBusinessObject histBus)
    {
    	JsonObjectBuilder result = Json.createObjectBuilder();
    	 addString(result, "name", histBus.getName(),true);
         
         addString(result, "label", histBus.getLabel(),true);
         
         addString(result, "id", histBus.getId(),true);
         
         addString(result, "revision", histBus.getRevision(), true);

         addString(result, "type", histBus.getType(),true);
         
         addString(result, "iconType", histBus.getIconType(), true);
        
         return result;
    }

}
