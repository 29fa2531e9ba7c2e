package com.lanvebex.i3dx.lwc;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class LWCEvent {
    public LWCEvent(String arg0, boolean arg1, String arg2, String arg3) throws MatrixException { /* TODO */ }
    public void setInstanceOf(String arg0) throws MatrixException { /* TODO */ }
    public void setOwnerId(String arg0) throws MatrixException { /* TODO */ }
}
