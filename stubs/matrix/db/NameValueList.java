/*
 * Stand-in for the platform's list of name/value pairs.
 */
package matrix.db;

import java.util.ArrayList;

public class NameValueList extends ArrayList<NameValue> {
}
