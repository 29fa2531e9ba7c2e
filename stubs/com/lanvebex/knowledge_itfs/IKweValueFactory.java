// Stands in for the platform's knowledge value factory: makes scalar values, instances and instance values.
package com.lanvebex.knowledge_itfs;

import java.util.*;
import matrix.db.Context;

public interface IKweValueFactory {
    IKweValue createBoolean(Context arg0, boolean arg1);
    IKweInstance createInstanceFromType(Object arg0, IKweType arg1, Map<String, IKweValue> arg2);
    IKweValue createInteger(Context arg0, int arg1);
    IKweValue createString(Object arg0, String arg1);
    IKweValue createValueFromInstance(Context arg0, IKweInstance arg1);
}
