package com.lanvebex.properties.models;

import java.util.*;
import jakarta.json.*;

public enum SeverityBase {
    ERROR;
    public String value() { /* TODO */ return null; }
}
