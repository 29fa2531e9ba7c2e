/*
 * Stand-in for the platform's answer for one object of a multi-object request: an HTTP status and
 * an optional JSON body (ENOUpdateGenerator, ResultModel and the update service build and read it).
 */
package com.lanvebex.basicServicesClasses;

import jakarta.json.JsonValue;
import jakarta.ws.rs.core.Response;
import matrix.util.MatrixException;

public class SubResponse {
    private final Response.Status status;
    private final JsonValue body;

    public SubResponse(Response.Status status) throws MatrixException {
        this(status, null);
    }

    public SubResponse(Response.Status status, JsonValue body) {
        this.status = status;
        this.body = body;
    }

    public JsonValue getBody() {
        return body;
    }

    public Response.Status getStatus() {
        return status;
    }
}
