package com.matrixone.fcs.mcs;

import java.util.*;
import jakarta.json.*;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.util.MatrixException;

public class FileURL {
    public static String[] getFileURLs(Context arg0, String arg1, ArrayList<BusinessObjectProxy> arg2) throws MatrixException { /* TODO */ return null; }
    public static String[] getFileURLs(Context arg0, String arg1, ArrayList<BusinessObjectProxy> arg2, FileURLDefaultPolicy arg3) throws MatrixException { /* TODO */ return null; }
}
