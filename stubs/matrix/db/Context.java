/*
 * Stand-in for the platform's session context: the signed-in user, locale, custom data, client tasks
 * (messages the platform hands back to the client) and a transaction over the in-memory Store.
 */
package matrix.db;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.util.MatrixException;

public class Context {
    private final String user;
    private Locale locale = Locale.ENGLISH;
    private final Map<String, String> customData = new HashMap<>();
    private final ClientTaskList clientTasks = new ClientTaskList();
    private Object snapshot;
    /** The number of client tasks when the transaction started: an abort drops the ones added since. */
    private int tasksAtStart;
    private boolean adminContext;

    public Context(String user) {
        this.user = user;
    }

    public void start(boolean update) throws MatrixException {
        if (snapshot == null) {
            snapshot = Store.get().snapshot();
            tasksAtStart = clientTasks.size();
        }
    }

    public void commit() throws MatrixException {
        snapshot = null;
    }

    public void abort() throws MatrixException {
        if (snapshot != null) {
            Store.get().restore(snapshot);
            clientTasks.subList(Math.min(tasksAtStart, clientTasks.size()), clientTasks.size()).clear();
            snapshot = null;
        }
    }

    public boolean isTransactionActive() throws MatrixException {
        return snapshot != null;
    }

    public ClientTaskList getClientTasks() {
        return clientTasks;
    }

    public void updateClientTasks() throws MatrixException {
    }

    public String getCustomData(String key) throws MatrixException {
        return customData.get(key);
    }

    public void setCustomData(String key, String value) throws MatrixException {
        customData.put(key, value);
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) throws MatrixException {
        this.locale = locale;
    }

    public String getTenant() throws MatrixException {
        return "";
    }

    public boolean isTenant() throws MatrixException {
        return false;
    }

    public String getUser() {
        return user;
    }

    /** Whether the code switched this context to the platform's admin rights (ContextHelper). */
    public boolean isAdminContext() {
        return adminContext;
    }

    public void setAdminContext(boolean adminContext) {
        this.adminContext = adminContext;
    }

    public void shutdown() throws MatrixException {
        if (snapshot != null) {
            abort();
        }
    }
}
