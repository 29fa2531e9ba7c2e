/*
 * Stand-in for the platform's REST error that carries a JSON answer: a WebApplicationException
 * whose response has the given status and the body {"error": message} as application/json.
 */
package com.lanvebex.platform.restServices;

import jakarta.json.Json;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

public class JsonWebApplicationException extends WebApplicationException {
    private static final long serialVersionUID = 1L;

    public JsonWebApplicationException(Response response) {
        super(response);
    }

    public JsonWebApplicationException(Response.Status status, String message) {
        super(message, Response.status(status).type(MediaType.APPLICATION_JSON)
                .entity(Json.createObjectBuilder().add("error", message == null ? "" : message).build().toString())
                .build());
    }
}
