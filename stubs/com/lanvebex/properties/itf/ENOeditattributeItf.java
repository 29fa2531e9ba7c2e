package com.lanvebex.properties.itf;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public interface ENOeditattributeItf {
    StringList getAttributeIds(Context arg0, String arg1);
    void getAuthorizedValues(Context arg0, String arg1, StringList arg2, StringList arg3) throws MatrixException;
    void getMinMaxValues(Context arg0, String arg1, StringBuffer arg2, StringBuffer arg3, StringBuffer arg4, StringBuffer arg5) throws MatrixException;
    String getNLSName(Context arg0, String arg1) throws MatrixException;
    String getName(Context arg0, String arg1);
    String getType(Context arg0, String arg1) throws MatrixException;
    String getUnit(Context arg0, String arg1) throws MatrixException;
    StringList getValueForDisplay(Context arg0, String arg1);
    boolean isMultivaluated(Context arg0, String arg1) throws MatrixException;
    boolean isReadonly(Context arg0, String arg1) throws MatrixException;
}
