/*
 * Fetches two remote config entries, the code-push rollout rule and the WebView feature config, in
 * one request and applies them. On success the response's "data" object is parsed once per key,
 * and each entry uses the object for the app's current version name, or else "default". The
 * WebView entry is deserialized into WebViewConfigManager. The code-push entry is checked against
 * model, OS-version and device blacklists to set codePushEnable, which is saved under
 * "codePush_enable"; whenever the result is false, the code-push cache is cleared. Network errors
 * and failures are only logged after the base callback runs.
 */
package com.lanvivia.merchant.apollo

import android.text.TextUtils

import com.lanvivia.merchant.apollo.bean.CodePushConfigBean
import com.renmera.codepush.LKCodePushReactPackage
import com.renmera.log.infoholder.DeviceInfoHolder
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.config.SdkConfig
import com.renmera.sdk.common.independent.gson.JsonUtils
import com.renmera.sdk.common.manager.SharedPreferencesManager
import com.renmera.sdk.common.utils.AppStatusUtils
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.xstate.PhoneInfo
import com.renmera.webview.apollo.WebViewConfigManager

import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

/**
code push 灰度   Key:Merchant_APP_Android_CodePush_Config
value:灰度策略
 */
object ApolloConfigManager {
    const val TAG = "ApolloConfigManager"
    /**
     * Starts false, is written only by setCodePushEnable and is saved to shared preferences there.
     */
    private var codePushEnable = false
    const val CODE_PUSH = "Merchant_APP_Android_CodePush_Config"
    const val WEBVIEW_FEATURE_CONFIG = "Merchant_APP_Android_WebView_Feature_Config"

    fun getApolloConfig() {
        val keys = ArrayList<String>()
        keys.add(CODE_PUSH)
        keys.add(WEBVIEW_FEATURE_CONFIG)
        // Both keys are read from the "merchant-app-android-config" namespace.
        ApiClientApolloConfig.getApolloJsonByKeys(keys, "merchant-app-android-config", object : ApiRequestCallBack<String>() {
            override fun onSuccess(response: String) {
                try {
                    // Throws JSONException when the response is not JSON or has no "data" object,
                    // which skips both parsers; the parsed value itself is discarded.
                    JSONObject(response).getJSONObject("data")
                    LogUtils.d(TAG, "response:$response")
                    if (TextUtils.isEmpty(response)) {
                        return
                    }
                    // The parsers run in this order, so a JSONException while parsing the
                    // code-push entry also stops the WebView entry from being applied.
                    parseCodePushConfig(response)
                    parseWebViewFeatureConfig(response)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onError(netModel: ApiResponse) {
                super.onError(netModel)
                LogUtils.d(TAG, "onError")
            }

            override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
                LogUtils.d(TAG, "onFailure")
            }
        })
    }

    @Throws(JSONException::class)
    private fun parseWebViewFeatureConfig(response: String) {
        val targetJsonObject = parseTargetJsonObject(response, WEBVIEW_FEATURE_CONFIG)
        // 解析和存储WebView feature config
        if (null != targetJsonObject) {
            // The parsed object replaces the previous feature config outright.
            val featureConfig = JsonUtils.deserialize(targetJsonObject.toString(), WebViewConfigManager.WebViewFeatureConfig::class.java)
            WebViewConfigManager.webViewFeatureConfig = featureConfig
        }
    }

    /**
     * 解析CodePush配置对象
     */
    @Throws(JSONException::class)
    private fun parseCodePushConfig(response: String) {
        val targetJsonObject = parseTargetJsonObject(response, CODE_PUSH)
        if (null != targetJsonObject) {
            val enableBean = JsonUtils.deserialize(targetJsonObject.toString(), CodePushConfigBean::class.java)
            setCodePushEnable(enableBean)
        }
    }

    /***解析节点***/
    @Throws(JSONException::class)
    private fun parseTargetJsonObject(originData: String, key: String): JSONObject? {
        val jsonObject = JSONObject(originData).getJSONObject("data")
        // A missing key yields an empty string from optString, so the next line throws
        // JSONException.
        val configString = jsonObject.optString(key)
        val configObject = JSONObject(configString)
        // Example: with version name 3.2.0 and config {"3.2.0":{...},"default":{...}}, the 3.2.0
        // object is used. Any other version falls back to "default", and when neither exists null
        // is returned and the caller applies nothing.
        var targetObject: JSONObject? = configObject.optJSONObject(AppStatusUtils.getVersionName(SdkConfig.getApplicationContext()))
        if (targetObject == null) {
            targetObject = configObject.optJSONObject("default")
        }
        return targetObject
    }

    /***解析codePushEnable是否可用***/
    private fun setCodePushEnable(data: CodePushConfigBean) {
        // enable must be exactly true; null and false both disable code push and clear the cache.
        if (data.enable == true) {
            // 1. 判断是否在机型黑名单
            if (null != data.enablePhoneBlackList
                    && data.enablePhoneBlackList.contains(DeviceInfoHolder.getInstance().model)) {
                LKCodePushReactPackage.getInstance()?.clearCodePushCache()
                codePushEnable = false
            } else if (null != data.enableOSBlackList && data.enableOSBlackList.contains(DeviceInfoHolder.getInstance().osVersion)) {
                LKCodePushReactPackage.getInstance()?.clearCodePushCache()
                codePushEnable = false
            } else {
                // 2.判断是否在设备号黑名单
                if (null != data.enableDeviceBlackList && data.enableDeviceBlackList.contains(PhoneInfo.getDeviceId(SdkConfig.getApplicationContext()))) {
                    LKCodePushReactPackage.getInstance()?.clearCodePushCache()
                    codePushEnable = false
                } else {
                    // Reached only when enable is true and the model, the OS version and the
                    // device ID are each absent from their blacklist. A null list counts as no
                    // match.
                    codePushEnable = true
                }
            }
        } else {
            // 1.未灰度或者灰度未通过，清空热更新缓存包
            LKCodePushReactPackage.getInstance()?.clearCodePushCache()
            codePushEnable = false
        }
        // Saved on every run, including disabling, so the stored flag follows the latest applied
        // rule; when no code-push entry is found, this method is not called and the earlier stored
        // value stays.
        SharedPreferencesManager.getInstance().setBoolean("codePush_enable", codePushEnable)
    }
}
