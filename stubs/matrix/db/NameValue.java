package matrix.db;

import java.util.*;
import jakarta.json.*;

public class NameValue {
    public String getName() { /* TODO */ return null; }
    public String getValue() { /* TODO */ return null; }
}
