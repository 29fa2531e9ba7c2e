package com.lanvebex.basicServicesClasses.beans;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class SettingsPage {
    public SettingsPage(String arg0) { /* TODO */ }
    public SettingsPage(String arg0, boolean arg1) { /* TODO */ }
    public JsonObject getContent() { /* TODO */ return null; }
    public void setContent(JsonObject arg0) throws MatrixException { /* TODO */ }
    public void setFolder(String arg0) { /* TODO */ }
}
