package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class FolderServices {
    public static boolean isFolder(String arg0) throws MatrixException { /* TODO */ return false; }
}
