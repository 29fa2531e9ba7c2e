package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.collaborative.Owner;
import com.lanvebex.collaborative.TransferOptions;
import matrix.db.Context;
import matrix.util.MatrixException;

public class TOSServiceImplementation {
    public static Map<String, SubResponse> updateOwner(Context arg0, List<String> arg1, Map<String, UObjectWithSelect> arg2, Owner arg3, List<String> arg4, TransferOptions arg5, boolean arg6) throws MatrixException { /* TODO */ return null; }
}
