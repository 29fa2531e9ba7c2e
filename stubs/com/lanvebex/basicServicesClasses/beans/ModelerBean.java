package com.lanvebex.basicServicesClasses.beans;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class ModelerBean {
    public ModelerBean(String arg0) { /* TODO */ }
    public String getPath() { /* TODO */ return null; }
    public boolean isChangeAllowed() throws MatrixException { /* TODO */ return false; }
    public boolean isConnectAllowed() throws MatrixException { /* TODO */ return false; }
}
