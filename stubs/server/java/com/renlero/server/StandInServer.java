/*
 * Stand-in for the remote HTTP servers the app and its bundled SDKs talk to. It is no copy of
 * them: a small com.sun.net.httpserver server on 127.0.0.1 (free port) whose routes, registered
 * by each part's stand-in, answer JSON computed from the request and from what they hold.
 */
package com.renlero.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One request as a route sees it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final JsonObject body;
        /** Path parts after the route's prefix, e.g. {id} of /getuserprofile/{id}/. */
        public final List<String> pathArgs = new ArrayList<>();

        Request(String method, String path, String rawQuery, JsonObject body) {
            this.method = method;
            this.path = path;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
        }

        public String param(String name) {
            if (body.has(name) && !body.get(name).isJsonNull()) {
                JsonElement value = body.get(name);
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            return query.get(name);
        }

        public int intParam(String name) {
            String value = param(name);
            return value == null || value.isEmpty() ? 0 : (int) Double.parseDouble(value);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    public interface Route {
        JsonElement answer(Request request);
    }

    /** Thrown by a route to answer with another HTTP status, such as 401 for a bad token. */
    public static class HttpError extends RuntimeException {
        final int code;
        final JsonObject body;

        public HttpError(int code, JsonObject body) {
            super(body.toString());
            this.code = code;
            this.body = body;
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer server;

    /** Routes match by path prefix; the rest of the path is split into Request.pathArgs. */
    public StandInServer route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
        return this;
    }

    /** The route registered for a path prefix, for a part that answers some of its calls in its own way. */
    public Route route(String pathPrefix) {
        return routes.get(pathPrefix);
    }

    public synchronized StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Lines the server logged, such as the OTPs a real server would text. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    public synchronized void log(String line) {
        log.add(line);
        System.out.println("[stand-in] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        int code = 200;
        try {
            String text = read(exchange.getRequestBody()).trim();
            JsonObject body = text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
            Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body);
            Route route = null;
            String match = "";
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                if (path.startsWith(entry.getKey()) && entry.getKey().length() > match.length()) {
                    match = entry.getKey();
                    route = entry.getValue();
                }
            }
            if (route == null) {
                code = 404;
                answer = error(0, "No route for " + path).toString();
            } else {
                for (String part : path.substring(match.length()).split("/")) {
                    if (!part.isEmpty()) {
                        request.pathArgs.add(part);
                    }
                }
                answer = route.answer(request).toString();
            }
            log(exchange.getRequestMethod() + " " + path + " " + text + " -> " + answer);
        } catch (HttpError e) {
            code = e.code;
            answer = e.body.toString();
            log(exchange.getRequestMethod() + " " + path + " -> " + code + " " + answer);
        } catch (RuntimeException e) {
            code = 500;
            answer = error(0, String.valueOf(e.getMessage())).toString();
            log(exchange.getRequestMethod() + " " + path + " failed: " + e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("status", 1);
        return json;
    }

    public static JsonObject error(int status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        return json;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
