package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;

public class ENOAttributesMapServices {
    public ENOAttributesMapServices() {}
    public JsonObject getIndexedAttributes(Context arg0, String arg1, List<String> arg2) { /* TODO */ return null; }
}
