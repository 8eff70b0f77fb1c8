/*
 * A single generic entry point from React Native to native handlers registered in
 * RenmeraBridgeManager. callNative looks up a handler by "module_method" and passes it the params
 * as a JSONObject. It then turns the BridgeCallBack outcome into the JS promise, converting JSON
 * results to React Native maps or arrays. A LiveData observer is attached on the main thread when
 * the module is built and removed there on destroy; it forwards the manager's log records to the
 * JS console through printInConsole.
 */
package com.renmera.rn.rnmodule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeManager;
import com.lanvivia.renmera_bridge.LogDataBean;
import com.renmera.rn.RNModuleConst;
import com.renmera.rn.utils.RNConvertUtils;
import com.renmera.rn.utils.RNUtils;
import com.renmera.sdk.common.utils.LogUtils;

import androidx.lifecycle.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * rn总接口
 */

public class LKRNBridge extends ReactContextBaseJavaModule {

    /**
     * Kept in a field so the same instance can later be passed to removeObserver; a fresh lambda
     * would not match the registered one.
     */
    private final Observer<LogDataBean> logObserver = (LogDataBean logData) ->
            printInConsole(logData.getMethodName(), logData.getLogType(), logData.getContent());

    public LKRNBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        Handler handler = new Handler(Looper.getMainLooper());
        // LiveData.observeForever must run on the main thread, hence the post. An observer added
        // this way is tied to no lifecycle and stays until it is removed explicitly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                RenmeraBridgeManager.geInstance().getLogLiveData().observeForever(logObserver);
            }
        });

    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RenmeraBridgeManager.geInstance().getLogLiveData().removeObserver(logObserver);
            }
        });
    }


    /**
     * rn 调用 native方法
     *
     * @param config  包含 module、method、params
     * @param promise
     */
    @ReactMethod
    public void callNative(ReadableMap config, final Promise promise) {
        // Any exception while reading config or dispatching is caught here, printed and rejected.
        try {

            String module = config.getString("module");
            // The method's first letter is lower-cased before lookup: module "User" with method
            // "GetInfo" gives the key "User_getInfo", while "getInfo" is used unchanged.
            final String method = firstToLowerCase(config.getString("method"));
            LogUtils.i("LKRNBridge", "module====" + module + "=====method=====  " + method);
            JSONObject params = RNConvertUtils.convertToJSONObject(config.getMap("params"));
            BridgeCallBack callBack = new BridgeCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // JSONObject and JSONArray results are converted to bridge types. If array
                    // conversion throws, the array's text form is resolved instead and the cause
                    // is logged. Any other value is resolved as it is.
                    if (data instanceof JSONObject) {
                        promise.resolve(RNConvertUtils.convertJsonToMap((JSONObject) data));
                    } else if (data instanceof JSONArray) {
                        try {
                            promise.resolve(RNConvertUtils.convertJsonToArray((JSONArray) data));
                        } catch (Exception e) {
                            promise.resolve(data.toString());
                            printInConsole(method, RNModuleConst.LOG_NORMAL, "success but causeby" + e.getMessage());
                        }
                    } else {
                        promise.resolve(data);
                    }
                    printInConsole(method, RNModuleConst.LOG_NORMAL, "success");


                }

                @Override
                public void onFail(ErrorResult errorResult) {
                    // A null ErrorResult still rejects, with code "300" and a generic message.
                    // Otherwise the code, the message and the result's JSON form as a map go to
                    // JS.
                    if (errorResult != null)
                        promise.reject(errorResult.getCode(), errorResult.getMessage(), RNConvertUtils.convertJsonToMap(errorResult.convertToJson()));
                    else
                        promise.reject("300", "unKnow exception");
                    printInConsole(method, RNModuleConst.LOG_ERROR, "failed without msg");
                    LogUtils.w("LKRNBridge", "onFail  module====" + module + "=====method=====  " + method);

                }
            };

            RenmeraBridgeManager.geInstance().findMethod(String.format("%s_%s", module, method), params, callBack);


        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("300", e);
        }

    }

    /**
     * Null or empty input comes back unchanged. If the first character is not lower case, it is
     * lowered and the rest is kept, so "Foo" becomes "foo".
     */
    public String firstToLowerCase(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            return inputString;
        }
        if (!Character.isLowerCase(inputString.charAt(0))) {
            StringBuilder sb = new StringBuilder();
            sb.append(Character.toLowerCase(inputString.charAt(0)));
            sb.append(inputString.substring(1));
            return sb.toString();
        }
        return inputString;
    }

    /**
     * 输出日志到前台
     *
     * @param method
     * @param logType
     * @param msg
     */

    private void printInConsole(String method, int logType, String msg) {
        // Every console line takes the form "method <name> ======<msg>", and logType is passed on
        // to RNUtils.printLog.
        RNUtils.printLog(logType, String.format("method %s ======%s", method, msg));
    }

    /**
     * @param method
     * @param code
     * @param msg
     */
    private void logSLS(String method, String code, String msg) {

        // Builds an upload record from code, msg and method, plus two strings read from the
        // private "CodePush" preferences that default to empty; a JSONException while filling it
        // is only printed.
        JSONObject logParams = new JSONObject();
        try {
            SharedPreferences sharedPreferences = getReactApplicationContext().getSharedPreferences("CodePush", Context.MODE_PRIVATE);
            logParams.put("code", code);
            logParams.put("msg", msg);
            logParams.put("apiName", method);
            logParams.put("bundleVersion", sharedPreferences.getString("containerVersionCode", ""));
            logParams.put("containerVersion", sharedPreferences.getString("pkgVersionCode", ""));
            RNUtils.uploadLog(code, logParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

}
