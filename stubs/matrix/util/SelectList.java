package matrix.util;

import java.util.*;
import jakarta.json.*;

public class SelectList extends StringList {
    public SelectList() {}
}
