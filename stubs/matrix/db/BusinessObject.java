package matrix.db;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObject {
    protected BusinessObject() {}
    public BusinessObject(String arg0) throws MatrixException { /* TODO */ }
    public BusinessObject(String arg0, String arg1, String arg2, String arg3) throws MatrixException { /* TODO */ }
    public void addRelatedObjects(Context arg0, RelationshipType arg1, boolean arg2, String[] arg3) throws MatrixException { /* TODO */ }
    public void disconnect(Context arg0, RelationshipType arg1, boolean arg2, BusinessObject arg3) throws MatrixException { /* TODO */ }
    public boolean exists(Context arg0) throws MatrixException { /* TODO */ return false; }
    public String getObjectId(Context arg0) throws MatrixException { /* TODO */ return null; }
    public Policy getPolicy(Context arg0) throws MatrixException { /* TODO */ return null; }
    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context arg0, String[] arg1, StringList arg2) throws MatrixException { /* TODO */ return null; }
}
