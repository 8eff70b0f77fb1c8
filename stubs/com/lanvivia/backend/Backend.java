// Stand-in for the app's backend (the API gateway behind UrlConstant.HOST_* / ApiConstant.PUBLIC_HOST),
// which can't be had here: a small HTTP server of its own on a loopback port, data in memory.
package com.lanvivia.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Answers the paths the app's API clients call (host + "/" + apiName, e.g.
 * "lens/conduct/app/rpc/v2/&lt;service&gt;/&lt;method&gt;") with the envelope that ApiResponseHandler and the
 * beans read: {"code": 0, "msg": "success", "data": ...}. Each signed request's lk-sign is checked
 * (see {@link Sign}); a bad or missing sign is refused with {@link #CODE_SIGN_ERROR}, a request on a
 * route that needs login without a known lk-ssotoken with code -1 (SystemErrorEnum.ERROR_TOKEN_FAIL).
 * Unknown paths get a plain 404 page, as a gateway would.
 * <p>
 * Paths come from one {@link Module} per app module (see {@link #MODULES}); add a module class there.
 * Start in-process with {@code new Backend().start(0)} (free port) or standalone with {@link #main}.
 */
public class Backend {

    /** Refusal of a request whose lk-sign doesn't match (a business error: toast + onError). */
    public static final int CODE_SIGN_ERROR = 100401;
    public static final int CODE_TOKEN_FAIL = -1;

    /** The app modules whose paths this stand-in serves. */
    static final Module[] MODULES = {new CommonApi(), new BusinessApi(), new LogApi(), new LoginApi(), new WebApi(), new MediaApi(), new RnApi(), new DeviceApi(), new VoipApi(), new MerchantApi(), new MessageApi(), new ImApi(), new ShareApi()};

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public interface Module {
        void addTo(Backend backend);
    }

    /** Answers one path: returns the envelope's data, or throws {@link Refusal}. */
    public interface Route {
        Object answer(Call call) throws Refusal;
    }

    /** An error answer: {"code": code, "msg": msg, "errorMessage": msg} (plus "act" when set). */
    public static class Refusal extends Exception {
        final int code;
        final Integer act;

        public Refusal(int code, String msg) {
            this(code, null, msg);
        }

        public Refusal(int code, Integer act, String msg) {
            super(msg);
            this.code = code;
            this.act = act;
        }
    }

    /** Thrown by a route to drop the connection without any answer. */
    public static class Drop extends RuntimeException {
    }

    /** One received request, as a route sees it. */
    public static class Call {
        public final String method;
        public final String path;
        /** URL query parameters (GET requests carry their data here). */
        public final Map<String, String> query;
        /** Request headers, names lower-cased, first value of each. */
        public final Map<String, String> headers;
        public final String body;
        /** The user of a route that needs login, else null. */
        public String userId;

        Call(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The JSON body, or an empty object. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** The body's "requestData" object (CommonRequest / RequestParamsHelper shape), or an empty object. */
        public JsonObject requestData() {
            JsonElement e = json().get("requestData");
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private static class Entry {
        final Route route;
        final boolean needLogin;

        Entry(Route route, boolean needLogin) {
            this.route = route;
            this.needLogin = needLogin;
        }
    }

    private final Map<String, Entry> routes = new ConcurrentHashMap<>();
    private final Store store = new Store();
    private volatile Call lastCall;
    private HttpServer server;

    public Backend() {
        for (Module m : MODULES) {
            m.addTo(this);
        }
    }

    /**
     * Serves path (without leading slash) to anyone whose request is signed right. Paths shared by
     * many APIs that tell them apart by the query's lk-class (ApiInfoForPhp) register as
     * "path?lk-class=NAME".
     */
    public void route(String path, Route route) {
        routes.put(path, new Entry(route, false));
    }

    /** Serves path only to a logged-in user (lk-ssotoken issued by {@link Store#login}). */
    public void routeLoggedIn(String path, Route route) {
        routes.put(path, new Entry(route, true));
    }

    public Store store() {
        return store;
    }

    /** The last request that reached a route (for tests in the same process). */
    public Call lastCall() {
        return lastCall;
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** e.g. "http://127.0.0.1:8077", what the app's hosts are set to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            Entry entry = routes.get(path + "?lk-class=" + query.get("lk-class"));
            if (entry == null) {
                entry = routes.get(path);
            }
            if (entry == null && store.business.files.containsKey(path)) {
                sendFile(ex, path);
                return;
            }
            if (entry == null) {
                send(ex, 404, "text/html", "<h1>404 Not Found</h1>" + path);
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            Call call = new Call(ex.getRequestMethod(), path, query, Collections.unmodifiableMap(headers), read(ex.getRequestBody()));
            lastCall = call;
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(answer(entry, call)));
        } catch (Drop drop) {
            // closing before any answer makes the client see the connection end
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e.toString());
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> answer(Entry entry, Call call) {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            if (!"GET".equals(call.method) && !Sign.verify(call.headers, call.body)) {
                throw new Refusal(CODE_SIGN_ERROR, "签名校验失败");
            }
            if (entry.needLogin) {
                call.userId = store.userOf(call.headers.get("lk-ssotoken"));
                if (call.userId == null) {
                    throw new Refusal(CODE_TOKEN_FAIL, "登录已失效，请重新登录");
                }
            }
            Object data = entry.route.answer(call);
            reply.put("code", 0);
            reply.put("msg", "success");
            if (data instanceof Paged) {
                reply.put("data", ((Paged) data).data);
                reply.put("page", ((Paged) data).page);
            } else {
                reply.put("data", data);
            }
        } catch (Refusal r) {
            reply.put("code", r.code);
            if (r.act != null) {
                reply.put("act", r.act);
            }
            reply.put("msg", r.getMessage());
            // the text pages show (ApiResponse.resultmessage)
            reply.put("errorMessage", r.getMessage());
        }
        return reply;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("lk-traceid", UUID.randomUUID().toString());
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A published file (BusinessData.files) as it is, with Content-MD5 as CDNs send it. */
    private void sendFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = store.business.files.get(path);
        store.business.downloads.computeIfAbsent(path, k -> new java.util.concurrent.atomic.AtomicInteger()).incrementAndGet();
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Content-MD5", BusinessData.contentMd5(bytes));
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Standalone: {@code java com.lanvivia.backend.Backend [port]} (default: system property
     * lanvivia.backend.port, else 8077). Runs until killed.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("lanvivia.backend.port", 8077);
        Backend backend = new Backend().start(port);
        System.out.println("Backend stand-in on " + backend.baseUrl());
    }
}
