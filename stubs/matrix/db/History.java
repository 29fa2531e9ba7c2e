/*
 * Stand-in for one platform history record of an object, read from a Store.HistoryRecord.
 */
package matrix.db;

import matrix.util.MatrixException;

public class History {
    private final Store.HistoryRecord record;

    public History(Store.HistoryRecord record) {
        this.record = record;
    }

    public String getEvent() { return record.event; }

    /**
     * The record's information, in its order. A modify record is given as the platform writes it:
     * name (the attribute), value (the new value), was; the store keeps it as attribute, new, was.
     */
    public NameValueList getInfo() {
        NameValueList list = new NameValueList();
        boolean modify = "modify".equals(record.event);
        record.info.forEach((k, v) -> list.add(new NameValue(
                modify && "attribute".equals(k) ? "name" : modify && "new".equals(k) ? "value" : k, v)));
        return list;
    }

    public long getTime() throws MatrixException { return record.time; }

    /** The user as the platform writes it in history: "user: name". */
    public String getUser() throws MatrixException { return "user: " + record.user; }
}
