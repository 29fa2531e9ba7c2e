/*
 * Base modeler that reports change as supported. Its parameters carry the title "Marketing Name",
 * and getParameters builds a new parameters object on each call without using its arguments.
 */
package com.lanvebex.attributesmngt.modelers;

import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOPropertiesParameters;
import com.lanvebex.properties.itf.ENOUObjectItf;

import java.util.Map;

import matrix.db.Context;

public class ProductsModeler  extends BaseERModeler {

	@Override
	public boolean changeIsSupported() {
		return true;
	}

	@Override
	public ENOPropertiesParameters getParameters(Context context, ENOUObjectItf selectedObject,
			Map<String, AttributeElementAbstract> valueMap) {

		ENOPropertiesParameters params = new ENOPropertiesParameters();
		params.setTitle("Marketing Name");
		return params;
	}

}
