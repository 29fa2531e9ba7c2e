/*
 * Stand-in for the platform's widget helper that gives the server path (the address the platform's
 * servers are reached at from this machine).
 * The path is the system property "stubs.serverPath" when set; else it is built so that it points at
 * the search server stand-in (com.lanvebex.searchstub.SearchServer, started here):
 *   <request scheme>://127.0.0.1:<search port>:<request port>
 * The readIndex service cuts the path at its last ':' (where it expects the web server's port) and
 * posts to <what is left>/federated/search, so the cut leaves http://127.0.0.1:<search port>, which
 * is the search server stand-in. A "stubs.serverPath" set by hand must have that same shape
 * (for example http://127.0.0.1:18049:18040 with -Dstubs.searchPort=18049). The search server keeps the
 * path it was last given, to build the icon URLs of its answers.
 */
package com.lanvebex.enovia.bps.widget;

import com.lanvebex.searchstub.SearchServer;

import jakarta.servlet.http.HttpServletRequest;
import matrix.util.MatrixException;

public class UIWidgetUtil {
    public static String getSeverRealPath(HttpServletRequest request) throws MatrixException {
        int searchPort = SearchServer.port();
        String configured = System.getProperty("stubs.serverPath");
        SearchServer.serverPath = configured != null && !configured.isEmpty() ? configured
                : request.getScheme() + "://127.0.0.1:" + searchPort + ":" + request.getServerPort();
        return SearchServer.serverPath;
    }
}
