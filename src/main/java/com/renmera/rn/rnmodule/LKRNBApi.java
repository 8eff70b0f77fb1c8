/*
 * Exposes HTTP calls to React Native JavaScript, each settling the Promise it is given.
 * httpRequest posts to a full url, while post and get first turn a map holding relative_url and
 * host_type into an ApiInfo through getApiInfo, which rejects the promise itself and returns null
 * on bad input. post and httpRequest go through HttpFactory's callback API, whose success result
 * is cast to a JSONObject and converted to a WritableMap; get uses an OkHttp Callback and parses
 * the body itself. Network failures reject with ERROR_NETWORK_EXCEPTION, while server-side errors
 * resolve rather than reject, so JavaScript must inspect the resolved value.
 */
package com.renmera.rn.rnmodule;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.common.business.config.UrlConstant;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.factory.HttpFactory;
import com.renmera.rn.utils.RNConvertUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class LKRNBApi extends ReactContextBaseJavaModule {

    Activity currentActivity = null;

    /**
     * Keys looked up in the apiInfo map passed from JavaScript to post and get.
     */
    String TAG_RELATIVE_URL = "relative_url";
    String TAG_HOST_TYPE = "host_type";

    /**
     * Accepted values of host_type; getApiInfo maps each one to a UrlConstant host.
     */
    String HOST_TYPE_PLATFORM = "host_platform";
    String HOST_TYPE_COACH = "host_coach";
    String HOST_TYPE_USER = "host_user";
    String TAG = LKRNBApi.class.getSimpleName();

    public LKRNBApi(ReactApplicationContext reactContext) {
        super(reactContext);
        LogUtils.i(TAG, "=======================" + TAG + " init reactContext = " + reactContext);
    }

    @Override
    public String getName() {
        // The module is registered under its class name, so JavaScript reaches it as LKRNBApi.
        return this.getClass().getSimpleName();
    }

    /**
     * 通用接口：直接对给定url发起post请求，headers目前未使用
     */
    @ReactMethod
    public void httpRequest(final String url, ReadableMap reqData, ReadableMap headData, final Promise promise) {
        LogUtils.e(TAG, "==============ReactMethod httpRequest " + url);
        // An empty url rejects the promise; a missing promise returns at once.
        if (TextUtils.isEmpty(url)) {
            if (promise != null) {
                promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
            }
            return;
        }
        if (promise == null) {
            return;
        }
        // Only the url is set on this ApiInfo, unlike post and get, which build one from a host
        // and a relative path.
        ApiInfo apiInfo = new ApiInfo();
        apiInfo.setUrl(url);

        // reqMap stays null when reqData is missing, and that null is what HttpFactory receives as
        // the body.
        HashMap reqMap = null;
        if (reqData != null) {
            reqMap = reqData.toHashMap();
        }
        HashMap headMap = null;
        if (headData != null) {
            headMap = headData.toHashMap();
        }

        HttpFactory.getInstance().post(apiInfo, reqMap, new ApiRequestCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The success result is cast to a JSONObject and converted to a WritableMap so
                // JavaScript receives it as an object.
                WritableMap writableMap = RNConvertUtils.convertJsonToMap((JSONObject) result);
                if (promise != null) {
                    promise.resolve(writableMap);
                }
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiRequestCallBack requestCallBack, Request request) {
                // super.onFailure still runs the base callback's handling before the promise is
                // rejected.
                super.onFailure(apiRequest, requestCallBack, request);
                if (promise != null) {
                    promise.reject(LKRNBErrorCodeEnum.ERROR_NETWORK_EXCEPTION.getCode(), LKRNBErrorCodeEnum.ERROR_NETWORK_EXCEPTION.getDesc());
                }
            }

            @Override
            public void onError(ApiResponse netModel) {
                super.onError(netModel);
                if (promise != null) {
                    WritableMap writableMap = new WritableNativeMap();
                    writableMap.putInt("code", netModel.getCode());
                    writableMap.putString("msg", netModel.getMsg());
                    promise.resolve(writableMap);
                }

            }
        });

    }

    /**
     * 公司内部post请求，使用ApiInfo
     */
    @ReactMethod
    public void post(final ReadableMap apiInfo, final ReadableMap object, final Promise promise) {
        LogUtils.e(TAG, "==============ReactMethod post ");
        // Here a missing promise is logged and ignored, and a missing apiInfo map rejects with
        // ERROR_INPUT_DATA before any request is built.
        if (promise == null) {
            LogUtils.e(TAG, "promise is null");
            return;
        }
        if (apiInfo == null) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
            return;
        }
        // A null result means getApiInfo has already rejected the promise, so returning here
        // avoids settling it twice.
        ApiInfo info = getApiInfo(apiInfo, promise);
        if (info == null) {
            return;
        }
        HashMap objMap = null;
        if (object != null) {
            objMap = object.toHashMap();
        }
        // The body map is logged as JSON only when JavaScript supplied one.
        if (objMap != null) {
            LogUtils.i(TAG, "===================objMap = " + JSON.toJSONString(objMap));
        }
        HttpFactory.getInstance().post(info, objMap, new ApiRequestCallBack() {
            @Override
            public void onSuccess(Object result) {
                WritableMap writableMap = RNConvertUtils.convertJsonToMap((JSONObject) result);
                if (promise != null) {
                    promise.resolve(writableMap);
                }
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiRequestCallBack requestCallBack, Request request) {
                super.onFailure(apiRequest, requestCallBack, request);
                if (promise != null) {
                    promise.reject(LKRNBErrorCodeEnum.ERROR_NETWORK_EXCEPTION.getCode(), LKRNBErrorCodeEnum.ERROR_NETWORK_EXCEPTION.getDesc());
                }
            }

            @Override
            public void onError(ApiResponse netModel) {
                super.onError(netModel);
                if (promise != null) {
                    // Unlike httpRequest, a server-side error resolves with the response's raw
                    // string data instead of a code and msg map.
                    promise.resolve(netModel.getStrData());
                }

            }
        });

    }

    /**
     * 公司内部get请求
     */
    @ReactMethod
    public void get(final ReadableMap apiInfo, final ReadableMap object, final Promise promise) {
        LogUtils.e(TAG, "==============ReactMethod get ");
        if (promise == null) {
            LogUtils.e(TAG, "promise is null");
            return;
        }
        if (apiInfo == null) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
            return;
        }
        ApiInfo info = getApiInfo(apiInfo, promise);
        if (info == null) {
            return;
        }
        HashMap objMap = null;
        if (object != null) {
            objMap = object.toHashMap();
        }
        if (objMap != null) {
            LogUtils.i(TAG, "===================objMap = " + JSON.toJSONString(objMap));
        }
        // getThirdPart takes a plain OkHttp Callback, so this code, not HttpFactory, reads the
        // body and posts each outcome to the UI thread through UiThreadUtil before settling the
        // promise.
        HttpFactory.getInstance().getThirdPart(info, objMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (promise != null) {
                            promise.reject(LKRNBErrorCodeEnum.ERROR_NETWORK_EXCEPTION.getCode(), LKRNBErrorCodeEnum.ERROR_NETWORK_EXCEPTION.getDesc());
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String bodyString = null;
                try {
                    bodyString = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // body is a final copy so the Runnable can capture it, since bodyString is
                // reassigned inside the try.
                final String body = bodyString;
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The body is read before posting to the UI thread. A body that is not a
                        // JSON object, or that could not be read, rejects the promise.
                        try {
                            JSONObject json = new JSONObject(body);
                            WritableMap writableMap = RNConvertUtils.convertJsonToMap(json);
                            if (promise != null) {
                                promise.resolve(writableMap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (promise != null) {
                                promise.reject(LKRNBErrorCodeEnum.ERROR_NETWORK_EXCEPTION.getCode(), LKRNBErrorCodeEnum.ERROR_NETWORK_EXCEPTION.getDesc());
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * Builds the ApiInfo for post and get from the JavaScript map, rejecting the promise with
     * ERROR_INPUT_DATA plus a reason and returning null when relative_url or host_type is empty or
     * host_type is not one of the three known values. Example: {relative_url: "/user/info",
     * host_type: "host_user"} yields ApiInfo(UrlConstant.HOST_USER, "/user/info"). Callers must
     * stop on null because the promise is already settled.
     */
    private ApiInfo getApiInfo(final ReadableMap apiInfo, Promise promise) {

        HashMap objMap = apiInfo.toHashMap();
        String relativeUrl = null;
        // A missing key leaves the value null, which TextUtils.isEmpty treats the same as an empty
        // string.
        if (objMap.containsKey(TAG_RELATIVE_URL)) {
            relativeUrl = (String) objMap.get(TAG_RELATIVE_URL);
        }
        String hostType = null;
        if (objMap.containsKey(TAG_HOST_TYPE)) {
            hostType = (String) objMap.get(TAG_HOST_TYPE);
        }

        if (TextUtils.isEmpty(relativeUrl)) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc() + " relativeUrl is empty");
            return null;
        }

        if (TextUtils.isEmpty(hostType)) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc() + " hostType is empty");
            return null;
        }

        // The three HOST_TYPE strings differ, so at most one comparison assigns host; an unknown
        // type leaves it null.
        String host = null;
        if (hostType.equals(HOST_TYPE_PLATFORM)) {
            host = UrlConstant.HOST_PLATFORM_API;
        }
        if (hostType.equals(HOST_TYPE_USER)) {
            host = UrlConstant.HOST_USER;
        }
        if (hostType.equals(HOST_TYPE_COACH)) {
            host = UrlConstant.HOST_PRIVATE_COACH;
        }

        // Both an unknown host_type and a known type whose UrlConstant value is empty end up here.
        if (TextUtils.isEmpty(host)) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc() + " host is not support");
            return null;
        }

        return new ApiInfo(host, relativeUrl);
    }


}
