package com.lanvebex.knowledge_itfs;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;

public interface IKweInstance {
    IKweType getType();
    IKweValue getValue(Context arg0, String arg1);
    void setValue(Object arg0, String arg1, IKweValue arg2);
}
