package com.lanvebex.vocabulary_itfs;

import java.util.*;
import jakarta.json.*;

public class BadVocURIException extends Exception {
}
