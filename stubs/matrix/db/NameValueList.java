package matrix.db;

import java.util.*;
import jakarta.json.*;

public class NameValueList extends ArrayList<NameValue> {
}
