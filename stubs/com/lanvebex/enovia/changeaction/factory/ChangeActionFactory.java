package com.lanvebex.enovia.changeaction.factory;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ChangeActionFactory {
    public static ChangeActionFactory CreateChangeActionFactory() throws MatrixException { /* TODO */ return null; }
    public String getActiveChangeOnContext(Context arg0) throws MatrixException { /* TODO */ return null; }
    public Map getChangeControlFromPidList(Context arg0, List<String> arg1) throws MatrixException { /* TODO */ return null; }
}
