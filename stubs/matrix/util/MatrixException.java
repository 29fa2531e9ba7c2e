package matrix.util;

import java.util.*;
import jakarta.json.*;

public class MatrixException extends Exception {
    public Vector getMessages() { /* TODO */ return null; }
}
