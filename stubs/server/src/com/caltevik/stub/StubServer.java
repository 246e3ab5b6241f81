// Stand-in for the app's backend: a small in-memory HTTP+JSON server on localhost (server, request and routing plumbing).
package com.caltevik.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static { System.setProperty("java.awt.headless", "true"); }

    private final HttpServer http;
    private final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.createContext("/", this::handle);
        new Routes(store).register(this);
        new TriageRoutes(store).register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stand-in backend listening on http://localhost:" + s.port());
        Thread.currentThread().join();
    }

    interface Handler { Object apply(Req r, Matcher m); }

    record Route(String methods, Pattern pattern, Handler handler) { }

    /** methods: "GET", "PUT|POST", or "*"; path: a regex over the decoded path without a trailing slash. */
    void on(String methods, String path, Handler h) {
        routes.add(new Route(methods, Pattern.compile(path), h));
    }

    /** A raw (non-JSON) answer. */
    record Raw(int status, String type, byte[] body, Map<String, String> headers) {
        static Raw of(String type, byte[] body) { return new Raw(200, type, body, Map.of()); }
        static Raw html(String s) { return of("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
    }

    static final class ApiErr extends RuntimeException {
        final int status; final String type, title;
        ApiErr(int status, String type, String title, String message) {
            super(message); this.status = status; this.type = type; this.title = title;
        }
    }

    static ApiErr err(int status, String message) {
        String type = switch (status) {
            case 401 -> "unauthorized"; case 403 -> "forbidden"; case 404 -> "notFound";
            case 420 -> "userError"; case 421 -> "emailExists"; case 422 -> "invalidInput"; default -> "error";
        };
        String title = switch (status) {
            case 401 -> "Not authorized"; case 403 -> "Forbidden"; case 404 -> "Not found"; case 420 -> "User problem";
            case 421 -> "Email in use"; case 422 -> "Invalid input"; default -> "Error";
        };
        return new ApiErr(status, type, title, message);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        Map<String, String> extra = Map.of();
        try {
            Req r = new Req(ex, store);
            Object result = null;
            boolean found = false, pathKnown = false;
            synchronized (store) {
                for (Route rt : routes) {
                    Matcher m = rt.pattern.matcher(r.path);
                    if (!m.matches()) continue;
                    pathKnown = true;
                    if (!rt.methods.equals("*") && !("|" + rt.methods + "|").contains("|" + r.method + "|")) continue;
                    found = true;
                    result = rt.handler.apply(r, m);
                    break;
                }
            }
            if (!found) throw pathKnown ? new ApiErr(405, "methodNotAllowed", "Method not allowed", r.method + " " + r.path)
                    : err(404, "No such resource: " + r.path);
            if (result instanceof Raw raw) {
                status = raw.status(); type = raw.type(); out = raw.body(); extra = raw.headers();
            } else {
                JsonElement el = result == null ? new JsonObject() : result instanceof JsonElement e ? e : GSON.toJsonTree(result);
                out = GSON.toJson(el).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiErr e) {
            status = e.status;
            out = GSON.toJson(o("type", e.type, "title", e.title, "message", e.getMessage(), "code", e.status))
                    .getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = GSON.toJson(o("type", "serverError", "title", "Server error", "message", String.valueOf(e), "code", 500))
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        extra.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || out.length == 0 ? -1 : out.length);
        if (!head && out.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        ex.close();
        if (Boolean.getBoolean("stub.log")) System.out.println("stub: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    /** One request: method, decoded path, query, headers, body; param() also reads JSON and form bodies. */
    static final class Req {
        final String method, path;
        final Map<String, String> query;
        final byte[] body;
        final String contentType, authHeader, base;
        private final Store store;
        private JsonElement json;
        private Map<String, String> form;

        Req(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            method = ex.getRequestMethod().equals("HEAD") ? "GET" : ex.getRequestMethod();
            String p = ex.getRequestURI().getPath();
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            query = parseQuery(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
            authHeader = ex.getRequestHeaders().getFirst("Authorization");
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null ? "localhost:" + ex.getLocalAddress().getPort() : host);
        }

        JsonElement json() {
            if (json == null) {
                json = JsonNull.INSTANCE;
                if (body.length > 0 && !contentType.startsWith("multipart") && !contentType.contains("x-www-form")) {
                    try { json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)); } catch (RuntimeException ignored) { }
                }
            }
            return json;
        }

        JsonElement field(String name) {
            JsonElement j = json();
            if (j.isJsonObject() && j.getAsJsonObject().has(name) && !j.getAsJsonObject().get(name).isJsonNull()) return j.getAsJsonObject().get(name);
            return null;
        }

        /** First non-empty value of any of the names, from query, JSON body or form body. */
        String param(String... names) {
            if (form == null) form = contentType.contains("x-www-form") ? parseQuery(new String(body, StandardCharsets.UTF_8)) : Map.of();
            for (String n : names) {
                String v = query.get(n);
                if (v == null) {
                    JsonElement f = field(n);
                    if (f != null && f.isJsonPrimitive()) v = f.getAsString();
                }
                if (v == null) v = form.get(n);
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }

        String req(String... names) {
            String v = param(names);
            if (v == null) throw err(422, "Missing " + names[0]);
            return v;
        }

        int num(String name, int def) {
            String v = param(name);
            try { return v == null ? def : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw err(422, "Bad number: " + name); }
        }

        Boolean bool(String... names) {
            String v = param(names);
            return v == null ? null : v.equals("true") || v.equals("1");
        }

        /** Strings from a JSON array body, or from the first listed field (array or comma list). */
        List<String> ids(String... names) {
            List<String> out = new ArrayList<>();
            JsonElement src = json().isJsonArray() ? json() : null;
            for (int i = 0; src == null && i < names.length; i++) src = field(names[i]);
            if (src == null) {
                String v = param(names);
                if (v != null) for (String s : v.split(",")) if (!s.isBlank()) out.add(s.trim());
                return out;
            }
            if (src.isJsonPrimitive()) src = arr(src);
            for (JsonElement e : src.getAsJsonArray()) {
                if (e.isJsonPrimitive()) out.add(e.getAsString());
                else if (e.isJsonObject()) for (String k : new String[]{"descriptorID", "_id", "id", "languageCode"})
                    if (e.getAsJsonObject().has(k)) { out.add(e.getAsJsonObject().get(k).getAsString()); break; }
            }
            return out;
        }

        Store.User user() { return store.userForToken(authHeader); }

        Store.User auth() {
            Store.User u = user();
            if (u == null) throw err(401, "Sign in required");
            return u;
        }

        /** Bytes of an uploaded file: the first multipart part, or the raw body. */
        byte[] upload() {
            if (!contentType.startsWith("multipart")) return body;
            String b = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            byte[] marker = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, marker, 0);
            while (start >= 0) {
                int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (hdrEnd < 0) break;
                int next = indexOf(body, ("\r\n--" + b).getBytes(StandardCharsets.ISO_8859_1), hdrEnd + 4);
                if (next < 0) next = body.length;
                String hdr = new String(body, start, hdrEnd - start, StandardCharsets.ISO_8859_1);
                if (hdr.contains("filename=") || next - hdrEnd - 4 > 0) return java.util.Arrays.copyOfRange(body, hdrEnd + 4, next);
                start = indexOf(body, marker, next);
            }
            return body;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
            q.putIfAbsent(k, v);
        }
        return q;
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** JSON object from key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject obj = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) obj.add((String) kv[i], j(kv[i + 1]));
        return obj;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(j(x));
        return a;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) { JsonArray a = new JsonArray(); c.forEach(x -> a.add(j(x))); return a; }
        if (v instanceof Map<?, ?> m) { JsonObject ob = new JsonObject(); m.forEach((k, x) -> ob.add(String.valueOf(k), j(x))); return ob; }
        return GSON.toJsonTree(v);
    }

    /** HAL links in the form HALObject reads: each relation maps to a list of {href}. */
    static JsonObject links(String... relHref) {
        JsonObject l = new JsonObject();
        for (int i = 0; i + 1 < relHref.length; i += 2) if (relHref[i + 1] != null) l.add(relHref[i], arr(o("href", relHref[i + 1])));
        return l;
    }

    /** A tiny solid PNG whose colour follows the seed text. */
    static byte[] png(String seed, int w, int h) {
        int hash = seed == null ? 0 : seed.hashCode();
        Color c = Color.getHSBColor((hash & 0xffff) / 65535f, 0.45f, 0.8f);
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", bos); } catch (IOException e) { throw new IllegalStateException(e); }
        return bos.toByteArray();
    }
}
