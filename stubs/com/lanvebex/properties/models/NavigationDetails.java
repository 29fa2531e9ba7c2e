package com.lanvebex.properties.models;

import java.util.*;
import jakarta.json.*;

public class NavigationDetails {
    public NavigationDetails(String arg0, Boolean arg1, String arg2, Object arg3, boolean arg4, Object arg5) { /* TODO */ }
    public String getName() { /* TODO */ return null; }
    public String getRelation() { /* TODO */ return null; }
    public Map<String, List<String>> getRules() { /* TODO */ return null; }
    public String getSelect() { /* TODO */ return null; }
    public String getType() { /* TODO */ return null; }
    public boolean isFrom() { /* TODO */ return false; }
    public Boolean isMultivalued() { /* TODO */ return null; }
}
