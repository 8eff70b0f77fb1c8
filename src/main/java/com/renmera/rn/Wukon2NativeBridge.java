/*
 * JS calls callNative with a module, a method and params. The params are tagged with
 * "_container":"wukon", logged as a platform event, and dispatched to RenmeraBridgeManager with a
 * callback that settles the JS promise. The callback turns JSON results into React maps or arrays,
 * and on failure logs the error together with the original args. canIUse answers synchronously,
 * and activity results reach the manager through the listener registered in the constructor.
 */
package com.renmera.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeManager;
import com.renmera.log.PlatformMonitorCollection;
import com.renmera.rn.utils.RNConvertUtils;
import com.renmera.rn.utils.RNUtils;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * JS module that forwards calls to RenmeraBridgeManager under the key "<module>_<method>".
 */
public class Wukon2NativeBridge extends ReactContextBaseJavaModule{
    /**
     * Also the module name JS uses, because getName returns it.
     */
    private final String TAG="Wukon2NativeBridge";
    /**
     * Code used for rejections that do not come from an ErrorResult.
     */
    public final String ERROR_CODE="300";

    public Wukon2NativeBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registers the listener so that activity results reach RenmeraBridgeManager.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * constructor registers it.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Forwards every activity result, whatever its request code.
            RenmeraBridgeManager.geInstance().onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(activity, requestCode, resultCode, data);
        }
    };


    @ReactMethod
    public void callNative(ReadableMap params,final Promise promise){
        try{
            final String module=params.getString("module");
            // The method name goes through toLowerCaseFirstOne before the lookup key is built, so
            // the key uses that form.
            final String method=RenmeraBridgeManager.geInstance().toLowerCaseFirstOne(params.getString("method"));
            //打印日志
            LogUtils.i(TAG,"module===="+module+"=====method=====  "+method);

            //数据转换成JsonObject处理
            JSONObject jsonObject= RNConvertUtils.convertToJSONObject(params.getMap("params"));
            // A null conversion result becomes an empty object, so the container tag can still be
            // added.
            if(Objects.isNull(jsonObject)){
                jsonObject=new JSONObject();
            }
            //标记调用所在的容器
            jsonObject.put("_container","wukon");
            // Logged before the dispatch; a failure logs again under the same event code with the
            // error added.
            PlatformMonitorCollection.Companion.logFlatformEvent("10012", "Wukon", String.format("%s:%s", module, method), jsonObject);
            final JSONObject finalJsonObject=jsonObject;
            BridgeCallBack callBack=new BridgeCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // A String is first parsed as a JSON object and resolved as a map. A string
                    // that is not an object, such as "ok", throws, falls through the checks and is
                    // resolved as the plain string.
                    if(data instanceof String){
                        try{
                            JSONObject dataJson = new JSONObject(String.valueOf(data));
                            promise.resolve(RNConvertUtils.convertJsonToMap(dataJson));
                            return;
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    if(data instanceof JSONObject){
                        promise.resolve(RNConvertUtils.convertJsonToMap((JSONObject) data));
                    }else if(data instanceof JSONArray){
                        try{
                            // If the array conversion throws, the promise resolves with the
                            // array's JSON text instead.
                            promise.resolve(RNConvertUtils.convertJsonToArray((JSONArray) data));
                        }catch (Exception e){
                            promise.resolve(data.toString());
                            printInConsole(method,RNModuleConst.LOG_NORMAL,"success but causeby"+e.getMessage());
                        }

                    }else {
                        promise.resolve(data);
                    }
                    printInConsole(method,RNModuleConst.LOG_NORMAL,"success");
                }

                @Override
                public void onFail(ErrorResult errorResult) {
                    try{
                        JSONObject errorJson=new JSONObject();
                        JSONObject failLog=new JSONObject();
                        if(!Objects.isNull(errorResult)){
                            // The rejection carries the ErrorResult's code, message and JSON as
                            // user info, and the same JSON goes into the failure log.
                            promise.reject(errorResult.getCode(),errorResult.getMessage(),RNConvertUtils.convertJsonToMap(errorResult.convertToJson()));
                            errorJson.put("error",errorResult.convertToJson());
                        }else {
                            // A null ErrorResult rejects with ERROR_CODE and leaves errorJson
                            // empty in the log.
                            promise.reject(ERROR_CODE,"unKnow exception");
                        }
                        failLog.put("error",errorJson);
                        failLog.put("args", finalJsonObject);
                        PlatformMonitorCollection.Companion.logFlatformEvent("10012", "Wukon", String.format("%s:%s", module, method), failLog);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Logged after both branches, even if building the log threw.
                    printInConsole(method,RNModuleConst.LOG_ERROR,"failed causeBy: ");
                }
            };
            // The key is "<module>_<method>"; for example, module "user" and method "getInfo" give
            // "user_getInfo".
            RenmeraBridgeManager.geInstance().findMethod(String.format("%s_%s",module,method),jsonObject,callBack);

        }catch (Exception e){
            e.printStackTrace();
            // An exception before dispatch, such as a JSONException from put, rejects with
            // ERROR_CODE and the exception's message.
            promise.reject(ERROR_CODE, e.getMessage(), e);
        }

    }

    /**
     * Returns its value to JS directly instead of through a promise, blocking the JS thread until
     * it is done.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public Boolean canIUse(ReadableMap params) {
        JSONObject jsonObject=RNConvertUtils.convertToJSONObject(params);
        return RenmeraBridgeManager.geInstance().canIUse(jsonObject);
    }

    @Override
    public String getName() {
        return TAG;
    }

    private void printInConsole(String method, int level, String msg) {
        RNUtils.printLog(level, String.format(
                "method %s ======%s",
                method, msg));
    }

    /**
     * Reads two version values from the top activity's "CodePush" preferences, using "" when a key
     * is missing, and uploads them with the code, message and method name. Only JSONException is
     * caught.
     */
    private void logSLS(String method, String code, String msg) {
        JSONObject logInfo = new JSONObject();

        try {
            SharedPreferences mCodePushPreferences = AppManager.getAppManager().getTopActiveActivity().getSharedPreferences("CodePush", Context.MODE_PRIVATE);
            logInfo.put("code", code);
            logInfo.put("msg", msg);
            logInfo.put("apiName", method);
            logInfo.put("bundleVersion", mCodePushPreferences.getString("containerVersionCode", ""));
            logInfo.put("containerVersion", mCodePushPreferences.getString("pkgVersionCode", ""));
            RNUtils.uploadLog(code, logInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
