/*
 * Port modeler that only supplies parameters titled "V_FunctionalName". Both the commit and read
 * checks return null for any input, and commitIsManaged returns false, unlike the modelers built
 * on BaseERModeler.
 */
package com.lanvebex.attributesmngt.modelers;

import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOPropertiesModelerAbstract;
import com.lanvebex.properties.itf.ENOPropertiesParameters;
import com.lanvebex.properties.itf.ENOUObjectItf;
import com.lanvebex.properties.models.NotificationBase;

import java.util.Map;

import matrix.db.Context;

public class VPMPortModeler  extends ENOPropertiesModelerAbstract {

	@Override
	public ENOPropertiesParameters getParameters(Context context, ENOUObjectItf selectedObject,
			Map<String, AttributeElementAbstract> valueMap) {
		// Each call builds a new parameters object in which only the title is set. The arguments
		// are not used.
		ENOPropertiesParameters params = new ENOPropertiesParameters();
		params.setTitle("V_FunctionalName");
		return params;
	}


	@Override
	public NotificationBase checkAttributesForCommit(Context context, ENOUObjectItf itf,
			Map<String, AttributeElementAbstract> valueMap) {
		return null;
	}

	@Override
	public NotificationBase checkAttributesForRead(Context context, ENOUObjectItf itf,
			Map<String, AttributeElementAbstract> valueMap) {
		return null;
	}


	@Override
	public boolean commitIsManaged() {
		return false;
	}
}
