package com.lanvebex.collaborative;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class TOSClassFactory {
    public static TransferOptions createTransferOptions() throws MatrixException { /* TODO */ return null; }
}
