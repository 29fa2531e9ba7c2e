/*
 * Stand-in for the platform framework's exception: a MatrixException.
 */
package com.matrixone.apps.domain.util;

import matrix.util.MatrixException;

public class FrameworkException extends MatrixException {
}
