/*
 * Base modeler that reports change as supported.
 */
package com.lanvebex.attributesmngt.modelers;

public class BaseERModelerChg extends BaseERModeler {

	@Override
	public boolean changeIsSupported() {
		return true;
	}
}
