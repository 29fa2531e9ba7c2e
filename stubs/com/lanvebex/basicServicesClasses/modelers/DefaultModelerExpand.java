package com.lanvebex.basicServicesClasses.modelers;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.collaborative.TransferOptions;
import matrix.db.Context;
import matrix.util.MatrixException;

public class DefaultModelerExpand {
    public static boolean isObjectToTransfer(Context arg0, TransferOptions arg1, UObjectWithSelect arg2) throws MatrixException { /* TODO */ return false; }
}
