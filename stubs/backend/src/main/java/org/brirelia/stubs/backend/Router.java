// Stand-in backend for the app's servers (tests and local runs only): method + host + path routing.
package org.brirelia.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Routes a request by method, host name and path pattern to a handler; answers are JSON. */
final class Router {

    interface Handler {
        Response handle(Request req);
    }

    private record Route(String method, String host, Pattern path, Handler handler) {}

    private final List<Route> routes = new ArrayList<>();
    private final Object lock;

    /** Handlers run one at a time under {@code lock}. */
    Router(Object lock) {
        this.lock = lock;
    }

    /** Adds a route; {@code pathRegex} must match the whole path, its groups become {@link Request#group}. */
    Router add(String method, String host, String pathRegex, Handler handler) {
        routes.add(new Route(method, host, Pattern.compile(pathRegex), handler));
        return this;
    }

    /** The network's delay before each answer to the app (tests set it, reset clears it). */
    static volatile long latencyMs;

    void serve(HttpExchange ex) throws IOException {
        Response resp;
        try {
            Request req = new Request(ex);
            if (latencyMs > 0 && !req.host.equals(StubBackend.IP)) Thread.sleep(latencyMs);
            resp = Response.error(404, "Not found: " + req.method + " " + req.host + req.path);
            for (Route r : routes) {
                Matcher m = r.path.matcher(req.path);
                if (r.method.equals(req.method) && r.host.equals(req.host) && m.matches()) {
                    req.matcher = m;
                    synchronized (lock) {
                        resp = r.handler.handle(req);
                    }
                    break;
                }
            }
            if (resp.status == 404 && req.matcher == null) System.err.println("[stub-backend] " + resp.body);
        } catch (IllegalArgumentException | java.time.DateTimeException | IllegalStateException | com.google.gson.JsonParseException e) {
            resp = Response.error(400, "Invalid data: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            resp = Response.error(503, "Interrupted");
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Response.error(500, "Server error: " + e);
        }
        byte[] bytes = resp.file != null ? resp.file : resp.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", resp.file != null ? resp.type : "application/json; charset=utf-8");
        ex.sendResponseHeaders(resp.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: method, host (without port), path, query, headers and the body as JSON (JSON, form or multipart's text parts). */
    static final class Request {
        final String method;
        final String host;
        final String path;
        final Map<String, List<String>> query;
        final JsonObject body;
        /** A multipart body's file parts by name. */
        final Map<String, byte[]> files = new LinkedHashMap<>();
        private final HttpExchange ex;
        private Matcher matcher;

        Request(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            path = ex.getRequestURI().getPath();
            query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (type != null && type.startsWith("multipart/form-data")) {
                body = new JsonObject();
                parseMultipart(raw, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (text.startsWith("{")) {
                body = JsonParser.parseString(text).getAsJsonObject();
            } else {
                body = new JsonObject();
                parseForm(text).forEach((k, v) -> body.addProperty(k, v.get(0)));
            }
        }

        String group(int i) {
            return matcher.group(i);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String query(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> queryAll(String name) {
            return query.getOrDefault(name, List.of());
        }

        int queryInt(String name, int dflt) {
            String v = query(name);
            return v == null || v.isBlank() ? dflt : Integer.parseInt(v.trim());
        }

        /** A body member as a string, or null when absent or JSON null. */
        String field(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** The USER-AUTH token the app sends, or null. */
        String token() {
            String t = header("USER-AUTH");
            return t == null || t.isBlank() || t.equals("null") ? null : t;
        }

        /** Splits a multipart body into text members of {@link #body} and {@link #files}. */
        private void parseMultipart(byte[] raw, String boundary) {
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
                if (!name.find()) continue;
                String content = part.substring(head + 4).replaceFirst("\r\n$", "");
                if (part.substring(0, head).contains("filename=")) files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                else body.addProperty(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        private static Map<String, List<String>> parseForm(String raw) {
            Map<String, List<String>> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return map;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                map.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            return map;
        }
    }

    /** An HTTP status and a JSON body (or a file's bytes and media type). */
    static final class Response {
        final int status;
        final JsonElement body;
        private byte[] file;
        private String type;

        Response(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        static Response ok(JsonElement body) {
            return new Response(200, body);
        }

        static Response file(String type, byte[] bytes) {
            Response r = new Response(200, com.google.gson.JsonNull.INSTANCE);
            r.file = bytes;
            r.type = type;
            return r;
        }

        /** {"status_code":200} plus the given members. */
        static JsonObject status200() {
            JsonObject o = new JsonObject();
            o.addProperty("status_code", 200);
            return o;
        }

        /** The app's error shape: {"status_code":N,"error":{"message":"..."}}. */
        static JsonObject errorBody(int status, String message) {
            JsonObject err = new JsonObject();
            err.addProperty("message", message);
            JsonObject o = new JsonObject();
            o.addProperty("status_code", status);
            o.add("error", err);
            return o;
        }

        static Response error(int status, String message) {
            return new Response(status, errorBody(status, message));
        }
    }
}
