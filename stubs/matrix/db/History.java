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

    /** The record's information, in its order (a modify record: name, value, was, as the platform writes it). */
    public NameValueList getInfo() {
        NameValueList list = new NameValueList();
        record.info.forEach((k, v) -> list.add(new NameValue(k, v)));
        return list;
    }

    public long getTime() throws MatrixException { return record.time; }

    /** The user as the platform writes it in history: "user: name". */
    public String getUser() throws MatrixException { return "user: " + record.user; }
}
