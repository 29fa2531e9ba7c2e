package com.lanvebex.properties.models;

import java.util.*;
import jakarta.json.*;

public class NotificationBase {
    public NotificationBase(String arg0) { /* TODO */ }
    public String getCode() { /* TODO */ return null; }
    public String getMessage() { /* TODO */ return null; }
    public SeverityBase getSeverityBase() { /* TODO */ return null; }
    public void setCode(String arg0) { /* TODO */ }
}
