package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class BusinessObjectWrapper extends BusinessObject {
    public static BusinessObjectWrapper newInstance(Context arg0, String arg1) throws MatrixException { /* TODO */ return null; }
}
