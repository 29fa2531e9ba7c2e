package matrix.db;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class RelationshipType {
    public RelationshipType(String arg0) throws MatrixException { /* TODO */ }
}
