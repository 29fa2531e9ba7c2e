package com.lanvebex.properties.itf;

import java.util.*;
import jakarta.json.*;

public class ENOPropertiesParameters {
    public ENOPropertiesParameters() {}
    public String getTitle() { /* TODO */ return null; }
    public void setTitle(String arg0) { /* TODO */ }
}
