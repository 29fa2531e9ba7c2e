package matrix.db;

import java.util.*;
import jakarta.json.*;

public class ClientTask {
    public String getTaskData() { /* TODO */ return null; }
}
