package com.lanvebex.basicServicesClasses.itf;

import java.util.*;
import jakarta.json.*;

public abstract class ObjectWrapperAbstract {
    public ObjectWrapperAbstract(String id) { /* TODO */ }
    public List<String> getAttribute(String arg0) { /* TODO */ return null; }
}
