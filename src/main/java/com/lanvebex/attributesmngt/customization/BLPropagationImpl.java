package com.lanvebex.attributesmngt.customization;

import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.collaborative.CollabNotification;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweValueException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Implementation of the PropertiesPropagation extension business logic
 *   
 *
 */
public class BLPropagationImpl extends BLPropertiesAdaptor {

	public BLPropagationImpl(Context ctx, UObjectWithSelect objectWS, Map<String, AttributeElement> map){
		super(ctx, objectWS,BLConstants.OPENING_PROPAGATION_ID, map);
	}
	public BLPropagationImpl(Context ctx, UObjectWithSelect objectWS){
		super(ctx, objectWS,BLConstants.OPENING_PROPAGATION_ID);
	}
	/**
	 * @see com.lanvebex.attributesmngt.customization.BLPropertiesAdaptor#createAttributeForBL(com.lanvebex.attributesmngt.models.AttributeElement)
	 */
	@Override
	protected IKweInstance createAttributeForBL(AttributeElement attribute) {
		IKweInstance newAttributeInstance = BLServices.createNewObject(_ctx, attribute.getName(),getType("Feature"));

		addValuesToAttribute(newAttributeInstance, attribute);

		addNotificationToAttribute(newAttributeInstance);

		return newAttributeInstance;
	}

	/**
	 * Checks if two string lists contain the same elements.
	 * 
	 * @param referenceList
	 *            Reference list.
	 * @param listToCheck
	 *            List to compare.
	 * @return True if both list are equals.
	 */
	private boolean arrayEquals(List<String> referenceList, List<String> listToCheck) {
		boolean equals = false;

		if (referenceList == null) {
			referenceList = new ArrayList<String>();
		}
		if (listToCheck == null) {
			listToCheck = new ArrayList<String>();
		}

		// The comparison depends on order: [a,b] and [b,a] differ. A null list counts as empty, so
		// null equals [].
		int len = referenceList.size();
		equals = (listToCheck.size() == len);

		if (equals) {
			for (int i = 0; i < len && equals; i++) {
				String refValue = referenceList.get(i);
				String valueToCheck = listToCheck.get(i);
				// Two null elements match. A null element and a non-null one never match.
				equals = (refValue == null && valueToCheck == null);
				if (!equals) {
					equals = (refValue == null) ? valueToCheck.equals(refValue) : refValue.equals(valueToCheck);
				}
			}
		}

		return equals;
	}

	/**
	 * Checks if IknwValue has valid data and fill the attribute with it.
	 * 
	 * @param attr
	 *            Element attribute in work.
	 * @param isSendThroughBL
	 *            True if method is called from BLAttributes values otherwise.
	 * @return True if some data has been modified (value or notification)
	 * @throws KweValueException
	 */
	private boolean fillElementFromProxy(AttributeElement attr, boolean isSendThroughBL) throws KweValueException {
		boolean isFilled = false;
		boolean valueChanged = false;

		String attrName = attr.getLeafName();
		IKweValue ikwevalues = _instanceObj.getValue(_ctx, attrName);

		if (null != ikwevalues) {
			// Checking if value received is different from db value
			// If yes -> new value for attribute

			IKweValue ikwePrevValues = getPreviousValue(attrName);

			List<String> prevValues = null;
			List<String> curValues = null;

			if (null != ikwePrevValues && !ikwePrevValues.isNull()) {
				prevValues = createListValueFromIKweValue(ikwePrevValues);
			}
			if (null != ikwevalues && !ikwevalues.isNull()) {
				curValues = createListValueFromIKweValue(ikwevalues);
			}

			// A changed DB value overwrites both the DB and the displayed values. It also skips
			// the user-value check below.
			if (!arrayEquals(prevValues, curValues)) {
				// New values: updating AttributeElement
				attr.setValueDB(curValues);
				attr.setValue(curValues);
				valueChanged = true;
				isFilled = true;
			}
		}

		// The companion instance carries the report and any values adjusted by the business logic.
		ikwevalues = _instanceObj.getValue(_ctx, BLConstants.PREFIX_ATTR + attrName);

		if (null != ikwevalues) {
			IKweInstance ikweAttr = ikwevalues.instanceValue();

			if (null != ikweAttr) {
				// Search report and add it to notification
				CollabNotification notification = getReportFromInstance(ikweAttr);

				if (null != notification) {
					attr.setNotification(notification);
					isFilled = true;
				}
				if (!valueChanged) {
					// Search user values
					List<String> userValues = getValueFromInstance(ikweAttr);
					List<String> prevValues = attr.getValueDB();
					if (prevValues == null) {
						prevValues = new ArrayList<String>();
					}

					// Same size with all elements present counts as unchanged, so reordering alone
					// is ignored.
					if (userValues != null && (userValues.size() != prevValues.size() || !prevValues.containsAll(userValues))) {
						// New value for attribute

						// Fill AttributeElement using value received from
						// business logic (adjustments wanted by user)
						List<String> overloadedValues = attr.getValue();
						List<String> valuesToUpdate = new ArrayList<String>();

						// An entry already in the DB list keeps the displayed value found at its
						// position, while new entries are shown as given. For example, DB [a,b],
						// shown [A,B] and user [b,c] give shown [B,c]. This relies on getValue()
						// being parallel to getValueDB().
						for (String val : userValues) {
							int posVal = prevValues.indexOf(val);

							if (posVal >= 0) {
								valuesToUpdate.add(overloadedValues.get(posVal));
							} else {
								valuesToUpdate.add(val);
							}
						}

						attr.setValueDB(userValues);
						attr.setValue(valuesToUpdate);
						valueChanged = true;
						isFilled = true;
					}
				}
			}
		}

		// This is reached only for attributes outside the main map. Unless the business logic set
		// new values, both value lists end up null, so a report alone writes nothing.
		if (!isSendThroughBL && !valueChanged) {
			// If all data has been deleted, remove values from Attribute
			// Element
			attr.setValueDB(null);
			attr.setValue(null);
		}

		return isFilled;
	}

	/**
	 * @see com.lanvebex.attributesmngt.customization.BLPropertiesAdaptor#changeAttributeFromProxy(java.util.Map)
	 */
	@Override
	protected void changeAttributeFromProxy(Map<String, AttributeElement> attributesMapToWork) throws KweValueException {

		// Names handled in the main map are removed from this set, so the second pass never fills
		// them again.
		Set<String> attrThroughBl = getAttributesSentThoughBL();
		Map<String, AttributeElement> mapWithValues = getMapWithValues();

		// Starting by the element of the main map
		for (AttributeElement attr : attributesMapToWork.values()) {

			String attrName = attr.getLeafName();
			// Main map entries stay in the map whatever happens, so the result is not needed.
			fillElementFromProxy(attr, true);
			attrThroughBl.remove(attrName);

		}

		// Updating the AttributeElement if modified by the business logic
		if (null != mapWithValues) {
			for (Map.Entry<String, AttributeElement> entry : mapWithValues.entrySet()) {
				AttributeElement currentAttribute = entry.getValue();

				if (attrThroughBl.contains(currentAttribute.getLeafName())) {
					// Filling attribute only if it has been sent through
					// Business logic

					boolean attrFilled = fillElementFromProxy(currentAttribute, false);

					if (attrFilled) {
						// Adding entry to the main map
						attributesMapToWork.put(entry.getKey(), currentAttribute);
					}
				}
			}
		}

	}
}
