/*
 * Keeps process-wide WebView feature switches as mutable fields with built-in defaults, and
 * updates them from a remote switch response. handleSwitchResponse takes the response's "data"
 * object and passes it to setWebViewOptimizeSwitch. That method reads one key whose value is
 * itself a JSON string, picks the switch array for the running app version or else the "default"
 * array, and maps each entry's function name onto a field. Other code reads the fields directly,
 * so they keep their defaults until a response has been handled.
 */
package com.renmera.webview.apollo

import android.text.TextUtils
import com.renmera.sdk.common.config.SdkConfig
import com.renmera.sdk.common.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject

object WebViewSwitchManager {
    val TAG = "WebViewSwitchManager"
    private val APP_SWITCH_CONFIG = "Fitness_APP_Function_Switch_Android_Config"
    private val FITNESS_APP_UI_TAB = "Fitness_APP_UI_Tab"
    private val FITNESS_APP_ANDROID_WEBVIEW_OPTIMIZE = "Fitness_APP_Android_WebView_Optimize"

    /**
     * These defaults stay in force until a response sets them, and a later response overwrites
     * only the flags that its entries name.
     */
    var webviewResIntercept: Boolean = true
    var webviewSettingNoCacheMode: Boolean = false
    var offlinePackage7zFormat: Boolean = true
    var offlinePackageIncrementalUpgrade: Boolean = true
    var enableClearAllImagecache: Boolean = false
    var enableClearSpecifyImagecache: Boolean = false
    /**
     * Set only together with the native image download flag, from the extension's specified-image
     * list; it stays null until such an entry is read.
     */
    var clearSpecifyimagecacheList: ArrayList<String>? = null
    var enableNativeDownloadWebImage: Boolean = false

    var enableWebviewPool: Boolean = false

    var webViewOfflineHtmlEnable: Boolean = false

    /**
     * Exposes the private key string to callers, which cannot read the private val directly.
     */
    fun getAPP_SWITCH_CONFIG(): String {
        return this.APP_SWITCH_CONFIG
    }

    fun getFITNESS_APP_UI_TAB(): String {
        return this.FITNESS_APP_UI_TAB
    }

    fun getFITNESS_APP_ANDROID_WEBVIEW_OPTIMIZE(): String {
        return this.FITNESS_APP_ANDROID_WEBVIEW_OPTIMIZE
    }

    @Throws(JSONException::class)
    fun handleSwitchResponse(response: String) {
        // Throws JSONException if the response is not a JSON object or lacks a "data" object;
        // failures past this point are caught inside setWebViewOptimizeSwitch and only logged.
        val dataJson = JSONObject(response).getJSONObject("data")
        setWebViewOptimizeSwitch(dataJson, this.FITNESS_APP_ANDROID_WEBVIEW_OPTIMIZE)
    }

