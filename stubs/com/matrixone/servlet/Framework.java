package com.matrixone.servlet;

import java.util.*;
import jakarta.json.*;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import matrix.util.MatrixException;

public class Framework {
    public static String getFullClientSideURL(HttpServletRequest arg0, HttpServletResponse arg1, String arg2) throws MatrixException { /* TODO */ return null; }
}
