/*
 * Stand-in for the platform's configuration error "the part is not configured", which the
 * configured-operations service may raise on an instance split (the update service catches it).
 */
package com.lanvebex.plm.config.expression.exception;

public class CfgPartIsNotConfiguredException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CfgPartIsNotConfiguredException(String message) {
        super(message);
    }
}
