// Stands in for the platform's exception for a knowledge value read as the wrong kind.
package com.lanvebex.knowledge_itfs;

public class KweValueException extends Exception {
    public KweValueException(String message) {
        super(message);
    }
}
