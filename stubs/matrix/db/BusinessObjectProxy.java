/*
 * Stand-in for the platform's reference to one file of an object: object id, format and file name.
 */
package matrix.db;

public class BusinessObjectProxy {
    private final String objectId;
    private final String format;
    private final String fileName;

    public BusinessObjectProxy(String objectId, String format, String fileName, boolean lock, boolean append) {
        this.objectId = objectId;
        this.format = format;
        this.fileName = fileName;
    }

    public String getObjectId() { return objectId; }
    public String getFormat() { return format; }
    public String getFileName() { return fileName; }
}
