/*
 * Builds and reads back the business-logic view of attributes for the initialization extension.
 * createAttributeForBL makes a Feature-typed instance per attribute and copies visibility,
 * read-only, authorized values and values onto it through inherited helpers.
 * changeAttributeFromProxy later looks up each mapped attribute's instance on _instanceObj and
 * merges its flags into the element; attributes without an instance stay unchanged.
 */
package com.lanvebex.attributesmngt.customization;

import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweValueException;

import java.util.Map;

import matrix.db.Context;

/**
 * Implementation of the Propertiesinitialization extension business logic
 *   
 *
 */
public class BLInitializationImpl extends BLPropertiesAdaptor {

	public BLInitializationImpl(Context ctx, UObjectWithSelect objectWS, Map<String, AttributeElement> map){
		super(ctx, objectWS,BLConstants.OPENING_INITIALIZATION_ID, map);
	}
	public BLInitializationImpl(Context ctx, UObjectWithSelect objectWS){
		super(ctx, objectWS, BLConstants.OPENING_INITIALIZATION_ID);
	}
	/**
	 * @see com.lanvebex.attributesmngt.customization.BLPropertiesAdaptor#createAttributeForBL(com.lanvebex.attributesmngt.models.AttributeElement)
	 */
	@Override
	protected IKweInstance createAttributeForBL(AttributeElement attribute) {
		IKweInstance newAttributeInstance = BLServices.createNewObject(_ctx, attribute.getName(),getType("Feature"));

		addVisibilityToAttribute(newAttributeInstance, attribute);
		addReadOnlyToAttribute(newAttributeInstance, attribute);
		addAuthorizedValuesToAttribute(newAttributeInstance, attribute);
		addValuesToAttribute(newAttributeInstance, attribute);

		return newAttributeInstance;
	}

	/**
	 * @see com.lanvebex.attributesmngt.customization.BLPropertiesAdaptor#changeAttributeFromProxy(java.util.Map)
	 */
	@Override
	protected void changeAttributeFromProxy(Map<String, AttributeElement> attributesMapToWork) throws KweValueException {
		for (AttributeElement attr : attributesMapToWork.values()) {
			String attrName = attr.getLeafName();
			// The key is the prefix plus the leaf name, so leaf "weight" is read from
			// "attr_weight".
			IKweValue kweattr = _instanceObj.getValue(_ctx, BLConstants.PREFIX_ATTR + attrName);

			if (null == kweattr) {
				continue;
			}

			IKweInstance ikweAttr = kweattr.instanceValue();

			if (null == ikweAttr) {
				continue;
			}

			Boolean isReadOnly = getReadOnlyFromInstance(ikweAttr);

			// Read-only is combined with OR: the element locks if either side says true, and a
			// null on either side counts as false.
			attr.setReadOnly(Boolean.TRUE.equals(attr.isReadOnly()) || Boolean.TRUE.equals(isReadOnly));

			Boolean isVisible = getVisibilityFromInstance(ikweAttr);

			// Visibility is combined with AND: a visible element with a null instance value ends
			// up hidden.
			attr.setVisible(Boolean.TRUE.equals(attr.getVisible()) && Boolean.TRUE.equals(isVisible));

			setAuthorizedValuesFromInstance(ikweAttr, attr);

		}
	}

	
}
