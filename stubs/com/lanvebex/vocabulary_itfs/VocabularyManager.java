/*
 * Stand-in for the platform's vocabulary manager. The NLS name of a vocabulary URI
 * ("<vocabulary>:<key>", possibly after a path: "a/b/ds6w:label") is the key's entry in the message
 * catalog PLMVocabulary_<vocabulary> for the locale (EnoviaResourceBundle, the catalog the attribute
 * code reads for the same names), or, when the catalog has none, the key humanised: split at its
 * capitals and capitalised ("reservedBy" gives "Reserved By"). The answer is an ArrayList in the
 * order of the URIs (the caller casts it so). A null or empty URI, or one with an empty key, gives a
 * BadVocURIException.
 */
package com.lanvebex.vocabulary_itfs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import matrix.db.Context;

public class VocabularyManager {
    public static IVocabularyAccess getVocabularyAccess() {
        return VocabularyManager::nlsNames;
    }

    private static List<String> nlsNames(Context context, ArrayList<String> uris, Locale locale) throws BadVocURIException {
        ArrayList<String> out = new ArrayList<>();
        if (uris == null) {
            return out;
        }
        for (String uri : uris) {
            if (uri == null || uri.isEmpty()) {
                throw new BadVocURIException("Empty vocabulary URI");
            }
            String last = uri.substring(uri.lastIndexOf('/') + 1);
            int colon = last.indexOf(':');
            String vocabulary = colon > 0 ? last.substring(0, colon) : null;
            String key = last.substring(colon + 1);
            if (key.isEmpty()) {
                throw new BadVocURIException("No element in the vocabulary URI " + uri);
            }
            String nls = null;
            if (vocabulary != null) {
                try {
                    nls = EnoviaResourceBundle.getProperty(context, "PLMVocabulary_" + vocabulary, locale, key);
                } catch (RuntimeException e) {
                    nls = null;
                }
            }
            out.add(nls == null || nls.isEmpty() || nls.equals(key) ? humanise(key) : nls);
        }
        return out;
    }

    /** "reservedBy" gives "Reserved By", "label" gives "Label". */
    static String humanise(String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (i == 0) {
                sb.append(Character.toUpperCase(c));
            } else if (Character.isUpperCase(c) && !Character.isUpperCase(key.charAt(i - 1))) {
                sb.append(' ').append(c);
            } else if (c == '_' || c == '-') {
                sb.append(' ');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
