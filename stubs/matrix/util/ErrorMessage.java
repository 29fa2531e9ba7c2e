package matrix.util;

import java.util.*;
import jakarta.json.*;

public class ErrorMessage {
    public int getErrorCode() { /* TODO */ return 0; }
    public String getMessage() { /* TODO */ return null; }
}
