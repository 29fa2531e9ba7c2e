package com.lanvebex.attributesmngt.customization;

/**
 * Constants for static attribute definitions of BLInitialization and
 * BLPropagation
 * 
 *
 */
public class BLConstants {
	protected static final String PROP_READONLY = "readOnly";
	protected static final String PROP_VISIBILITY = "visible";
	protected static final String PROP_VALUE = "value";
	protected static final String PROP_AUTHORIZED_VALUE = "authorizedValues";
	protected static final String PROP_REPORT = "report";
	protected static final String PROP_REPORT_MESSAGE = "message";
	protected static final String PROP_REPORT_SEVERITY = "severity";

	/* Extension ids used to hook the handlers */
	protected static final String OPENING_INITIALIZATION_ID = "PropertiesInitialization";
	protected static final String OPENING_PROPAGATION_ID = "PropertiesPropagation";
	/**
	 * Prefixed to an attribute leaf name to find its companion instance, which holds the readOnly,
	 * visible, authorizedValues and report properties.
	 */
	protected static final String PREFIX_ATTR = "attr_";

}
