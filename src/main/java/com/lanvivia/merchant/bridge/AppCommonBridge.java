/*
 * Exposes native abilities to the JavaScript bridge as @BridgeMethod methods, each taking the
 * caller's JSON arguments and a BridgeCallBack for the reply. Two methods report an environment
 * code. The router method sends a URL to a VIEW Intent, the VoIP web screen or UrlRouter. The
 * request method posts an HTTP call through HttpFactory. For request, json2Map, putObject and
 * putArray turn the JSON body and headers into Java maps and lists, recursing through nested
 * values, and the asynchronous callback passes the response or error back.
 */
package com.lanvivia.merchant.bridge;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.business.router.UrlRouter;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.BridgeMethod;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeModule;
import com.lanvivia.merchant.voip.VoipWebViewActivity;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.factory.HttpFactory;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 存放app基础能力的api
 */
public class AppCommonBridge extends RenmeraBridgeModule {
    /**
     * Log tag used by router and request.
     */
    private static final String TAG = "AppCommonBridge";


    /**
     * Maps the environment to a number: 1 debug, 2 sit, 3 uat, 4 release. The switch is on the
     * literal "release", so only the last branch runs and the callback receives 4. A null callBack
     * gets no reply.
     */
    @BridgeMethod(module = "MerchantAppBase")
    public void currentEnvType(final JSONObject jsonObject, final BridgeCallBack callBack) {
        // 获取当前环境的类型，例如debug，uat，sit，release
        LogUtils.i("currentEnvType", "currentEnvType " + "release");
        switch ("release") {
            case "debug":
                if (callBack != null) {
                    callBack.onSuccess(1);
                }
                break;
            case "sit":
                if (callBack != null) {
                    callBack.onSuccess(2);
                }
                break;
            case "uat":
                if (callBack != null) {
                    callBack.onSuccess(3);
                }
                break;
            case "release":
                if (callBack != null) {
                    callBack.onSuccess(4);
                }
                break;

        }
    }

    /**
     * Same mapping as currentEnvType but registered under the Environment module, so callers of
     * either module name get the same value, here 4.
     */
    @BridgeMethod(module = "Environment")
    public void getEnv(final JSONObject jsonObject, final BridgeCallBack callBack) {
        // 获取当前环境的类型，例如debug，uat，sit，release
        LogUtils.i("getEnv", "currentEnvType " + "release");
        switch ("release") {
            case "debug":
                if (callBack != null) {
                    callBack.onSuccess(1);
                }
                break;
            case "sit":
                if (callBack != null) {
                    callBack.onSuccess(2);
                }
                break;
            case "uat":
                if (callBack != null) {
                    callBack.onSuccess(3);
                }
                break;
            case "release":
                if (callBack != null) {
                    callBack.onSuccess(4);
                }
                break;

        }
    }

    @Deprecated
    @BridgeMethod(module = "PlatformRouter")
    public void router(final JSONObject jsonObject, final BridgeCallBack callBack) {
        // optString returns an empty string when url is missing, so url is never null here.
        String url = jsonObject.optString("url");
        LogUtils.i(TAG, "router the url is =====" + url);
        // The prefix test runs first, so a URL that starts with lekefitness and also contains
        // kmcall opens as a VIEW Intent, not in the VoIP screen.
        if (url.startsWith("lekefitness")) {
            Uri uri;
            uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // Started from the top active activity, so the system picks the handler for the URI
            // from the current screen.
            AppManager.getAppManager().getTopActiveActivity().startActivity(i);
        }else if(url.contains("kmcall")){
            VoipWebViewActivity.newInstance(url);
        } else {
            // Every other URL goes to UrlRouter bound to the top activity, including the empty
            // string from a missing url.
            UrlRouter urlRouter = new UrlRouter(AppManager.getAppManager().getTopActiveActivity());
            urlRouter.router(url);
        }
        // Success is reported as soon as the dispatch call returns, not when the target screen
        // appears.
        callBack.onSuccess(true);
    }

