// Stand-in for the call vendor's cloud behind com.mivaro.mobile.yunxin.voip (VoipRequest over
// HttpUtils): login auth that hands out a SIP server, and double calls (the cloud rings both phones).
// It answers its own JSON ({"status": 200, ...}, errors {"status": n, "error": "..."}) without the
// backend's envelope or lk-sign, so it runs as a small server of its own on a loopback port, started
// on first use; the backend tells where it is (GET standin/voip-cloud) and pointAppAt points the app
// at it. The SIP side (registration, calls) is the pjsua2 stand-in in stubs/org/pjsip/pjsua2.
package com.lanvivia.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class VoipApi implements Backend.Module {

    /** GET on the backend: {url} of the call cloud. */
    public static final String ENDPOINT = "standin/voip-cloud";
    public static final String LOGIN_AUTH = "/voipfs/user/auth";
    public static final String DOUBLE_CALL = "/voipfs/call/double";
    public static final String DOUBLE_CALL_RESULT = "/voipfs/call/double/result";

    /** The SIP server handed out by login auth. */
    static final String SIP_HOST = "127.0.0.1";
    static final int SIP_PORT = 5060;
    /** A double call is "calling" (the cloud rings both phones) this long, then "connected". */
    static final long DOUBLE_CALL_CONNECT_MILLIS = 3000;

    /** userName -> the session id of its last login auth. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** uuid -> double call {userName, callerNumber, calleeNumber, serialNumber, startMillis}. */
    final Map<String, Map<String, Object>> doubleCalls = new ConcurrentHashMap<>();
    private HttpServer server;

    @Override
    public void addTo(Backend backend) {
        backend.route(ENDPOINT, call -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("url", url());
            return d;
        });
    }

    /** "http://127.0.0.1:<port>" of the call cloud, started on first use. */
    synchronized String url() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/voipfs/", this::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "voip-cloud");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, Object> reply;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                reply = error(405, "请求方式错误");
            } else {
                JsonObject body = JsonParser.parseString(new String(MediaCloud.read(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                reply = answer(ex.getRequestURI().getPath(), body);
            }
        } catch (RuntimeException e) {
            reply = error(400, "请求格式错误");
        }
        byte[] bytes = Backend.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }

    Map<String, Object> answer(String path, JsonObject body) {
        String userName = CommonApi.string(body, "userName");
        if (userName.isEmpty()) {
            return error(400, "userName为空");
        }
        switch (path) {
            case LOGIN_AUTH: {
                String sessionId = UUID.randomUUID().toString().replace("-", "");
                sessions.put(userName, sessionId);
                Map<String, Object> d = ok();
                d.put("sessionId", sessionId);
                d.put("ip", SIP_HOST);
                d.put("port", SIP_PORT);
                d.put("prefix", "");
                return d;
            }
            case DOUBLE_CALL: {
                String caller = CommonApi.string(body, "callerNumber");
                String callee = CommonApi.string(body, "calleeNumber");
                if (caller.isEmpty() || callee.isEmpty()) {
                    return error(400, "主叫或被叫号码为空");
                }
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("userName", userName);
                record.put("callerNumber", caller);
                record.put("calleeNumber", callee);
                record.put("serialNumber", CommonApi.string(body, "serialNumber"));
                record.put("startMillis", System.currentTimeMillis());
                String uuid = UUID.randomUUID().toString();
                doubleCalls.put(uuid, record);
                Map<String, Object> d = ok();
                d.put("uuid", uuid);
                return d;
            }
            case DOUBLE_CALL_RESULT: {
                Map<String, Object> record = doubleCalls.get(CommonApi.string(body, "uuid"));
                if (record == null || !userName.equals(record.get("userName"))) {
                    return error(404, "呼叫不存在");
                }
                long elapsed = System.currentTimeMillis() - (Long) record.get("startMillis");
                Map<String, Object> d = ok();
                d.put("uuid", CommonApi.string(body, "uuid"));
                d.put("callerNumber", record.get("callerNumber"));
                d.put("calleeNumber", record.get("calleeNumber"));
                d.put("callState", elapsed < DOUBLE_CALL_CONNECT_MILLIS ? "calling" : "connected");
                return d;
            }
            default:
                return error(404, "接口不存在");
        }
    }

    private static Map<String, Object> ok() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", 200);
        return d;
    }

    private static Map<String, Object> error(int status, String msg) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", status);
        d.put("error", msg);
        return d;
    }

    /**
     * Points the app's call service (VoipUtils.HOST_SIT / HOST_XGPRE / HOST_PRD) at the call cloud of
     * the backend stand-in at backendUrl. Call it before the first call (HttpUtils reads the host once).
     */
    public static void pointAppAt(String backendUrl) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + "/" + ENDPOINT).openConnection();
            String text;
            try (InputStream in = c.getInputStream()) {
                text = new String(MediaCloud.read(in), StandardCharsets.UTF_8);
            }
            String url = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("data").get("url").getAsString();
            Class<?> utils = Class.forName("com.mivaro.mobile.yunxin.voip.utils.VoipUtils", true, VoipApi.class.getClassLoader());
            for (String field : new String[]{"HOST_SIT", "HOST_XGPRE", "HOST_PRD"}) {
                utils.getField(field).set(null, url);
            }
        } catch (ClassNotFoundException e) {
            // the call module is not in the build
        } catch (Exception e) {
            throw new IllegalStateException("can't point the app's calls at " + backendUrl, e);
        }
    }
}
