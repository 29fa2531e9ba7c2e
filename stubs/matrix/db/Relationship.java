package matrix.db;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Relationship {
    public static RelationshipWithSelectList getSelectRelationshipData(Context arg0, String[] arg1, StringList arg2) throws MatrixException { /* TODO */ return null; }
    public BusinessObject getTo() throws MatrixException { /* TODO */ return null; }
    public void open(Context arg0) throws MatrixException { /* TODO */ }
}
