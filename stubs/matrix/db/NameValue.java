/*
 * Stand-in for one name/value pair of a platform history record's information.
 */
package matrix.db;

public class NameValue {
    private final String name;
    private final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
}
