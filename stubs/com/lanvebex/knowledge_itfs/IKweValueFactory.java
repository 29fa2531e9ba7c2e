// Stands in for the platform's knowledge value factory: makes scalar values, instances and instance values.
package com.lanvebex.knowledge_itfs;

import java.util.*;
import matrix.db.Context;

public interface IKweValueFactory {
    IKweValue createBoolean(Context context, boolean value);
    IKweInstance createInstanceFromType(Object context, IKweType type, Map<String, IKweValue> values);
    IKweValue createInteger(Context context, int value);
    IKweValue createString(Object context, String value);
    IKweValue createValueFromInstance(Context context, IKweInstance instance);
}
