package com.lanvebex.attributesmngt.models;

import java.util.*;
import jakarta.json.*;

public class RangeClass {
    public RangeClass() {}
    public int getPosition() { /* TODO */ return 0; }
    public String getValue() { /* TODO */ return null; }
    public void setNls(String arg0) { /* TODO */ }
    public void setPosition(int arg0) { /* TODO */ }
    public void setValue(String arg0) { /* TODO */ }
}
