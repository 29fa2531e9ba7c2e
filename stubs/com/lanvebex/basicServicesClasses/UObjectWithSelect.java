package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.properties.itf.ENOUObjectItf;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.MapList;
import matrix.db.Context;
import matrix.db.HistoryList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class UObjectWithSelect implements ENOUObjectItf {
    public boolean isMibObject;
    public UObjectWithSelect(DomainObject arg0) throws MatrixException { /* TODO */ }
    public UObjectWithSelect(String arg0, BusinessObjectWrapper arg1) throws MatrixException { /* TODO */ }
    public boolean checkAccess(Context arg0, int arg1) throws MatrixException { /* TODO */ return false; }
    public boolean exists(Context arg0) throws MatrixException { /* TODO */ return false; }
    public DomainObject getBus() { /* TODO */ return null; }
    public BusinessObjectWrapper getBusWrapper() throws MatrixException { /* TODO */ return null; }
    public HistoryList getFilteredHistory(Context arg0, StringList arg1, boolean arg2, Object arg3, long arg4, long arg5, boolean arg6, boolean arg7, int arg8) throws MatrixException { /* TODO */ return null; }
    public String getId(Context arg0) throws MatrixException { /* TODO */ return null; }
    public String getMQLType() throws MatrixException { /* TODO */ return null; }
    public GenericServiceConstants.MetaType getMetatype() { /* TODO */ return null; }
    public String getName() { /* TODO */ return null; }
    public String getPhysicalId(Context arg0) { /* TODO */ return null; }
    public DomainRelationship getRel() throws MatrixException { /* TODO */ return null; }
    public MapList getRelatedObjects(Context arg0, String arg1, String arg2, StringList arg3, StringList arg4, boolean arg5, boolean arg6, short arg7, String arg8, String arg9, int arg10) { /* TODO */ return null; }
    public String getSelectData(Context arg0, String arg1) throws MatrixException { /* TODO */ return null; }
    public String getType(Context arg0) { /* TODO */ return null; }
    public boolean isIRPC(Context arg0) { /* TODO */ return false; }
    public boolean isRelationship() { /* TODO */ return false; }
    public static UObjectWithSelect newInstance(Context arg0, String arg1) { /* TODO */ return null; }
    public static UObjectWithSelect newInstance(Context arg0, String arg1, String arg2) { /* TODO */ return null; }
    public static UObjectWithSelect newInstance(Context arg0, String arg1, String arg2, String arg3) throws MatrixException { /* TODO */ return null; }
    public void setSelectDataInCache(Context arg0, Hashtable<String, StringList> arg1) throws MatrixException { /* TODO */ }
    public void setType(String arg0) { /* TODO */ }
    public void useCaching(boolean arg0) throws MatrixException { /* TODO */ }
}
