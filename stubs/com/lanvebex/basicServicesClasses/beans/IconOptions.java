package com.lanvebex.basicServicesClasses.beans;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class IconOptions {
    public IconOptions() {}
    public void setIncludeSubtype(boolean arg0) throws MatrixException { /* TODO */ }
}
