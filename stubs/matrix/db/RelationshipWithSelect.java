/*
 * Stand-in for the platform's select result on one connection: the values of each select from the Store.
 */
package matrix.db;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import matrix.util.MatrixException;

public class RelationshipWithSelect {
    private final Map<String, List<String>> data = new LinkedHashMap<>();

    public RelationshipWithSelect(Store.Obj o, List<String> selects) {
        for (String s : selects) {
            data.put(s, Selects.evaluate(o, s));
        }
    }

    /** The value of a select; several values joined by "\u0007", "" when none. */
    public String getSelectData(String select) throws MatrixException {
        List<String> v = data.get(select);
        return v == null ? "" : String.join(BusinessObjectWithSelect.SEP, v);
    }
}
