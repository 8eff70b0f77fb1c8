// Stand-in for the backend's side of com.common.business.api.ApiClientCommon.
package com.lanvivia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Paths of ApiClientCommon (ApiInfoForJsonRpc: "lens/conduct/app/rpc/&lt;version&gt;/&lt;service&gt;/&lt;method&gt;").
 */
public class CommonApi implements Backend.Module {

    static final String RPC = "lens/conduct/app/rpc/v2/";
    public static final String GENERATE_SHORT_URL = RPC + "com.lanvivia.operation.biz.api.material.ShortUrlJsonrpc/generateShortUrl";
    public static final String READ_PUSH_MESSAGE_BACK = RPC + "com.lanvivia.dubbo.push.api.front.push.PushManageFrontService/readPushMessageBack";

    @Override
    public void addTo(Backend backend) {
        Store store = backend.store();

        // requestData {sourceUrl} -> data ShortUrlBean {shortUrl, sourceUrl, expireDuration}
        backend.route(GENERATE_SHORT_URL, call -> {
            String source = string(call.requestData(), "sourceUrl");
            if (source.isEmpty()) {
                throw new Backend.Refusal(100400, "链接不能为空");
            }
            String code = Long.toString(store.nextId(), 36);
            store.shortUrls.put(code, source);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("shortUrl", "https://s.fitapp.example/" + code);
            data.put("sourceUrl", source);
            data.put("expireDuration", 30L * 24 * 3600);
            return data;
        });

        // requestData {msgId, appName} -> data true, for the logged-in user
        backend.routeLoggedIn(READ_PUSH_MESSAGE_BACK, call -> {
            String msgId = string(call.requestData(), "msgId");
            if (msgId.isEmpty() || "null".equals(msgId)) {
                throw new Backend.Refusal(100400, "消息不存在");
            }
            store.readMessages.add(call.userId + ":" + msgId);
            return true;
        });
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
