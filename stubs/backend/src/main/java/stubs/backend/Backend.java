/*
 * Stand-in for the streaming app's backend, which cannot be had here: the REST API behind the
 * Retrofit interfaces in com.garderio.data.retrofit (user, catalog, history, loyalty, subscription,
 * settings, token refresh), the telco login proxy, the link shortener, the live comment feed
 * (a websocket) and the RTMP ingest of live shows (RtmpIngest). Every path is served under one
 * host:port, with in-memory state seeded from seed.json beside this package on the class path.
 *
 * Start: mvn -q -f stubs/backend/pom.xml compile exec:java [-Dexec.args="HTTP_PORT WS_PORT RTMP_PORT"]
 * Tests: Backend.start(0, 0) picks free ports; stop() ends it.
 * Source is kept at Java 8 level: the app's build compiles it as test code.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A body written as it is, without the {"data": ...} wrapper. */
    static final class Raw {
        final JsonObject body;

        Raw(JsonObject body) {
            this.body = body;
        }
    }

    /** A file answer: bytes with their content type. */
    static final class FileBody {
        final String type;
        final byte[] bytes;

        FileBody(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** An error answered as {"error": {"code", "message", "details"}} with the HTTP status. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;
        final JsonElement details;

        ApiError(int status, String code, String message, JsonElement details) {
            super(message);
            this.status = status;
            this.code = code;
            this.details = details;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.handler = handler;
        }

        boolean matches(Req r) {
            String[] path = r.path.substring(1).split("/");
            if (!method.equals(r.method) || path.length != parts.length) return false;
            Map<String, String> params = new HashMap<String, String>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) params.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return false;
            }
            r.params.putAll(params);
            return true;
        }
    }

    final Store store;
    private final List<Route> routes = new ArrayList<Route>();
    private final CommentFeed feed;
    private final HttpServer http;
    private final ExecutorService pool;
    private final RtmpIngest rtmp;

    private Backend(int httpPort, int wsPort, int rtmpPort) throws IOException, InterruptedException {
        store = Store.load();
        Users.register(this);
        Catalog.register(this);
        Shows.register(this);
        Wallet.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        store.httpPort = http.getAddress().getPort();
        rtmp = new RtmpIngest(rtmpPort);
        store.rtmpPort = rtmp.port();
        feed = new CommentFeed(store, wsPort);
        store.feed = feed;
        feed.startAndWait();
        http.start();
    }

    /** Starts the HTTP server and the comment feed; a port of 0 picks a free one. */
    public static Backend start(int httpPort, int wsPort) throws IOException, InterruptedException {
        return start(httpPort, wsPort, 0);
    }

    /** Also the RTMP ingest on the given port. */
    public static Backend start(int httpPort, int wsPort, int rtmpPort) throws IOException, InterruptedException {
        return new Backend(httpPort, wsPort, rtmpPort);
    }

    /** The streams publishing to the RTMP ingest now. */
    public int rtmpPublishers() {
        return rtmp.publishers();
    }

    public int httpPort() {
        return store.httpPort;
    }

    public int wsPort() {
        return feed.getPort();
    }

    /** Base URL for every Retrofit of the app, e.g. http://127.0.0.1:8089/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort() + "/";
    }

    /** Base of the comment feed: a client opens wsUrl() + "interaction/v1/comments/" + contentId. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + wsPort() + "/";
    }

    /** The last one-time code sent to a mobile number, or null (it is also printed to the log). */
    public String otp(String mobile) {
        synchronized (store) {
            Store.Otp otp = store.otps.get(mobile);
            return otp == null ? null : otp.code;
        }
    }

    public void stop() {
        http.stop(0);
        rtmp.stop();
        pool.shutdownNow();
        // The connections are closed while the feed still runs: its stop() closes them only after
        // marking itself closed, when its selector may already have been shut.
        for (WebSocket connection : feed.getConnections()) connection.close(CloseFrame.GOING_AWAY);
        try {
            feed.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.httpPort", "8089"));
        int wsPort = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("backend.wsPort", "8090"));
        int rtmpPort = Integer.parseInt(args.length > 2 ? args[2] : System.getProperty("backend.rtmpPort", "1935"));
        final Backend backend = start(httpPort, wsPort, rtmpPort);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("Backend stand-in: API " + backend.baseUrl()
                + " comment feed " + backend.wsUrl() + "interaction/v1/comments/{contentId}"
                + " RTMP ingest rtmp://127.0.0.1:" + rtmpPort + "/live/");
        new CountDownLatch(1).await();
    }

    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        Req r = null;
        try {
            r = new Req(ex, store.httpPort);
            Object result;
            synchronized (store) {
                result = dispatch(r);
            }
            if (result instanceof FileBody) {
                type = ((FileBody) result).type;
                out = ((FileBody) result).bytes;
            } else {
                JsonObject body = result instanceof Raw ? ((Raw) result).body : wrap(result);
                out = text(body, r.base).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = errorBody(e, r).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = errorBody(new ApiError(500, "gfx5000001", String.valueOf(e), null), r).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object dispatch(Req r) throws Exception {
        if (r.method.equals("GET") && r.path.startsWith("/files/")) return Catalog.file(store, r.path);
        for (Route route : routes) {
            if (route.matches(r)) return route.handler.handle(r);
        }
        throw error(404, "gfx4040000", "No such endpoint: " + r.method + " " + r.path);
    }

    private static JsonObject wrap(Object result) {
        JsonObject body = new JsonObject();
        body.add("data", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        return body;
    }

    private static String errorBody(ApiError e, Req r) {
        JsonObject error = new JsonObject();
        error.addProperty("code", e.code);
        error.addProperty("message", e.getMessage());
        if (e.details != null) error.add("details", e.details);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return text(body, r == null ? "" : r.base);
    }

    /** JSON text with the server-relative file paths (/files/...) made absolute on base. */
    static String text(JsonElement json, String base) {
        return GSON.toJson(json).replace("\"/files/", "\"" + base + "/files/");
    }

    static ApiError error(int status, String code, String message) {
        return new ApiError(status, code, message, null);
    }

    static ApiError notFound(String what) {
        return error(404, "gfx4040001", what + " not found");
    }

    static ApiError bad(String message) {
        return error(400, "gfx4000001", message);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String required(JsonObject o, String key) {
        String value = str(o, key);
        if (value == null || value.trim().isEmpty()) throw bad(key + " is required");
        return value;
    }

    /** One page of a list, with meta {total, page, perPage}; pages count from 1. */
    static Raw page(Req r, JsonArray all) {
        return page(all, r.qi("page", 1), r.qi("perPage", 10));
    }

    static Raw page(JsonArray all, int page, int perPage) {
        page = Math.max(1, page);
        perPage = Math.max(1, perPage);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) data.add(all.get(i));
        JsonObject meta = new JsonObject();
        meta.addProperty("total", all.size());
        meta.addProperty("page", page);
        meta.addProperty("perPage", perPage);
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("meta", meta);
        return new Raw(body);
    }

    /** One request: method, path, query, path parameters, headers and body. */
    static final class Req {
        final String method;
        final String path;
        final String host;
        final String base;
        final Map<String, List<String>> query = new HashMap<String, List<String>>();
        final Map<String, String> params = new HashMap<String, String>();
        final byte[] body;
        private final HttpExchange ex;

        Req(HttpExchange ex, int port) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "127.0.0.1:" + port : hostHeader;
            base = "http://" + host;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    List<String> values = query.get(key);
                    if (values == null) query.put(key, values = new ArrayList<String>());
                    values.add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            body = readAll(ex.getRequestBody());
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** Host name without the port, for addresses of other protocols on this machine. */
        String hostName() {
            return host.replaceFirst(":\\d+$", "");
        }

        String p(String name) {
            return params.get(name);
        }

        String q(String name) {
            List<String> values = query.get(name);
            return values == null || values.get(0).isEmpty() ? null : values.get(0);
        }

        int qi(String name, int fallback) {
            String value = q(name);
            try {
                return value == null ? fallback : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw bad(name + " must be a number");
            }
        }

        List<String> qs(String name) {
            List<String> values = query.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            try {
                return GSON.fromJson(text, JsonObject.class);
            } catch (RuntimeException e) {
                throw bad("Body is not a JSON object");
            }
        }

        /** Parts of a multipart/form-data body by name. */
        Map<String, Part> form() {
            Map<String, Part> parts = new LinkedHashMap<String, Part>();
            String type = header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) throw bad("A multipart body is required");
            String boundary = type.substring(at + 9).split(";")[0].replace("\"", "");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headEnd = indexOf(body, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
                Part part = new Part(between(head, " filename=\""), Arrays.copyOfRange(body, headEnd + 4, next - 2));
                parts.put(between(head, " name=\""), part);
                pos = next;
            }
            return parts;
        }

        private static String between(String head, String marker) {
            int at = head.indexOf(marker);
            return at < 0 ? null : head.substring(at + marker.length(), head.indexOf('"', at + marker.length()));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        private static String decode(String s) throws UnsupportedEncodingException {
            return URLDecoder.decode(s, "UTF-8");
        }
    }

    /** One part of a multipart body; fileName is null for plain fields. */
    static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
