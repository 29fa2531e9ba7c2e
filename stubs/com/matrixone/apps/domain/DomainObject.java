package com.matrixone.apps.domain;

import java.util.*;
import jakarta.json.*;
import com.matrixone.apps.domain.util.MapList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DomainObject extends BusinessObject {
    public DomainObject(String arg0) throws MatrixException { /* TODO */ }
    public StringList getInfoList(Context arg0, String arg1) throws MatrixException { /* TODO */ return null; }
    public String getPhysicalId(Context arg0) throws MatrixException { /* TODO */ return null; }
    public MapList getRelatedObjects(Context arg0, String arg1, String arg2, StringList arg3, StringList arg4, boolean arg5, boolean arg6, short arg7, String arg8, String arg9, int arg10) throws MatrixException { /* TODO */ return null; }
    public String getVault() throws MatrixException { /* TODO */ return null; }
    public boolean isKindOf(Context arg0, String arg1) throws MatrixException { /* TODO */ return false; }
    public static DomainObject newInstance(Context arg0, BusinessObject arg1) throws MatrixException { /* TODO */ return null; }
}
