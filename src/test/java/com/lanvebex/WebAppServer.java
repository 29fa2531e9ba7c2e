package com.lanvebex;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.glassfish.jersey.servlet.init.JerseyServletContainerInitializer;

import com.lanvebex.attributesmngt.rest.v1.ENOattributesmngtmodeler;
import com.lanvebex.settings.rest.v1.ENOSettingsModeler;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import matrix.db.Store;

/**
 * Starts the web app in-process on a free loopback port, with the same Jersey discovery of the two
 * applications as the start command, on a data file of the tests, and calls it over HTTP.
 */
public final class WebAppServer implements AutoCloseable {
    private final Server server;
    private final String base;
    private final HttpClient client = HttpClient.newHttpClient();

    public WebAppServer(String dataResource) throws Exception {
        try (Reader r = new InputStreamReader(WebAppServer.class.getResourceAsStream(dataResource), StandardCharsets.UTF_8)) {
            Store.load(r);
        }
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

    /** Sends a request as the user (null: no Authorization header); returns the response. */
    public HttpResponse<String> call(String method, String path, String user, String body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path))
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (user != null) {
            b.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":x").getBytes(StandardCharsets.UTF_8)));
        }
        return client.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    public static JsonObject json(HttpResponse<String> response) {
        return Json.createReader(new java.io.StringReader(response.body())).readObject();
    }

    public String base() {
        return base;
    }

    @Override
    public void close() throws Exception {
        server.stop();
    }
}
