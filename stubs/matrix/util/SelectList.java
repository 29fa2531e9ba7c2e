/*
 * Stand-in for the platform's list of select expressions: a StringList.
 */
package matrix.util;

public class SelectList extends StringList {
    public SelectList() {}
}
