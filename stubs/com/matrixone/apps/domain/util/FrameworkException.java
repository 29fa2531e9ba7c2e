/*
 * Stand-in for the platform framework's exception: a MatrixException.
 */
package com.matrixone.apps.domain.util;

import matrix.util.MatrixException;

public class FrameworkException extends MatrixException {
    public FrameworkException() {
        super();
    }

    public FrameworkException(String message) {
        super(message);
    }
}
