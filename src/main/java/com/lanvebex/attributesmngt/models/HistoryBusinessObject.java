package com.lanvebex.attributesmngt.models;

import java.util.*;
import jakarta.json.*;

public class HistoryBusinessObject {
    public HistoryBusinessObject() {}
    public String getIconType() { /* TODO */ return null; }
    public String getId() { /* TODO */ return null; }
    public String getLabel() { /* TODO */ return null; }
    public String getName() { /* TODO */ return null; }
    public String getRevision() { /* TODO */ return null; }
    public String getType() { /* TODO */ return null; }
    public void setIconType(String arg0) { /* TODO */ }
    public void setId(String arg0) { /* TODO */ }
    public void setLabel(String arg0) { /* TODO */ }
    public void setName(String arg0) { /* TODO */ }
    public void setRevision(String arg0) { /* TODO */ }
    public void setType(String arg0) { /* TODO */ }
}
