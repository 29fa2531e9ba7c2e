/*
 * Stand-in for the platform's interface of modelers that make or break connections themselves
 * (a relationship modeler may implement it; the update job then calls it for connect/disconnect).
 */
package com.lanvebex.properties.itf;

import com.lanvebex.properties.models.NotificationBase;
import com.matrixone.apps.domain.DomainObject;

import matrix.db.Context;

public interface ENOConnectModelerItf {
    NotificationBase connect(Context context, DomainObject object, boolean from, String relation, String[] physicalIds);

    NotificationBase disconnect(Context context, DomainObject object, boolean from, String relation, String[] physicalIds);
}
