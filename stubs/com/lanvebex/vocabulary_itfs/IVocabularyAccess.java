/*
 * Stand-in for the platform's vocabulary access interface: the NLS (display) names of vocabulary
 * elements named by their URIs, in the same order.
 */
package com.lanvebex.vocabulary_itfs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import matrix.db.Context;

public interface IVocabularyAccess {
    List<String> getNLSNamesOfElementsFromURIs(Context context, ArrayList<String> uris, Locale locale) throws BadVocURIException;
}
