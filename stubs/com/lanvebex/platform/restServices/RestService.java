/*
 * Stand-in for the platform's sign-in (CAS) base class of REST services, not the real sign-in:
 * the user is the one named in the HTTP Basic Authorization header when a person of that name is
 * in the store's data; otherwise the context is null. No password is checked. The request's change
 * authoring context (header DS-Change-Authoring-Context) becomes the context's custom data "Change Id".
 */
package com.lanvebex.platform.restServices;

import jakarta.servlet.http.HttpServletRequest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.MatrixException;

public class RestService {
    public RestService() {}

    protected Context getAuthenticatedContext(HttpServletRequest request, boolean withTransaction) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        String user = colon < 0 ? decoded : decoded.substring(0, colon);
        if (!Store.get().persons.containsKey(user)) {
            return null;
        }
        Context context = new Context(user);
        try {
            context.setCustomData("Change Id", request.getHeader("DS-Change-Authoring-Context"));
        } catch (MatrixException e) {
            return null;
        }
        return context;
    }
}
