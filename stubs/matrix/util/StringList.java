package matrix.util;

import java.util.*;
import jakarta.json.*;

public class StringList extends ArrayList<String> {
    public StringList() {}
    public StringList(int arg0) { /* TODO */ }
    public StringList(String arg0) { /* TODO */ }
    public StringList(String[] arg0) throws MatrixException { /* TODO */ }
    public StringList(StringList arg0) { /* TODO */ }
    public List<String> toList() throws MatrixException { /* TODO */ return null; }
}
