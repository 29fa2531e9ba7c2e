package com.lanvebex.vocabulary_itfs;

import java.util.*;
import jakarta.json.*;

public class VocabularyManager {
    public static IVocabularyAccess getVocabularyAccess() { /* TODO */ return null; }
}
