package matrix.db;

import java.util.*;
import jakarta.json.*;
import matrix.util.MatrixException;

public class MQLCommand {
    public MQLCommand() {}
    public boolean executeCommand(Context arg0, String arg1, List<String> arg2) throws MatrixException { /* TODO */ return false; }
    public String getError() throws MatrixException { /* TODO */ return null; }
    public String getResult() throws MatrixException { /* TODO */ return null; }
}
