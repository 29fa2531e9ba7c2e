/*
 * Stand-in for the platform's vocabulary error: a URI that names no vocabulary element.
 */
package com.lanvebex.vocabulary_itfs;

public class BadVocURIException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadVocURIException(String message) {
        super(message);
    }
}
