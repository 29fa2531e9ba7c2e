package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class StringServices {
    public static List<String> commonChars(String arg0, List<String> arg1, boolean arg2) throws MatrixException { /* TODO */ return null; }
}
