package matrix.db;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class History {
    public String getEvent() { /* TODO */ return null; }
    public NameValueList getInfo() { /* TODO */ return null; }
    public long getTime() throws MatrixException { /* TODO */ return 0; }
    public String getUser() throws MatrixException { /* TODO */ return null; }
}
