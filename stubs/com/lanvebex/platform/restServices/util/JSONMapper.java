package com.lanvebex.platform.restServices.util;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class JSONMapper {
    public JSONMapper() {}
    public <T> T getJavaObject(String arg0, Class<T> arg1) throws MatrixException { /* TODO */ return null; }
}
