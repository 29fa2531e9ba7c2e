package com.lanvebex.knowledge_itfs;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;

public interface IKweDictionary {
    IKweType findType(Context arg0, String arg1);
}
