/*
 * Stand-in for the platform's list of history records.
 */
package matrix.db;

import java.util.ArrayList;
import matrix.util.MatrixException;

public class HistoryList extends ArrayList<History> {
    public History getElement(int index) throws MatrixException {
        return get(index);
    }
}
