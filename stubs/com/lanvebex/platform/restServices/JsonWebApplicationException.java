/*
 * Stand-in for the platform's REST error that carries its JSON answer as its response
 * (ENOattributesmngtservice answers that response when sign-in throws it). The sign-in stand-in
 * gives a null context instead of throwing, so nothing here makes one.
 */
package com.lanvebex.platform.restServices;

import jakarta.ws.rs.WebApplicationException;

public class JsonWebApplicationException extends WebApplicationException {
    private static final long serialVersionUID = 1L;
}
