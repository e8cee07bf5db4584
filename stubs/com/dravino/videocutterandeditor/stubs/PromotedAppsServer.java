package com.dravino.videocutterandeditor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the promoted-apps server, which can't be had here. It listens on this machine only
 * and answers the app's one call, GET /apps, with {"data": [...]} built from the apps list it was
 * given at its start, when the call carries an API key and a Basic Authorization header (401
 * otherwise). It also serves the icons in stubs/icons under /icons/.
 *
 * Start: java -cp target/test-classes com.dravino.videocutterandeditor.stubs.PromotedAppsServer 8089 stubs/apps.json
 */
public class PromotedAppsServer {

    private final HttpServer server;

    public PromotedAppsServer(int port, String appsJson) throws IOException {
        final byte[] answer = ("{\"data\": " + appsJson + "}").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                boolean allowed = authorization != null && authorization.startsWith("Basic ")
                        && exchange.getRequestHeaders().getFirst("X-Api-Key") != null;
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                send(exchange, allowed ? 200 : 401, allowed ? answer : "{}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/icons/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Path icon = Paths.get("stubs/icons").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
                if (Files.isRegularFile(icon)) {
                    send(exchange, 200, Files.readAllBytes(icon));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        new PromotedAppsServer(port, new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        System.out.println("Promoted-apps stand-in on http://localhost:" + port + "/");
    }
}
