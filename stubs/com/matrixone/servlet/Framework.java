/*
 * Stand-in for the platform's web framework helper: the full client-side URL of a page of this web
 * application, built from the request (scheme://host:port + context path + the given page).
 */
package com.matrixone.servlet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import matrix.util.MatrixException;

public class Framework {
    public static String getFullClientSideURL(HttpServletRequest request, HttpServletResponse response, String page) throws MatrixException {
        String path = page == null ? "" : page;
        if (!path.isEmpty() && !path.startsWith("/")) {
            path = "/" + path;
        }
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
                + request.getContextPath() + path;
    }
}
