package com.lanvebex.attributesmngt.update;

import java.util.logging.Logger;

public class IRPCProductModeler extends BaseERModeler {

	private static final Logger _log = Logger.getLogger("com.lanvebex.attributesmngt.update.IRPCProductModeler");
	

	@Override
	public boolean changeIsSupported() {
		// Change is supported unless disabled through the environment
		return ! "true".equals(System.getenv("ODT_DESACTIVATE_CHANGE"));
	}
}
