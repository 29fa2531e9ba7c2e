package com.lanvebex.vocabulary_itfs;

import java.util.*;
import jakarta.json.*;
import matrix.db.Context;

public interface IVocabularyAccess {
    List<String> getNLSNamesOfElementsFromURIs(Context arg0, ArrayList<String> arg1, Locale arg2) throws BadVocURIException;
}
