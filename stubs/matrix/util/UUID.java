package matrix.util;

import java.util.*;
import jakarta.json.*;

public class UUID {
    public static String getNewUUIDString() throws MatrixException { /* TODO */ return null; }
}
