/*
 * Runs Alipay authorization login in four steps. It first checks that the Alipay app is installed,
 * then asks the backend for an auth string and a target id using the stored clientId. It runs the
 * Alipay SDK authorization on a worker thread and posts the result map back to the UI thread.
 * There, handleMessage forwards a successful result as JSON to the caller's callback if it is an
 * IJSbridgeCallback. When the app is missing, the user sees an error tip and a failed bind result
 * is logged instead.
 */
package com.renmera.login.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.EnvUtils;
import com.common.business.businessrouter.IJSbridgeCallback;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.utils.FuncUtils;
import com.renmera.login.model.bean.AliOauthResult;
import com.renmera.login.model.bean.AuthResult;
import com.renmera.login.other.ApiClientLogin;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import java.util.Map;

/**
 * @description 支付宝授权登录工具类
 */
public class AliPayAuthHelper {

    /**
     * callback is typed as Object, and the only call to it is in handleMessage's success branch,
     * so callers get nothing back on any failure path.
     */
    public static void aliPayAuth(final Activity activity,final Object callback) {
        //判断支付宝是否安装
        if(FuncUtils.isAliPayAppInstall(activity)) {
            // clientId is final so the background thread can copy it into the result map alongside
            // target_id.
            final String clientId = SharedPreferencesManager.getInstance().getString("clientId");

            //请求支付宝授权参数authInfo
            ApiClientLogin.INSTANCE.aliOauth(clientId, new ApiRequestCallBack<AliOauthResult>() {
                @Override
                public void onSuccess(AliOauthResult response) {
                    final String auth_str = response.getData().getAuth_str();
                    final String target_id=response.getData().getTarget_id();
                    // With an empty auth string no authorization starts and the callback is never
                    // called.
                    if (!TextUtils.isEmpty(auth_str)) {
                        Runnable authRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // authV2 returns its result map synchronously, so this body runs
                                // on its own thread rather than the UI thread.
                                EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
                                // 构造AuthTask对象
                                AuthTask authTask = new AuthTask(activity);
                                // 调用授权接口，获取授权结果
                                final Map<String, String> result = authTask.authV2(auth_str, false);
                                //将targetId 和 clientId 参数放入授权结果
                                result.put(ConstantsCommonBusiness.ALITARGETID,target_id);
                                result.put(ConstantsCommonBusiness.ALICLIENTID,clientId);
                                // The result is posted to the UI thread, so handleMessage and
                                // whatever the callback does run there.
                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {

                                        handleMessage(result,callback);
                                    }
                                });

                            }
                        };

                        // A new thread is started for each authorization, and its completion is
                        // seen only through the runOnUiThread post.
                        Thread authThread = new Thread(authRunnable);
                        authThread.start();
                    }
                }
            });
        }else{
            FuncUtils.TipError(activity,"未安装支付宝");
            // Records the missing app as a failed bind result with LOGIN_ERROR_CODE_NOT_INSTALL
            // under type "alipay"; this also stops the DURATION_BIND timer.
            LogHelper.logBindResult("alipay", "settings", false, LogHelper.LOGIN_ERROR_CODE_NOT_INSTALL, LogHelper.LOGIN_ERROR_MSG_NOT_INSTALL);
        }
    }

    /**
     * Both the resultStatus and the resultCode parsed by AuthResult must match: status 9000 with
     * code 200 is forwarded, while 9000 with any other code only writes a debug log.
     */
    private static void handleMessage(Map<String, String> result,final Object callback) {

        AuthResult authResult = new AuthResult(result, true);

        String resultStatus = authResult.getResultStatus();

        // 判断resultStatus 为“9000”且result_code 为“200”
        // 授权成功
        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
            // fastjson converts the AuthResult bean to a JSON object through its getters before it
            // is handed to the JS bridge callback.
            Object jsonObject = JSONObject.toJSON(authResult);
             if ( callback instanceof IJSbridgeCallback ) {
                 ((IJSbridgeCallback) callback).callback(jsonObject);
             }
        } else {
            // 其他状态值则为授权失败

            Log.d("AliPayAuthHelper","授权失败");
        }

    }
}
