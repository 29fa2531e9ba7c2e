package matrix.db;

import java.util.*;
import jakarta.json.*;

public class ClientTaskList extends ArrayList<ClientTask> {
}
