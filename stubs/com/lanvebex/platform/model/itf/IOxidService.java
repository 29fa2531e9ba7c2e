package com.lanvebex.platform.model.itf;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IOxidService {
    Object getOxidFromPid(Context arg0, String arg1) throws MatrixException;
}
