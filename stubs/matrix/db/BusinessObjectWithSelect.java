package matrix.db;

import java.util.*;
import jakarta.json.*;

public class BusinessObjectWithSelect {
    public String getSelectData(String arg0) { /* TODO */ return null; }
}
