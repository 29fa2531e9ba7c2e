/*
 * Stand-in for a message the platform hands back to the client with a session (e.g. "#FSMP#{...}").
 */
package matrix.db;

public class ClientTask {
    private final String data;

    public ClientTask(String data) {
        this.data = data;
    }

    public String getTaskData() { return data; }
}
