package com.lanvebex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.glassfish.jersey.servlet.init.JerseyServletContainerInitializer;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import com.lanvebex.attributesmngt.rest.v1.ENOattributesmngtmodeler;
import com.lanvebex.settings.rest.v1.ENOSettingsModeler;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;
import matrix.db.Store;

/**
 * Runs the web app in-process on a free loopback port, with the same Jersey discovery of the two
 * applications as the start command, on a data file of the tests, and calls it over HTTP.
 * A test class registers it as a static field: {@code @RegisterExtension static final WebAppServer server =
 * new WebAppServer("/test-data.json");} starts it before the class's tests and stops it after them.
 */
public final class WebAppServer implements BeforeAllCallback, AfterAllCallback {
    private final String dataResource;
    private final String extra;
    private final HttpClient client = HttpClient.newHttpClient();
    private Server server;
    private String base;

    public WebAppServer(String dataResource) {
        this(dataResource, "{}");
    }

    /** @param extra JSON entries added to the data file's (see {@link #reload(String)}) */
    public WebAppServer(String dataResource, String extra) {
        this.dataResource = dataResource;
        this.extra = extra;
    }

    @Override
    public void beforeAll(ExtensionContext extensionContext) throws Exception {
        reload();
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler("/", ServletContextHandler.SESSIONS);
        context.addServletContainerInitializer(new JerseyServletContainerInitializer(),
                ENOattributesmngtmodeler.class, ENOSettingsModeler.class);
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort();
    }

    @Override
    public void afterAll(ExtensionContext extensionContext) throws Exception {
        server.stop();
    }

    /** Loads the data file into the store again, dropping what the tests changed. */
    public void reload() throws Exception {
        reload(extra);
    }

    /**
     * Loads the data file with the entries of the JSON object extra added to it: an array is joined to
     * the data file's array of the same key, an object merged into its object, anything else set.
     */
    public void reload(String extra) throws Exception {
        try (Reader r = new InputStreamReader(WebAppServer.class.getResourceAsStream(dataResource), StandardCharsets.UTF_8)) {
            Store.load(new StringReader(merge(Json.createReader(r).readObject(), json(extra)).toString()));
        }
    }

    private static JsonObject merge(JsonObject data, JsonObject extra) {
        JsonObjectBuilder b = Json.createObjectBuilder(data);
        extra.forEach((key, value) -> {
            JsonValue old = data.get(key);
            if (old instanceof JsonArray && value instanceof JsonArray) {
                b.add(key, Json.createArrayBuilder((JsonArray) old).addAll(Json.createArrayBuilder((JsonArray) value)));
            } else if (old instanceof JsonObject && value instanceof JsonObject) {
                b.add(key, merge((JsonObject) old, (JsonObject) value));
            } else {
                b.add(key, value);
            }
        });
        return b.build();
    }

    /**
     * Sends a request as the user (null: no Authorization header), with the headers given as name, value
     * pairs; returns the response.
     */
    public HttpResponse<String> call(String method, String path, String user, String body, String... headers) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path))
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        for (int i = 0; i < headers.length; i += 2) {
            b.header(headers[i], headers[i + 1]);
        }
        if (user != null) {
            b.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":x").getBytes(StandardCharsets.UTF_8)));
        }
        return client.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Sends a request that must answer 200; returns its JSON body. */
    public JsonObject callJson(String method, String path, String user, String body) throws Exception {
        HttpResponse<String> r = call(method, path, user, body);
        assertEquals(200, r.statusCode(), r.body());
        return json(r);
    }

    public static JsonObject json(HttpResponse<String> response) {
        return json(response.body());
    }

    private static JsonObject json(String text) {
        return Json.createReader(new StringReader(text)).readObject();
    }

    /** The attribute of that name in one of the lists of a read result (groupData, basicData, data), or null. */
    public static JsonObject attribute(JsonObject result, String name) {
        for (String part : new String[] {"groupData", "basicData", "data"}) {
            JsonArray list = result.getJsonArray(part);
            for (int i = 0; list != null && i < list.size(); i++) {
                if (name.equals(list.getJsonObject(i).getString("name", null))) {
                    return list.getJsonObject(i);
                }
            }
        }
        return null;
    }

    /** The strings of the array under key (value, range, ...) of an attribute, or null when it has none. */
    public static List<String> strings(JsonObject attribute, String key) {
        JsonValue v = attribute.get(key);
        return v == null ? null : v.asJsonArray().stream().map(s -> ((JsonString) s).getString()).collect(Collectors.toList());
    }
}
