package matrix.db;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class Policy {
    public String getName() throws MatrixException { /* TODO */ return null; }
}
