package com.lanvebex.properties.itf;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.properties.models.NotificationBase;
import com.matrixone.apps.domain.DomainObject;
import matrix.db.Context;

public interface ENOConnectModelerItf {
    NotificationBase connect(Context arg0, DomainObject arg1, boolean arg2, String arg3, String[] arg4);
    NotificationBase disconnect(Context arg0, DomainObject arg1, boolean arg2, String arg3, String[] arg4);
}
