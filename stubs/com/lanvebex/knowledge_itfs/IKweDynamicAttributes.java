package com.lanvebex.knowledge_itfs;

import java.util.*;
import jakarta.json.*;

public interface IKweDynamicAttributes {
    void addAttribute(String arg0, IKweType arg1);
    void addTypeSupport(IKweType arg0);
}
