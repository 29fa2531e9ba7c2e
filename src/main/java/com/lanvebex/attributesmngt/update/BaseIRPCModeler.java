/*
 * Makes attributes unwritable: commitAttributes rejects any non-empty set of values with a
 * read-only notification, and checkAttributesForRead marks every attribute read-only. The commit
 * check reuses BaseERModeler, so attributes already marked read-only that carry a value get the
 * AttributeRO message.
 */
package com.lanvebex.attributesmngt.update;

import com.lanvebex.attributesmngt.ENOAttributesResourcesServices;
import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOUObjectItf;
import com.lanvebex.properties.models.NotificationBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import matrix.db.Context;

public class BaseIRPCModeler extends BaseERModeler {

	@Override
	public List<NotificationBase> commitAttributes(
			Context iContext,
			ENOUObjectItf iObject,
			Map<String,AttributeElementAbstract> iValueToCommit) {
		// IRPC objects are read-only: any commit request is rejected.
		List<NotificationBase> lResult = null;
		// An empty map returns null, meaning no notification.
		if (iValueToCommit.size() > 0) {
			lResult =  new ArrayList<>();
			String lMessage = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.IRPCReadOnly");
			NotificationBase lNotifBase = new NotificationBase(lMessage);
			lResult.add(lNotifBase );
		}
		return lResult;
	}

	@Override
	public NotificationBase checkAttributesForCommit(
			Context iContext,
			ENOUObjectItf iObject,
			Map<String, AttributeElementAbstract> iValueToCommit) {
		return super.checkAttributesForCommit(iContext, iObject, iValueToCommit);
	}

	@Override
	public NotificationBase checkAttributesForRead(
			Context iContext,
			ENOUObjectItf iObject,
			Map<String, AttributeElementAbstract> iValueToCommit) {
		// The base read check returns null, so the result is null.
		NotificationBase result = super.checkAttributesForRead(iContext, iObject, iValueToCommit );
		Iterator<Entry<String, AttributeElementAbstract>> ite = iValueToCommit.entrySet().iterator();
		while (ite.hasNext()) {
			Entry<String, AttributeElementAbstract> entry = ite.next();
			AttributeElementAbstract lAttr = entry.getValue();
			// Every attribute is marked, regardless of its key or current value.
			lAttr.setReadOnly(true);
		}
		return result;
	}

	@Override
	public boolean commitIsManaged() {
		return true;
	}

}
