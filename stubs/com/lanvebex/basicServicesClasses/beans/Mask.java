package com.lanvebex.basicServicesClasses.beans;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class Mask {
    public Mask(String arg0) { /* TODO */ }
    public JsonObject getContent() throws MatrixException { /* TODO */ return null; }
    public String getOOTBReplaced() throws MatrixException { /* TODO */ return null; }
    public String getRevision() throws MatrixException { /* TODO */ return null; }
    public void setContent(JsonObject arg0) { /* TODO */ }
    public void setFolder(String arg0) { /* TODO */ }
    public void setOOTBReplaced(String arg0) throws MatrixException { /* TODO */ }
    public void setRevision(String arg0) throws MatrixException { /* TODO */ }
}