    @BridgeMethod(module = "PlatformNetwork")
    public void request(JSONObject jsonObject, final BridgeCallBack callBack) {
        String url = jsonObject.optString("url");
        LogUtils.e(TAG, "==============BridgeMethod httpRequest " + url);
        // Without a url or a callback, nothing is sent and no reply is given.
        if (!TextUtils.isEmpty(url) && callBack != null) {
            ApiInfo apiInfo = new ApiInfo();
            apiInfo.setUrl(url);
            // Starts empty, so a request with no data object still posts an empty parameter map.
            HashMap<String, Object> hashMap = new HashMap<>();
            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject header = jsonObject.optJSONObject("header");
            if (data != null) {
                hashMap = putObject(data);
            }
            if (header != null) {
                HashMap<String, String> headers = new HashMap<>();
                // json2Map leaves nested objects as JSONObject, so each header value is turned
                // into its string form. For example, {"X-Id":5} becomes X-Id -> "5", and a JSON
                // null becomes "null".
                for (Map.Entry<String, Object> entry : json2Map(header).entrySet()) {
                    headers.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                apiInfo.setExtraHeaderParams(headers);
            }
            HttpFactory.getInstance().post(apiInfo, hashMap, new ApiRequestCallBack() {
                @Override
                public void onSuccess(Object response) {
                    callBack.onSuccess(response);
                }

                @Override
                public void onFailure(ApiRequest apiRequest, ApiRequestCallBack requestCallBack, Request request) {
                    super.onFailure(apiRequest, requestCallBack, request);
                    // Transport failures have no server code, so they are reported with the fixed
                    // code 300.
                    callBack.onFail(new ErrorResult("300", "native exception"));
                }

                @Override
                public void onError(ApiResponse netModel) {
                    super.onError(netModel);
                    // Server errors keep the response's own code and message.
                    callBack.onFail(new ErrorResult(String.valueOf(netModel.getCode()), netModel.getMsg()));
                }
            });
        }
    }

    /**
     * json转 Map
     *
     * @param json
     * @return
     */
    private HashMap<String, Object> json2Map(JSONObject json) {
        // Copies the top-level keys and converts JSONArray values to lists through putArray.
        // Nested JSONObject values and JSONObject.NULL are stored unchanged, unlike in putObject.
        // A null input gives an empty map.
        HashMap<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> iterator = json.keys();
        String key;
        Object value;
        while (iterator.hasNext()) {
            key = iterator.next();
            value = json.opt(key);
            if (value instanceof JSONArray) {
                map.put(key, putArray((JSONArray) value));
            } else {
                map.put(key, value);
            }

        }
        return map;
    }

    /**
     * json array to java List<Object> {object 可以是object数组}
     *
     * @param array
     * @return
     */
    private List<Object> putArray(JSONArray array) {
        // Converts each element: objects go through putObject, arrays recurse, and other values
        // are kept as they are. For example, [1,{"a":[2]}] gives [1, {a=[2]}]. A null or empty
        // array gives an empty list.
        List<Object> list = new ArrayList<Object>();
        if (array == null || array.length() < 1) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (value instanceof JSONObject) {
                value = putObject((JSONObject) value);
                list.add(value);
            } else if (value instanceof JSONArray) {
                value = putArray((JSONArray) value);
                list.add(value);
            } else {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * json 转 java hashmap
     */
    private HashMap<String, Object> putObject(JSONObject father) {
        HashMap<String, Object> mapdata = new HashMap<String, Object>();
        if (father == null) {
            return mapdata;
        }
        Iterator it = father.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            // isNull is true for JSONObject.NULL, so a JSON null is stored as a Java null value
            // and not as the NULL sentinel.
            if (father.isNull(key)) {
                mapdata.put(key, null);
                continue;
            }
            Object value = father.opt(key);
            if (value instanceof JSONArray) {
                mapdata.put(key, putArray((JSONArray) value));
            } else if (value instanceof JSONObject) {
                mapdata.put(key, putObject((JSONObject) value));
            } else {
                mapdata.put(key, value);
            }
        }
        return mapdata;
    }
}
