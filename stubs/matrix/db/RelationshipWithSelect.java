package matrix.db;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class RelationshipWithSelect {
    public String getSelectData(String arg0) throws MatrixException { /* TODO */ return null; }
}
