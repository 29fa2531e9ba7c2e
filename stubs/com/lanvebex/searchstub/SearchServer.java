/*
 * Stand-in for the platform's federated search server, which FederatedSearchFactory calls over HTTP:
 * a small HTTP server on the loopback address that answers POST /federated/search from the
 * SearchIndex (so from the Store).
 * Request body: {"query":"<field>:<value>" (the code sends "physicalid:<id>"),
 * "select_predicate":[fields...], "with_synthesis":bool (no synthesis is computed)}.
 * Answer: {"infos":{"nresults":n}, "results":[{"attributes":[{"name","value","type","dispValue"?}]}]},
 * one result per matching business object, with the asked fields that the object has.
 * No CAS: the "ticket" query parameter is accepted and not checked.
 * It listens on 127.0.0.1 at the port of the system property "stubs.searchPort" (default 0: a free
 * port) and starts once, on the first call of port(); UIWidgetUtil.getSeverRealPath makes that call.
 */
package com.lanvebex.searchstub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;
import matrix.db.Store;

public final class SearchServer {
    public static final String PATH = "/federated/search";
    private static final Logger LOG = Logger.getLogger(SearchServer.class.getName());
    private static HttpServer server;
    /** The server path UIWidgetUtil last gave (icon URLs of the index are built on it). */
    public static volatile String serverPath;

    private SearchServer() {
    }

    /** The port the server listens on; starts it on the first call. */
    public static synchronized int port() {
        if (server == null) {
            int port = Integer.parseInt(System.getProperty("stubs.searchPort", "0"));
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                s.createContext(PATH, SearchServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "search-stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
                server = s;
                LOG.info("Search server stand-in listening on http://127.0.0.1:" + s.getAddress().getPort() + PATH);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot start the search server stand-in on port " + port, e);
            }
        }
        return server.getAddress().getPort();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            if (!PATH.equals(ex.getRequestURI().getPath())) {
                send(ex, 404, error("No such service: " + ex.getRequestURI().getPath()));
            } else if (!"POST".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().add("Allow", "POST");
                send(ex, 405, error("Only POST is served"));
            } else {
                JsonObject request;
                try {
                    request = Json.createReader(new StringReader(body(ex))).readObject();
                } catch (RuntimeException e) {
                    send(ex, 400, error("The body is not a JSON object"));
                    return;
                }
                send(ex, 200, search(request));
            }
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "Search failed", e);
            send(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** Runs one search request on the index. */
    static JsonObject search(JsonObject request) {
        String query = request.getString("query", "");
        List<String> predicates = new ArrayList<>();
        JsonValue select = request.get("select_predicate");
        if (select instanceof JsonArray) {
            for (JsonValue v : (JsonArray) select) {
                if (v instanceof JsonString) {
                    predicates.add(((JsonString) v).getString());
                }
            }
        }
        List<Store.Obj> found = new ArrayList<>();
        int colon = query.indexOf(':');
        if (colon > 0) {
            String field = query.substring(0, colon).trim();
            String value = query.substring(colon + 1).trim();
            if ("physicalid".equals(field)) {
                Store.Obj o = SearchIndex.object(value);
                if (o != null) {
                    found.add(o);
                }
            } else {
                found.addAll(SearchIndex.find(field, value));
            }
        }
        JsonArrayBuilder results = Json.createArrayBuilder();
        for (Store.Obj o : found) {
            JsonArrayBuilder attributes = Json.createArrayBuilder();
            for (SearchIndex.Field f : SearchIndex.fields(o, predicates).values()) {
                JsonObjectBuilder a = Json.createObjectBuilder().add("name", f.name).add("value", f.value).add("type", f.type);
                if (f.dispValue != null) {
                    a.add("dispValue", f.dispValue);
                }
                attributes.add(a);
            }
            results.add(Json.createObjectBuilder().add("attributes", attributes));
        }
        return Json.createObjectBuilder()
                .add("infos", Json.createObjectBuilder().add("nresults", found.size()))
                .add("results", results)
                .build();
    }

    /** The request body, in the charset of its Content-Type; ISO-8859-1 when none is given, as the caller's HttpClient StringEntity encodes it. */
    private static String body(HttpExchange ex) throws IOException {
        Charset cs = StandardCharsets.ISO_8859_1;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null) {
            for (String part : ct.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        cs = Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException e) {
                        // unknown charset: keep the default
                    }
                }
            }
        }
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), cs);
        }
    }

    private static JsonObject error(String message) {
        return Json.createObjectBuilder().add("error", message).build();
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
