/*
 * Stand-in for the platform's list of strings (select results, select lists): a plain ArrayList.
 */
package matrix.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringList extends ArrayList<String> {
    public StringList() {}
    public StringList(int capacity) { super(Math.max(capacity, 0)); }
    public StringList(String value) { add(value); }
    public StringList(String[] values) throws MatrixException { if (values != null) { addAll(Arrays.asList(values)); } }
    public StringList(StringList values) { if (values != null) { addAll(values); } }
    public List<String> toList() throws MatrixException { return new ArrayList<>(this); }
}
