/*
 * Makes objects read-only. A commit with any edits gives one IRPCReadOnly notification instead of
 * writing, and the read check marks every attribute read-only after the base read check. The
 * commit checks are the inherited ones.
 */
package com.lanvebex.attributesmngt.modelers;

import com.lanvebex.attributesmngt.ENOAttributesResourcesServices;
import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOUObjectItf;
import com.lanvebex.properties.models.NotificationBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import matrix.db.Context;

public class BaseIRPCModeler  extends BaseERModeler {

	@Override
	public List<NotificationBase> commitAttributes(Context context,	ENOUObjectItf selectedObject,
			Map<String, AttributeElementAbstract> valueMap) {

		List<NotificationBase> previousNotifications = null;
		if (valueMap.size() > 0) {
			// An empty map gives null. Any other map gives a single notification, and no lock
			// check, change log or command takes place.
			previousNotifications = new ArrayList<NotificationBase>();
			String completeMessage = ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.IRPCReadOnly");
			previousNotifications.add(new NotificationBase(completeMessage));
		}
		return previousNotifications;
	}

	
	@Override
	public NotificationBase checkAttributesForCommit(Context context, ENOUObjectItf selectedObject,
			Map<String, AttributeElementAbstract> valueMap) {
		
		return super.checkAttributesForCommit(context, selectedObject, valueMap);
	}

	
	@Override
	public NotificationBase checkAttributesForRead(Context context, ENOUObjectItf selectedObject,
			Map<String, AttributeElementAbstract> valueMap) {
		NotificationBase cpNotificationBase = super.checkAttributesForRead(context, selectedObject, valueMap);

			// Every element is set read-only whatever its value. The base result, which is null in
			// BaseERModeler, is returned unchanged.
			for (Entry<String, AttributeElementAbstract> attrEntry : valueMap.entrySet()) {
				AttributeElementAbstract valElt = attrEntry.getValue();
				valElt.setReadOnly(true);
			}
	
			return cpNotificationBase;
	}

	
	@Override
	public boolean commitIsManaged() {
		return true;
	}
}
