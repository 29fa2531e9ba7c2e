/*
 * Stand-in for the platform's list of client tasks of a session.
 */
package matrix.db;

import java.util.ArrayList;

public class ClientTaskList extends ArrayList<ClientTask> {
}
