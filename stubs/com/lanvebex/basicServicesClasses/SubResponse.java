package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import jakarta.ws.rs.core.Response;
import matrix.util.MatrixException;

public class SubResponse {
    public SubResponse(Response.Status arg0) throws MatrixException { /* TODO */ }
    public SubResponse(Response.Status arg0, JsonValue arg1) { /* TODO */ }
    public JsonValue getBody() { /* TODO */ return null; }
    public Response.Status getStatus() { /* TODO */ return null; }
}
