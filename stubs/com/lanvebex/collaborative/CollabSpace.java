package com.lanvebex.collaborative;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class CollabSpace {
    public CollabSpace() {}
    public void setCollabSpaceID(String arg0) throws MatrixException { /* TODO */ }
}
