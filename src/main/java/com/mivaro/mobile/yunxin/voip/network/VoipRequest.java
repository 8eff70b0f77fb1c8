package com.mivaro.mobile.yunxin.voip.network;

import com.mivaro.mobile.yunxin.voip.VoipHelper;
import com.mivaro.mobile.yunxin.voip.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音服务接口（同步请求，须在子线程调用）。返回服务端的 JSON 文本，
 * 网络失败时为 HttpUtils 的 {"status":...,"error":...}
 */
public class VoipRequest {

    public static final String PATH_LOGIN_AUTH = "/voipfs/user/auth";
    public static final String PATH_DOUBLE_CALL = "/voipfs/call/double";
    public static final String PATH_DOUBLE_CALL_RESULT = "/voipfs/call/double/result";

    /**
     * 登录鉴权：{userName, serialNumber} -> {status, sessionId, ip, port, prefix}
     */
    public static String loginAuth() {
        VoipHelper helper = VoipHelper.getInstance();
        JSONObject body = new JSONObject();
        try {
            body.put("userName", helper.getUserName());
            body.put("serialNumber", helper.getSerialNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpUtils.postByHttps(HttpUtils.URL_USER_AUTH + PATH_LOGIN_AUTH, body.toString());
    }

    /**
     * 发起双呼：{userName, callerNumber, calleeNumber, serialNumber} -> {status, uuid}
     */
    public static String doubleCall() {
        VoipHelper helper = VoipHelper.getInstance();
        JSONObject body = new JSONObject();
        try {
            body.put("userName", helper.getUserName());
            body.put("callerNumber", helper.getCallerNumber());
            body.put("calleeNumber", helper.getCalleeNumber());
            body.put("serialNumber", helper.getSerialNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpUtils.postByHttps(HttpUtils.URL_USER_AUTH + PATH_DOUBLE_CALL, body.toString());
    }

    /**
     * 查询双呼结果：{userName, uuid} -> {status, uuid, callState, ...}
     */
    public static String getDoubleCallResult() {
        VoipHelper helper = VoipHelper.getInstance();
        JSONObject body = new JSONObject();
        try {
            body.put("userName", helper.getUserName());
            body.put("uuid", helper.getDoubleUuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpUtils.postByHttps(HttpUtils.URL_USER_AUTH + PATH_DOUBLE_CALL_RESULT, body.toString());
    }
}
