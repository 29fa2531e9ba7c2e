package com.lanvebex.knowledge_itfs;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;

public interface IKweType {
    IKweValue createNonNullValue(Context arg0, Object arg1);
    Map<String, IKweAttribute> getAttributes(boolean arg0);
    String getName();
}
