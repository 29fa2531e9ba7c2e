package com.lanvebex.properties.itf;

import java.util.*;
import jakarta.json.*;

public class ENOeditattributeCommitResult {
    public ENOeditattributeCommitResult() {}
    public boolean Succeeded() { /* TODO */ return false; }
    public String getMessage() { /* TODO */ return null; }
    public String getNlsMessage() { /* TODO */ return null; }
    public boolean hasSucceeded() { /* TODO */ return false; }
    public void setNlsMessage(String arg0) { /* TODO */ }
}
