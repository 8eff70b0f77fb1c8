package com.mivaro.mobile.yunxin.voip.model;

import com.mivaro.mobile.yunxin.voip.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录鉴权结果：分配的 SIP 服务器<br>
 * {"status":200,"sessionId":"...","ip":"...","port":5060,"prefix":"..."}；失败时 {"status":非200,"error":"..."}
 */
public class FreeServer {

    public static final int STATUS_SUCCESS = 200;

    public int status;
    public String error;
    public String sessionId;
    public String ip;
    public int port;
    /** 外呼号码前缀 */
    public String prefix;

    public FreeServer(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        status = JSONUtils.getInt(object, "status", 0);
        error = JSONUtils.getString(object, "error", "");
        sessionId = JSONUtils.getString(object, "sessionId", "");
        ip = JSONUtils.getString(object, "ip", "");
        port = JSONUtils.getInt(object, "port", 0);
        prefix = JSONUtils.getString(object, "prefix", "");
    }

    /**
     * 鉴权成功且拿到了服务器地址
     */
    public boolean isSuccess() {
        return status == STATUS_SUCCESS && ip != null && ip.length() > 0 && port > 0;
    }
}
