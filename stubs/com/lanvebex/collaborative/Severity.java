package com.lanvebex.collaborative;

import java.util.*;
import jakarta.json.*;

public enum Severity {
    ERROR, INFORMATION, WARNING;
    public static Severity getSeverity(int arg0) { /* TODO */ return null; }
}