    private fun setWebViewOptimizeSwitch(dataJson: JSONObject, key: String) {
        try {
            // The key's value is a string holding JSON, so it is parsed again into an object with
            // arrays under version names and under "default".
            val value = dataJson.getString(key)
            LogUtils.d(this.TAG, "FITNESS_APP_ANDROID_WEBVIEW_OPTIMIZE json:" + value)
            val jsonObject = JSONObject(value)
            LogUtils.d(this.TAG, "jsonObject：" + jsonObject)
            // Prefer the switches configured for the current app version, else fall back to "default"
            val currentVersionName = WebAppBaseInfoUtil.getVersionName(SdkConfig.getApplicationContext())
            val array = jsonObject.optJSONArray(currentVersionName)
            var defaultJson: String = ""
            // An array for the current version wins only when it is non-empty: if version "3.1.0"
            // maps to [] or is absent, defaultJson stays empty and the "default" array is used
            // instead.
            if (array != null && array.length() > 0) {
                LogUtils.d(this.TAG, "当前版本号" + currentVersionName + "配置了开关,内容为:" + array.toString())
                defaultJson = array.toString()
            }
            if (TextUtils.isEmpty(defaultJson)) {
                val defaultArray = jsonObject.optJSONArray("default")
                LogUtils.d(this.TAG, "取默认default配置，内容为:" + defaultArray?.toString())
                defaultJson = defaultArray.toString()
            }
            // A null or empty list from WebApolloJsonParseUtil leaves every flag as it was.
            val list: List<WebViewOptimizeResponse>? = WebApolloJsonParseUtil.getObjectList(defaultJson, WebViewOptimizeResponse::class.java)
            if (list != null && !list.isEmpty()) {
                // Entries apply in array order, so if one function name appears twice, e.g.
                // webviewPool true then false, the last one wins and enableWebviewPool ends up
                // false.
                for (webViewOptimizeResponse in list) {
                    if ("webviewPool" == webViewOptimizeResponse.getFunctionName()) {
                        enableWebviewPool = webViewOptimizeResponse.isEnable
                        LogUtils.d(this.TAG, "webviewPool:" + enableWebviewPool)
                    } else if ("webviewResIntercept" == webViewOptimizeResponse.getFunctionName()) {
                        webviewResIntercept = webViewOptimizeResponse.isEnable
                        LogUtils.d(this.TAG, "webviewResIntercept:" + webviewResIntercept)
                    } else if ("webviewSettingNoCacheMode" == webViewOptimizeResponse.getFunctionName()) {
                        webviewSettingNoCacheMode = webViewOptimizeResponse.isEnable
                        LogUtils.d(this.TAG, "webviewSettingNoCacheMode:" + webviewSettingNoCacheMode)
                    } else if ("nativeDownloadWebImage" == webViewOptimizeResponse.getFunctionName()) {
                        enableNativeDownloadWebImage = webViewOptimizeResponse.isEnable
                        // Reads the clear-all and clear-specified image cache sub-switches, and
                        // the image list, from the entry's extension object.
                        val clearAllEnable: Boolean? = webViewOptimizeResponse?.getExtension()?.getClearallimagecache()?.isEnable
                        enableClearAllImagecache = clearAllEnable!!
                        val clearSpecifyEnable: Boolean? = webViewOptimizeResponse?.getExtension()?.getClearspecifyimagecache()?.isEnable
                        enableClearSpecifyImagecache = clearSpecifyEnable!!
                        clearSpecifyimagecacheList = webViewOptimizeResponse?.getExtension()?.getClearspecifyimagecache()?.getImagelist() as ArrayList<String>?
                        LogUtils.d(this.TAG, "nativeDownloadWebImage:" + enableNativeDownloadWebImage)
                        LogUtils.d(this.TAG, "enableClearAllCache:" + enableClearAllImagecache)
                        LogUtils.d(this.TAG, "enableClearSpecifyCache:" + enableClearSpecifyImagecache)
                        LogUtils.d(this.TAG, "clearSpecifyImgList:" + clearSpecifyimagecacheList)
                    } else if ("offlinePackage7zFormat" == webViewOptimizeResponse.getFunctionName()) {
                        offlinePackage7zFormat = webViewOptimizeResponse.isEnable
                        LogUtils.d(this.TAG, "offlinePackage7zFormat:" + offlinePackage7zFormat)
                    } else if ("offlinePackageIncrementalUpgrade" == webViewOptimizeResponse.getFunctionName()) {
                        offlinePackageIncrementalUpgrade = webViewOptimizeResponse.isEnable
                        LogUtils.d(this.TAG, "offlinePackageIncrementalUpgrade:" + offlinePackageIncrementalUpgrade)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends the pass: flags set by earlier entries keep their new values, and
            // later entries are not applied.
            LogUtils.d(this.TAG, "e:" + e)
        }
    }

    @Throws(JSONException::class)
    private fun setWebOfflineSwitch(currentVersionName: String, dataJson: JSONObject, key: String) {
        val value = dataJson.getString(key)
        if (TextUtils.isEmpty(value)) {
        }
    }
}
