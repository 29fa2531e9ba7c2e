/*
 * Base modeler whose change support depends on the environment. changeIsSupported is false only
 * when the variable ODT_DESACTIVATE_CHANGE equals exactly "true".
 */
package com.lanvebex.attributesmngt.modelers;

import java.util.logging.Logger;

public class IRPCProductModeler extends BaseERModeler {
	
	/**
	 * Logger associated to this Class
	 */
	private static final Logger _log = Logger.getLogger("com.lanvebex.attributesmngt.update.IRPCProductModeler");

	public IRPCProductModeler() {
	}

	@Override
	public boolean changeIsSupported() {
		return ! "true".equals(System.getenv("ODT_DESACTIVATE_CHANGE"));
	}
}
