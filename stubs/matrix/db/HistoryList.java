package matrix.db;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class HistoryList extends ArrayList<History> {
    public History getElement(int arg0) throws MatrixException { /* TODO */ return null; }
}
