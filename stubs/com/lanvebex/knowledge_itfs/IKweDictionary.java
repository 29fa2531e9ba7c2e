// Stands in for the platform's knowledge dictionary: finds a knowledge type by name (see KweType).
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweDictionary {
    IKweType findType(Context context, String name);
}
