// Stand-in for the backend's side of com.renmera.log (log upload STS token, link trace data) and com.renmera.ledian (ApiLeDian).
package com.lanvivia.backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths of TokenManager ("lens/fit/app/api/v1/sts/token", ApiInfoForNodeJs), LKLinkTrace
 * (EventTrackingJsonrpc cacheUtm / getUtm, ApiInfoForJsonRpc) and ApiLeDian (PositionJsonrpc /
 * EventJsonrpc, ApiInfoForLeDian), with their data in {@link Store#log}. LeDian's file variants
 * publish the JSON as a file of the stand-in (served by path, like BusinessData.files) and answer
 * its url and a version that changes with the content.
 */
public class LogApi implements Backend.Module {

    public static final String STS_TOKEN = "lens/fit/app/api/v1/sts/token";
    static final String RPC = "lens/conduct/app/rpc/v2/";
    public static final String CACHE_UTM = RPC + "com.renmera.guide.api.eventtracking.EventTrackingJsonrpc/cacheUtm";
    public static final String GET_UTM = RPC + "com.renmera.guide.api.eventtracking.EventTrackingJsonrpc/getUtm";
    static final String POSITION = RPC + "com.renmera.eventtracking.api.PositionJsonrpc/";
    static final String EVENT = RPC + "com.renmera.eventtracking.api.EventJsonrpc/";
    public static final String POSITION_URL = POSITION + "findPageChildrenPositionUrl";
    public static final String POSITIONS = POSITION + "findPageChildren";
    public static final String EVENT_URL = EVENT + "findPageChildrenEventUrl";
    public static final String EVENTS = EVENT + "findPageChildrenEvent";

    static final int CODE_BAD_REQUEST = 100400;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void addTo(Backend backend) {
        Store store = backend.store();
        LogData data = store.log;

        // {} -> {AccessKeyId, AccessKeySecret, SecurityToken, Expiration (epoch seconds)}
        backend.route(STS_TOKEN, call -> {
            data.stsRequests.incrementAndGet();
            String keyId = "STS." + random(12);
            long expiration = System.currentTimeMillis() / 1000 + LogData.STS_VALID_SECONDS;
            data.stsTokens.put(keyId, expiration);
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("AccessKeyId", keyId);
            token.put("AccessKeySecret", random(20));
            token.put("SecurityToken", random(32));
            token.put("Expiration", expiration);
            return token;
        });

        // requestData {content, distinctId} -> {code}; the same content keeps its code
        backend.route(CACHE_UTM, call -> {
            String content = CommonApi.string(call.requestData(), "content");
            if (content.isEmpty()) {
                throw new Backend.Refusal(CODE_BAD_REQUEST, "内容不能为空");
            }
            String code = null;
            for (Map.Entry<String, String> e : data.linkData.entrySet()) {
                if (e.getValue().equals(content)) {
                    code = e.getKey();
                }
            }
            if (code == null) {
                code = Long.toString(store.nextId(), 36);
                data.linkData.put(code, content);
            }
            return Collections.singletonMap("code", code);
        });

        // requestData {code} -> {code, content}
        backend.route(GET_UTM, call -> {
            String code = CommonApi.string(call.requestData(), "code");
            String content = data.linkData.get(code);
            if (content == null) {
                throw new Backend.Refusal(CODE_BAD_REQUEST, "链接数据不存在");
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("code", code);
            d.put("content", content);
            return d;
        });

        // requestData {pagePositionCode} -> {pages}
        backend.route(POSITIONS, call -> Collections.singletonMap("pages",
                pages(data, CommonApi.string(call.requestData(), "pagePositionCode"))));

        // requestData {pagePositionId} -> {events}
        backend.route(EVENTS, call -> Collections.singletonMap("events",
                events(data, CommonApi.string(call.requestData(), "pagePositionId"))));

        // requestData {pagePositionCode, version, platform} -> {url, urlVersion} of a file holding {pages}
        backend.route(POSITION_URL, call -> {
            String code = CommonApi.string(call.requestData(), "pagePositionCode");
            return publish(store, call, "ledian/position/" + code,
                    Collections.singletonMap("pages", pages(data, code)));
        });

        // requestData {pagePositionId, version, platform} -> {url, urlVersion} of a file holding {events}
        backend.route(EVENT_URL, call -> {
            String id = CommonApi.string(call.requestData(), "pagePositionId");
            return publish(store, call, "ledian/event/" + id,
                    Collections.singletonMap("events", events(data, id)));
        });
    }

    private static List<Map<String, Object>> pages(LogData data, String code) throws Backend.Refusal {
        if (code.isEmpty()) {
            throw new Backend.Refusal(CODE_BAD_REQUEST, "位点编码不能为空");
        }
        return data.positionTrees.getOrDefault(code, Collections.emptyList());
    }

    private static List<Map<String, Object>> events(LogData data, String id) throws Backend.Refusal {
        if (id.isEmpty()) {
            throw new Backend.Refusal(CODE_BAD_REQUEST, "位点ID不能为空");
        }
        return data.buryPoints.getOrDefault(id, Collections.emptyList());
    }

    /** Serves content as a file named after its version; answers {url, urlVersion}. */
    private static Map<String, Object> publish(Store store, Backend.Call call, String name, Object content) {
        byte[] bytes = Backend.GSON.toJson(content).getBytes(StandardCharsets.UTF_8);
        String version = Integer.toHexString(java.util.Arrays.hashCode(bytes));
        String path = name + "-" + version + ".json";
        store.business.files.put(path, bytes);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("url", "http://" + call.headers.getOrDefault("host", "127.0.0.1") + "/" + path);
        d.put("urlVersion", version);
        return d;
    }

    private static String random(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
