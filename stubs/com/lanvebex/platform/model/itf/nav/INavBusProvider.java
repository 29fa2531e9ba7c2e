package com.lanvebex.platform.model.itf.nav;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface INavBusProvider {
    Object createNavBusConnection(Context arg0, Object arg1) throws MatrixException;
}
