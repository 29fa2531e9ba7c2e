/*
 * Stand-in for the platform's select result on one business object: the values of each select, read
 * from the Store through Selects; several values are joined with the platform's separator "\u0007".
 */
package matrix.db;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusinessObjectWithSelect {
    static final String SEP = "\u0007";
    private final Map<String, List<String>> data = new LinkedHashMap<>();

    public BusinessObjectWithSelect(Store.Obj o, List<String> selects) {
        for (String s : selects) {
            data.put(s, Selects.evaluate(o, s));
        }
    }

    /** The value of a select; its values joined by "\u0007" when several, "" when none or not selected. */
    public String getSelectData(String select) {
        List<String> v = data.get(select);
        return v == null ? "" : String.join(SEP, v);
    }
}
