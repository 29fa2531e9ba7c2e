// Stands in for the platform's knowledge instance: an instance of a knowledge type holding values by attribute name.
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweInstance {
    IKweType getType();
    IKweValue getValue(Context context, String name);
    void setValue(Object context, String name, IKweValue value);
}
