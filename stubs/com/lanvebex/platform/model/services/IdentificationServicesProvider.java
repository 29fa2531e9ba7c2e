package com.lanvebex.platform.model.services;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.platform.model.itf.IOxidService;
import matrix.util.MatrixException;

public class IdentificationServicesProvider {
    public static IOxidService getOxidService() throws MatrixException { /* TODO */ return null; }
}
