package com.lanvebex.attributesmngt;

import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.attributesmngt.models.AttributeResultLink;
import com.lanvebex.attributesmngt.models.ENOAttributeResults;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;

import java.util.Map;
import java.util.logging.Logger;

import matrix.db.Context;

/**
 * <b>ENOAttributesBase</b>
 * Abstract class (A sub classe must be done)
 * */
public abstract class ENOAttributesBase extends ENOAttributesMultiselImpl {
	
	/**
	 * The object whose attributes are read. It is null when built with the no-argument
	 * constructor.
	 */
	protected UObjectWithSelect   					                _object                      = null;
	
	/***********************************************************************/

	/***************************** Constructor *****************************/

  /****************************** [Custom] *******************************/

  /**
   * Constructor without context and object
   * */
	protected ENOAttributesBase () {
		// Leaves context and object null, so getAllAttribute needs _object to be set before it is
		// called.
		this(null, null);
	}

  /**
   * Constructor building the object from its id and attribute name
   * */
	protected ENOAttributesBase (Context context, String objectId, String attributeName) {
		// Builds the object from its id and attribute name, then uses the template constructor.
		this(context, UObjectWithSelect.newInstance(context, objectId, attributeName));
	}

	/****************************** [Template] *****************************/

  /**
   * Constructor with the context and the object
   * */
	protected ENOAttributesBase (Context context, UObjectWithSelect object) {
    super (context);
		
		_object = object;
	}
	
  /**
   * Init attribute map: registers the object once if no link exists yet
   */
	private void initialize() {
  	// Registers the object only when no link exists yet, so repeated calls never add it twice. Its
  	// position is always 0.
  	if (_links == null || _links.isEmpty()) {
    	ENOAttributesImpl attr = new ENOAttributesImpl(_context, _object);
    	// Keyed by physical id. getAllAttribute must look it up with the same key.
    	_links.put (_object.getPhysicalId (_context), new AttributeResultLink (attr, new ENOAttributeResults(), 0));
    }
	}

  /**
   * Returns all information on all attributes as a map
   * 
   * @return Map of attribute elements
   * */
  protected Map<String, AttributeElement> getAllAttribute () throws Exception {
  	return this.getAllAttribute (null);
  }

  /**
   * Returns all information on all attributes as a map
   * The context argument is not used, the stored context is
   * 
   * @return Map of attribute elements
   * */
	protected  Map<String, AttributeElement> getAllAttribute (Context context) throws Exception {
  	// Must run first so that the link for the object exists before the map is built.
  	initialize ();
    return createSimpleMap (_object.getPhysicalId (_context));
  }

	private static final Logger _log = Logger.getLogger ("com.lanvebex.attributesmngt.ENOAttributesBase");

}
