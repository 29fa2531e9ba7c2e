package com.lanvebex.collaborative;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class Organization {
    public Organization() {}
    public void setOrgID(String arg0) throws MatrixException { /* TODO */ }
}
