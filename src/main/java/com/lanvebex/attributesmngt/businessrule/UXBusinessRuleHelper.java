package com.lanvebex.attributesmngt.businessrule;

import com.lanvebex.attributesmngt.ENOAttributesImpl;
import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.basicServicesClasses.DictionaryServices;
import com.lanvebex.collaborative.CollabNotification;
import com.lanvebex.collaborative.Severity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class UXBusinessRuleHelper {
	
	public static boolean buildAttributePropertyValueMap(Context context, Map<String, AttributeElement> mapNameElement,
			List<String> mqlCommands, Map<String, String> bAttributesValMap, Map<String, Map<String, Object>> bAttributesUXBLMap, Map<String, String> pAttributesValMap) {
		boolean forceEBOMDPVRead = false;
		// Building the map of attribute properties to return to client
		// Building the map for attribute value (machine and human readable) to return to client
		if (mapNameElement != null && !mapNameElement.isEmpty()) {
			mapNameElement.forEach((k, eltAtt) -> {
				fillFromAttributeElement(context, mqlCommands, bAttributesValMap, bAttributesUXBLMap,pAttributesValMap, eltAtt);
			});
		}
		
		return forceEBOMDPVRead;
	}
	
	public static boolean buildAttributePropertyValueMap(Context context, List<AttributeElement> mergedWithParentElementList, Map<String, AttributeElement> mapMergedWithParentNameElement, List<String> mqlCommands, Map<String, String> bAttributesValMap,Map<String, Map<String, Object>> bAttributesUXBLMap, Map<String, String> pAttributesValMap) {
		boolean forceEBOMDPVRead = false;
		// Building the map of attribute properties to return to client
		// Building the map for attribute value (machine and human readable) to return to client
		if (mergedWithParentElementList != null && !mergedWithParentElementList.isEmpty()) {
			for (AttributeElement eltAtt: mergedWithParentElementList) {
			    if (mapMergedWithParentNameElement != null) {
                    mapMergedWithParentNameElement.put(eltAtt.getName(), eltAtt);
                }
			    fillFromAttributeElement(context, mqlCommands, bAttributesValMap, bAttributesUXBLMap, pAttributesValMap, eltAtt);
			}
			
		}
		return forceEBOMDPVRead;
	}
	
	/**
	 * Fill from AttributeElement function
	 * @param context
	 * @param mqlCommands
	 * @param bAttributesValMap
	 * @param bAttributesUXBLMap
	 * @param pAttributesValMap
	 * @param eltAtt
	 */
	private static void fillFromAttributeElement(Context context, List<String> mqlCommands, Map<String, String> bAttributesValMap,Map<String, Map<String, Object>> bAttributesUXBLMap, Map<String, String> pAttributesValMap, AttributeElement eltAtt) {
	    String attributePath = eltAtt.getPath();
	    if(attributePath == null || attributePath.isEmpty()) {
	        attributePath = eltAtt.getName();
	    }
		if (bAttributesValMap != null) {
			if (eltAtt.isBasicAttribute() && !ENOAttributesImpl.basicAttrAllowedForUXBLPropAndValue.contains(attributePath)) {
				// Basic attributes outside the allowed set are skipped entirely
				return;
			}
			List<String> attvalue = eltAtt.getValueDB();
			if (attvalue == null) {
				attvalue = eltAtt.getValue();
			}
			if (attvalue != null && !attvalue.isEmpty()) {
				String combinedValues = null;
				//Compute and fill convertedValue string
				String unitName = eltAtt.getUnitName();
				String dimensionType = eltAtt.getDimensionType();
				for (String val: attvalue) {
					if (val != null) {
					    if (dimensionType != null) {
                            String convertedValue = DictionaryServices.convertValue(context, val, dimensionType, unitName, null);
                            if (convertedValue != null) {
                                val = convertedValue;
                            }
                        }
						if (combinedValues == null) {
							combinedValues = "";
						}
						combinedValues += combinedValues.isEmpty() ? val : "\u0007" + val;
					}
				}
				
				if (combinedValues != null) {
					if (eltAtt.isBasicAttribute()){
					    pAttributesValMap.put(attributePath, combinedValues);
					}else{
					    bAttributesValMap.put(attributePath, combinedValues);
					}
					
				}
			}
		}
		if (bAttributesUXBLMap != null) {
			Boolean isUIAttribute = eltAtt.isUIAttribute();
			Integer UIAttributeAccess = eltAtt.getUIAttributeAccess();
			if (isUIAttribute != null && Boolean.TRUE.equals(isUIAttribute) && UIAttributeAccess != null && (UIAttributeAccess & 1) == 1) {
				Map<String, Object> bLPropValue = new HashMap<>();
				//uiVisibility
				Boolean value = eltAtt.getVisible();
				if (value == null) {
					value = Boolean.FALSE;
				}
				bLPropValue.put("Visibility", value.booleanValue());
				//isreadOnly
				value = eltAtt.isReadOnly();
				if (value == null) {
					value = Boolean.FALSE;
				}
				bLPropValue.put("ReadOnly", value.booleanValue());
				//AuthorizedValues
				List<String> valueList = eltAtt.getAuthorizedValues();
				if (valueList == null) {
					valueList = new ArrayList<>();
				}
				bLPropValue.put("AuthorizedValues", valueList);
				//UI Notification
				CollabNotification note = eltAtt.getNotification();
				Map<Integer, String> uiNotification = new HashMap<>();
				if (note != null) {
					uiNotification.put(convertSeverityToInt(note.getSeverity()), note.getMessage());
				}
				bLPropValue.put("Notification", uiNotification);
				
				bAttributesUXBLMap.put(attributePath, bLPropValue);
			}
		}
		//fill mqlcommands 
		String extension = eltAtt.getExtension();
		if (extension != null && !extension.isEmpty() && mqlCommands != null) {
			mqlCommands.add(extension);
		}
	}
	
	/**
	 * Fill attributeElement with UX BL Map
	 * @param bAttributesUXBLMap
	 * @param mapNameElement
	 */
	@SuppressWarnings("unchecked")
	public static void fillAttributeModelFromResult(Map<String, Map<String, Object>> bAttributesUXBLMap, Map<String, AttributeElement> mapNameElement) {
		if (bAttributesUXBLMap != null && mapNameElement != null) {
			bAttributesUXBLMap.forEach((k, v) -> {
				if (mapNameElement.containsKey(k) && v != null) {
					AttributeElement eltAtt = mapNameElement.get(k);
					
					if (eltAtt != null) {
						Boolean isUIattribute = eltAtt.isUIAttribute();
						if (isUIattribute != null && Boolean.TRUE.equals(isUIattribute)) {
							Integer UIAttributeAccess = eltAtt.getUIAttributeAccess();
							v.forEach((k1, v1) -> {
								switch (k1) {
								case "Visibility": {
									//Hiding occurs only if we have full access
									if (UIAttributeAccess != null && (UIAttributeAccess & 4) == 4) {
										if (!(boolean) v1) {
											//Mark the attribute hidden but keep it in the list so rules still apply to it
											eltAtt.addCustomData("uxBLHide", true);
										}
									}
								}
									break;
								case "ReadOnly": {
									//ReadOnly occurs only if we have write access
									if (UIAttributeAccess != null && (UIAttributeAccess & 2) > 1) {
										eltAtt.setReadOnly((boolean) v1);
									}
								}
									break;
								case "AuthorizedValues": {
									List<String> authorizedValues = (List<String>) v1;
									eltAtt.setAuthorizedValues(authorizedValues);
									eltAtt.setAuthorizedValuesNls(authorizedValues);
								}
									break;
								case "Notification": {
									Map<Integer, String> unotifications = (Map<Integer, String>) v1;
									if (unotifications.size() == 1) {
										unotifications.forEach((k2, v2) -> {
											Severity sev = convertIntToSeverity(k2.intValue());
											if(sev != null) {
										        eltAtt.setUxBLNotification(new CollabNotification(sev, v2));
											}
										});
									}
								}
									break;
								}
							});
							
						}
					}
				}
			});
		}

	}
	
	/**
	 * Integer to Severity function
	 * @param sv
	 */
	public static Severity convertIntToSeverity(int sv) {
		Severity sev = null;
		if (sv > 0 && sv < 4) {
			switch (sv) {
			case 1: {
				sev = Severity.ERROR;
			}
			break;
			case 2: {
				sev = Severity.WARNING;
			}
			break;
			case 3: {
				sev = Severity.INFORMATION;
			}
			break;
			}
		}
		
		return sev;
	}
	
	/**
	 * Convert Severity to Integer function
	 * @param sv
	 */
	public static int convertSeverityToInt(Severity sv) {
		int icon = 0;
		if (sv != null) {
			// type is in Severity enum order
			icon = sv.ordinal() + 1;
		}
		return icon;
	}
	
	/**
	 * Convert List values String to String function
	 * @param valueList the List of String to convert
	 * @return The String containing all elements delimited by separator
	 */
	public static String convertValueListToString(List<String> valueList) {
		String sValue = null;
		if (valueList != null) {
			for (String val : valueList) {
				if (val != null) {
					if (sValue == null) {
						sValue = "";
					}
					sValue += sValue.isEmpty() ? val : "\u0007" + val;
				}
			} 
		}
        return sValue;
	}
}
