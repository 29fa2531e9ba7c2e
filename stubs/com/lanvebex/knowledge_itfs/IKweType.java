// Stands in for the platform's knowledge type: its name, its attributes and values of it.
package com.lanvebex.knowledge_itfs;

import java.util.*;
import matrix.db.Context;

public interface IKweType {
    IKweValue createNonNullValue(Context context, Object value);
    Map<String, IKweAttribute> getAttributes(boolean rootFirst);
    String getName();
}
