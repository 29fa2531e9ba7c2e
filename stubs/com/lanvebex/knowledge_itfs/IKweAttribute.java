package com.lanvebex.knowledge_itfs;

import java.util.*;
import jakarta.json.*;

public interface IKweAttribute {
    String getName();
    IKweType getType();
}
