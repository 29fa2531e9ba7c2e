package com.lanvebex.attributesmngt.models;

import com.lanvebex.attributesmngt.customization.IBLProperties;
import com.lanvebex.basicServicesClasses.ENOMaskDefinition;
import com.lanvebex.properties.models.NotificationBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This holds the mask, business rule, attributes, extensions and notification for one evaluation.
 * Every field starts as null or false until a setter or add method fills it.
 */
public class ENOAttributeResults {

	ENOMaskDefinition mask = null;
	IBLProperties businessRule = null;
	/**
	 * This is null until setMapAttribute is called, so callers must check before iterating.
	 */
	Map<String, AttributeElement> mapAttribute = null;
	List<String> extensions = null;
	Map<String, AttributeElement> specialAttributes = null;
	/**
	 * This is null unless setNotif is called.
	 */
	NotificationBase notif = null;

	Map<String, String> additionalProperties = null;

	/**
	 * This stays false unless setUXModifyDeployed is called.
	 */
	boolean isUXModifyDeployed = false;

	/**
	 * @return the mask
	 */
	public ENOMaskDefinition getMask() {
		return mask;
	}

	/**
	 * @param mask the mask to set
	 */
	public void setMask(ENOMaskDefinition mask) {
		this.mask = mask;
	}

	/**
	 * @return the mapAttribute
	 */
	public Map<String, AttributeElement> getMapAttribute() {
		return mapAttribute;
	}

	/**
	 * @param mapAttribute the mapAttribute to set
	 */
	public void setMapAttribute(Map<String, AttributeElement> mapAttribute) {
		this.mapAttribute = mapAttribute;
	}

	/**
	 * @return the notif
	 */
	public NotificationBase getNotif() {
		return notif;
	}

	/**
	 * @param notif the notif to set
	 */
	public void setNotif(NotificationBase notif) {
		this.notif = notif;
	}

	/**
	 * @return the businessRule
	 */
	public IBLProperties getBusinessRule() {
		return businessRule;
	}

	/**
	 * @param businessRule the businessRule to set
	 */
	public void setBusinessRule(IBLProperties businessRule) {
		this.businessRule = businessRule;
	}

	/**
	 * @return the extensions
	 */
	public List<String> getExtensions() {
		return extensions;
	}

	/**
	 * @param extensions the extensions to set
	 */
	public void setExtensions(List<String> extensions) {
		this.extensions = extensions;
	}

	/**
	 * @return the specialAttributes
	 */
	public Map<String, AttributeElement> getSpecialAttributes() {
		return specialAttributes;
	}

	/**
	 * Add a single special attribute to the map
	 * 
	 * @param key              the attribute key
	 * @param specialAttribute the special attribute to add
	 */
	public void addSpecialAttribute(String key, AttributeElement specialAttribute) {
		// The map is created on the first add, so getSpecialAttributes returns null until then. A
		// repeated key replaces the earlier attribute.
		if (specialAttributes == null)
			specialAttributes = new HashMap<>();
		specialAttributes.put(key, specialAttribute);
	}

	/**
	 * get the map of additional properties
	 * 
	 * @return the additional properties, null if none was added
	 */
	public Map<String, String> getAdditionalProperties() {
		return additionalProperties;
	}

	/**
	 * Add a single property to the map
	 * 
	 * @param key   the property name
	 * @param value the property value
	 */
	public void addAdditionalProperties(String key, String value) {
		// The map is created on the first add, so getAdditionalProperties returns null until then.
		// A repeated key overwrites the earlier value.
		if (additionalProperties == null)
			additionalProperties = new HashMap<>();
		additionalProperties.put(key, value);
	}

	/**
	 * @return the isUXModifyDeployed
	 */
	public boolean isUXModifyDeployed() {
		return isUXModifyDeployed;
	}

	/**
	 * @param isUXModifyDeployed the isUXModifyDeployed to set
	 */
	public void setUXModifyDeployed(boolean isUXModifyDeployed) {
		this.isUXModifyDeployed = isUXModifyDeployed;
	}

}
