/*
 * Governs characteristics through one value: the "Overwrite Allowed On Child" attribute, read
 * across the ParameterAggregation relationship. additionalSelects asks for that select, and both
 * checks look it up in valueMap under the same select string. When its values include "FALSE", the
 * read check marks every attribute read-only and the commit check returns the overwrite error
 * message from the settings properties.
 */
package com.lanvebex.attributesmngt.modelers;

import com.lanvebex.basicServicesClasses.PropertiesServices;
import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOPropertiesModelerInterfaceAbstract;
import com.lanvebex.properties.itf.ENOUObjectItf;
import com.lanvebex.properties.models.NotificationBase;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

public class CharacteristicsModeler extends ENOPropertiesModelerInterfaceAbstract {

	/**
	 * Serves both as the select requested and as the key looked up in valueMap.
	 */
	private final String selectOverwrite = "to[ParameterAggregation].attribute[Overwrite Allowed On Child].value";
	/**
	 * Created on first use and then reused. Each call adds the select again and returns the same
	 * set.
	 */
	private Set<String> selects = null;

	public CharacteristicsModeler() {		
	}

	@Override
	public NotificationBase checkAttributesForCommit(Context context, ENOUObjectItf objectItf,
			Map<String, AttributeElementAbstract> valueMap) {
		NotificationBase checkFailed= null;
		AttributeElementAbstract overwriteAttr = valueMap.get(selectOverwrite);
		if(overwriteAttr != null) {
			List<String> overwriteValues =  overwriteAttr.getValueDB();

			if(overwriteValues != null && !overwriteValues.isEmpty()) {
				// The match is exact and case-sensitive, so ["false"] does not block anything.
				if(overwriteValues.contains("FALSE")) {
					String msg = PropertiesServices.getSettingProperty(context, "enoAttributesResources", "properties.error.plmparameter.overwrite");

					checkFailed = new NotificationBase(msg);
					
				}
			}
		}
		return checkFailed;
	}

	@Override
	public NotificationBase checkAttributesForRead(Context context, ENOUObjectItf objectItf,
            Map<String, AttributeElementAbstract> valueMap) {
		AttributeElementAbstract overwriteAttr = valueMap.get(selectOverwrite);
		if(overwriteAttr != null) {
			List<String> overwriteValues =  overwriteAttr.getValueDB();

			if(overwriteValues != null && !overwriteValues.isEmpty()) {
				if(overwriteValues.contains("FALSE")) {
					for (AttributeElementAbstract attributeElementAbstract : valueMap.values()) {
						attributeElementAbstract.setReadOnly(true);
					}
				}
			}
		}
		// Always returns null. Its only effect is on the elements' read-only flags.
		return null;
	}
	
	@Override
	public Set<String> additionalSelects() {
		if(selects == null)
			selects = new HashSet<String>();
		selects.add(selectOverwrite);
		return selects;
	}
}
