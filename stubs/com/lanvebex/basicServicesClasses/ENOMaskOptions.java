package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class ENOMaskOptions {
    public ENOMaskOptions(boolean arg0) throws MatrixException { /* TODO */ }
    public void setWithInheritance(boolean arg0) throws MatrixException { /* TODO */ }
}
