package com.lanvebex.knowledge_itfs;

import java.util.*;
import jakarta.json.*;

public class KweValueException extends Exception {
}
