package com.lanvebex.attributesmngt.customization;

import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;

import java.util.Map;

import matrix.db.Context;

/**
 * Factory of business logic
 * 
 *
 */
public class BLFactory {

	/**
	 * Creates a business logic for a initialization extension
	 * 
	 * @param ctx
	 *            Matrix context.
	 * @param objWithSelect
	 *            Object from the initialization extension.
	 * @param primaryAttributesMap
	 *            Primary attributes information map.
	 * @return New business logic for initialization extension.
	 */
	public static IBLProperties getInitializationBL(Context ctx, UObjectWithSelect objWithSelect,
			Map<String, AttributeElement> primaryAttributesMap) {
		// Every call returns a new instance. Nothing is cached or shared between calls.
		return new BLInitializationImpl(ctx, objWithSelect, primaryAttributesMap);
	}

	/**
	 * Creates a business logic for a initialization extension
	 * 
	 * @param ctx
	 *            Matrix context.
	 * @param objWithSelect
	 *            Object from the initialization extension.
	 * @return New business logic for initialization extension.
	 */
	public static IBLProperties getInitializationBL(Context ctx, UObjectWithSelect objWithSelect) {
		// Same as the overload above, but no primary attributes map is passed to the business
		// logic.
		return new BLInitializationImpl(ctx, objWithSelect);
	}

	/**
	 * Creates a business logic for a propagation extension
	 * 
	 * @param ctx
	 *            Matrix context.
	 * @param objWithSelect
	 *            Object from the propagation extension.
	 * @param primaryAttributesMap
	 *            Primary attributes information map.
	 * @return New business logic for propagation extension.
	 */
	public static IBLProperties getPropagationBL(Context ctx, UObjectWithSelect objWithSelect,
			Map<String, AttributeElement> primaryAttributesMap) {
		// Propagation business logic is registered under OPENING_PROPAGATION_ID, and
		// initialization under OPENING_INITIALIZATION_ID.
		return new BLPropagationImpl(ctx, objWithSelect, primaryAttributesMap);
	}

	/**
	 * Creates a business logic for a propagation extension
	 * 
	 * @param ctx
	 *            Matrix context.
	 * @param objWithSelect
	 *            Object from the propagation extension.
	 * @return New business logic for propagation extension.
	 */
	public static IBLProperties getPropagationBL(Context ctx, UObjectWithSelect objWithSelect) {
		// Same as the overload above, but without a primary attributes map.
		return new BLPropagationImpl(ctx, objWithSelect);
	}

}
