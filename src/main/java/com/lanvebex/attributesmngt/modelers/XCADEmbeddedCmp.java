package com.lanvebex.attributesmngt.modelers;

import com.lanvebex.attributesmngt.ENOAttributesAbstract;
import com.lanvebex.basicServicesClasses.PropertiesServices;
import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOPropertiesModelerInterfaceAbstract;
import com.lanvebex.properties.itf.ENOUObjectItf;
import com.lanvebex.properties.models.NotificationBase;

import java.util.Map;

import matrix.db.Context;

/**
 * Modeler that shows every accessed attribute as read only and, on commit, refuses any attribute
 * whose key is not in ENOAttributesAbstract.externalAttrs.
 */
public class XCADEmbeddedCmp extends ENOPropertiesModelerInterfaceAbstract {

	/**
	 * checkAttributesForRead : business function called before the read of the
	 * attributes
	 *
	 * @param ctx        context
	 * @param itf        interface to the object to read
	 * @param mapAttribs Map of AttributeElement corresponding to the attributes
	 *                   that are accessed
	 * @return notification
	 */
	@Override
	public NotificationBase checkAttributesForRead(Context ctx, ENOUObjectItf itf,
			Map<String, AttributeElementAbstract> mapAttribs) {
		// every attribute is shown as read only
		NotificationBase retour = null;
		// Only the read-only flag changes here; an empty map changes nothing. The method returns
		// null, so the read itself is never refused.
		for (AttributeElementAbstract attrib : mapAttribs.values()) {
			attrib.setReadOnly(true);
		}

		return retour;
	}

	/**
	 * checkAttributesForCommit : business function called before the update of the
	 * attributes
	 *
	 * @param ctx        context
	 * @param itf        interface to the object to read
	 * @param mapAttribs Map of AttributeElement corresponding to the attributes
	 *                   that are accessed
	 * @return notification
	 */
	@Override
	public NotificationBase checkAttributesForCommit(Context ctx, ENOUObjectItf itf,
			Map<String, AttributeElementAbstract> mapAttribs) {
		NotificationBase retour = null;

		boolean isOk = true;
		// isOk starts true, so an empty map passes. The loop stops at the first key missing from
		// externalAttrs, and isOk stays false.
		for (String key : mapAttribs.keySet()) {
			isOk = ENOAttributesAbstract.externalAttrs.contains(key);
			if (!isOk)
				break;
		}

		// One non-external key is enough to refuse the whole commit, with a single notification
		// taken from the resource setting.
		if (!isOk) {
			// only external attributes may be modified
			String msg = PropertiesServices.getSettingProperty(ctx, "enoAttributesResources",
					"properties.error.xcadec.readonly");
			retour = new NotificationBase(msg);
		}
		// A null result means the commit is accepted.
		return retour;

	}
}
