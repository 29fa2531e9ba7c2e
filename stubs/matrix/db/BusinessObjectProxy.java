package matrix.db;

import java.util.*;
import jakarta.json.*;

public class BusinessObjectProxy {
    public BusinessObjectProxy(String arg0, String arg1, String arg2, boolean arg3, boolean arg4) { /* TODO */ }
}
