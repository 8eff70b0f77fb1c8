/*
 * Decides how the web view's navigation bar, status bar style, share button and progress view are
 * set for a page by merging three layers of settings. A per-page map from WebViewConfigManager is
 * loaded once in init, setUrlConfig fills a layer from the page URL's query, and setBridgeConfig
 * fills another from a Bundle. mergeAndApplyConfig applies them in the order map, URL, bridge, so
 * a later layer wins wherever it holds a value other than its unset marker, then reports the
 * result through NaviCallback. The setters should run before mergeAndApplyConfig, which reads
 * whatever the two layers hold at that moment.
 */
package com.renmera.webview.helper

import android.net.Uri
import android.os.Bundle
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.webview.apollo.WebViewConfigManager
import com.renmera.webview.apollo.WebViewConfigManager.WebViewFeatureConfig.NaviBarConfig
import java.util.HashMap

class WebViewNaviManager {

    /**
     * Bridge layer, highest precedence; it holds NaviBarConfig defaults until setBridgeConfig
     * fills it.
     */
    private var mBridgeConfig = WebViewConfigManager.WebViewFeatureConfig.NaviBarConfig()
    private var mUrlConfig = WebViewConfigManager.WebViewFeatureConfig.NaviBarConfig()
    private var mApolloConfig: HashMap<String, WebViewConfigManager.WebViewFeatureConfig.NaviBarConfig>? = null
    /**
     * Merge target kept across calls: any field no layer sets keeps the value from an earlier
     * merge.
     */
    private var mMergedConfig: WebViewConfigManager.WebViewFeatureConfig.NaviBarConfig

    interface NaviCallback {
        fun onSetNaviBar(show: Boolean)
        fun onSetStatusBar(isBlack: Boolean)
        fun onDisableShareBtn(show: Boolean)
        fun onSetProgressView(show: Boolean)
    }

    init {
        val featureConfig = WebViewConfigManager.webViewFeatureConfig
        mApolloConfig = featureConfig?.naviBarConfigList
        mMergedConfig = WebViewConfigManager.WebViewFeatureConfig.NaviBarConfig()
    }

    fun setBridgeConfig(extras: Bundle) {
        // Missing keys fall back to the unset markers (NAVI_BAR_TYPE_UNSET, "unknown",
        // DISABLE_SHARE_BTN_UNSET, "false") that mergeAndApplyConfig skips.
        mBridgeConfig.naviBarType = extras.getInt("naviBarType", NaviBarConfig.NAVI_BAR_TYPE_UNSET)
        mBridgeConfig.statusBarStyle = extras.getString("statusBarStyle", "unknown")
        mBridgeConfig.disableShareBtn = extras.getInt("disableShareBtn", NaviBarConfig.DISABLE_SHARE_BTN_UNSET)
        mBridgeConfig.hideProgressView = extras.getString("hideProgressView", "false")
        LogUtils.e(TAG, "mBridgeConfig->${mBridgeConfig.toString()}")
    }

    fun setUrlConfig(uri: Uri, names: Set<String>) {
        // The first three settings are read only when their name is in names; hideProgressView is
        // read from the query regardless.
        val naviBarType = if (names.contains("naviBarType")) {
            uri.getQueryParameter("naviBarType")
        } else {
            null
        }
        if (naviBarType.isNullOrEmpty()) {
            mUrlConfig.naviBarType = NaviBarConfig.NAVI_BAR_TYPE_UNSET
        } else {
            var type = NaviBarConfig.NAVI_BAR_TYPE_UNSET
            try {
                // A non-numeric value such as naviBarType=abc is logged and stored as
                // NAVI_BAR_TYPE_UNSET.
                type = Integer.parseInt(naviBarType)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mUrlConfig.naviBarType = type
        }
        val statusBarStyle = if (names.contains("statusBarStyle")) {
            uri.getQueryParameter("statusBarStyle")
        } else {
            null
        }
        if (statusBarStyle.isNullOrEmpty()) {
            mUrlConfig.statusBarStyle = "unknown"
        } else {
            mUrlConfig.statusBarStyle = statusBarStyle
        }
        val disableShareBtn = if (names.contains("disableShareBtn")) {
            uri.getQueryParameter("disableShareBtn")
        } else {
            null
        }
        if (disableShareBtn.isNullOrEmpty()) {
            mUrlConfig.disableShareBtn = NaviBarConfig.DISABLE_SHARE_BTN_UNSET
        } else {
            var disable = NaviBarConfig.DISABLE_SHARE_BTN_UNSET
            try {
                disable = Integer.parseInt(disableShareBtn)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mUrlConfig.disableShareBtn = disable
        }
        val hideProgressView = uri.getQueryParameter("hideProgressView")
        if (hideProgressView.isNullOrEmpty()) {
            mUrlConfig.hideProgressView = "false"
        } else {
            mUrlConfig.hideProgressView = hideProgressView
        }
        LogUtils.e(TAG, "mUrlConfig->${mUrlConfig.toString()}")
    }

    fun mergeAndApplyConfig(url: String, callback: NaviCallback) {
        val uri = Uri.parse(url)
        // Host and path are joined with no separator and the query is left out, so the key must
        // match the map's keys in that form.
        var key = uri.scheme + "://" + uri.host + uri.path
        var fragment = uri.fragment
        if (!fragment.isNullOrEmpty()) {
            val index = fragment.indexOf('?')
            if (index != -1) {
                fragment = fragment.substring(0, index)
            }
            if (fragment.isNotEmpty()) {
                key = "${key}#$fragment"
            }
        }
        LogUtils.e(TAG, "key:${key}")
        // A matching map entry copies all four fields, its own unset markers included, replacing
        // whatever an earlier merge left.
        val apolloNaviConfig = mApolloConfig?.get(key)
        if (apolloNaviConfig != null) {
            mMergedConfig.naviBarType = apolloNaviConfig.naviBarType
            mMergedConfig.statusBarStyle = apolloNaviConfig.statusBarStyle
            mMergedConfig.disableShareBtn = apolloNaviConfig.disableShareBtn
            mMergedConfig.hideProgressView = apolloNaviConfig.hideProgressView
        }

        // URL values override the map, skipping fields still at their unset marker.
        if (mUrlConfig.naviBarType != NaviBarConfig.NAVI_BAR_TYPE_UNSET) {
            mMergedConfig.naviBarType = mUrlConfig.naviBarType
        }
        if (mUrlConfig.statusBarStyle != "unknown") {
            mMergedConfig.statusBarStyle = mUrlConfig.statusBarStyle
        }
        if (mUrlConfig.disableShareBtn != NaviBarConfig.DISABLE_SHARE_BTN_UNSET) {
            mMergedConfig.disableShareBtn = mUrlConfig.disableShareBtn
        }
        // For hideProgressView "false" is the unset marker, so a higher layer cannot set it back
        // to "false" over a lower layer's other value.
        if (mUrlConfig.hideProgressView != "false") {
            mMergedConfig.hideProgressView = mUrlConfig.hideProgressView
        }

        // Bridge values are applied last and so win over both the URL and the map.
        if (mBridgeConfig.naviBarType != NaviBarConfig.NAVI_BAR_TYPE_UNSET) {
            mMergedConfig.naviBarType = mBridgeConfig.naviBarType
        }
        if (mBridgeConfig.statusBarStyle != "unknown") {
            mMergedConfig.statusBarStyle = mBridgeConfig.statusBarStyle
        }
        if (mBridgeConfig.disableShareBtn != NaviBarConfig.DISABLE_SHARE_BTN_UNSET) {
            mMergedConfig.disableShareBtn = mBridgeConfig.disableShareBtn
        }
        if (mBridgeConfig.hideProgressView != "false") {
            mMergedConfig.hideProgressView = mBridgeConfig.hideProgressView
        }

        LogUtils.e(TAG, "mMergedConfig->${mMergedConfig.toString()}")

        // Types other than HIDE and SHOW, unset included, trigger no callback and leave the bar as
        // it is.
        if (mMergedConfig.naviBarType == NaviBarConfig.NAVI_BAR_TYPE_HIDE) {
            callback.onSetNaviBar(false)
        } else if (mMergedConfig.naviBarType == NaviBarConfig.NAVI_BAR_TYPE_SHOW) {
            callback.onSetNaviBar(true)
        }
        // "black" maps to true and "white" to false; any other style gives no callback.
        if (mMergedConfig.statusBarStyle == "white") {
            callback.onSetStatusBar(false)
        } else if (mMergedConfig.statusBarStyle == "black") {
            callback.onSetStatusBar(true)
        }
        // HIDE passes false and SHOW passes true; any other value gives no callback.
        if (mMergedConfig.disableShareBtn == NaviBarConfig.DISABLE_SHARE_BTN_HIDE) {
            callback.onDisableShareBtn(false)
        } else if (mMergedConfig.disableShareBtn == NaviBarConfig.DISABLE_SHARE_BTN_SHOW) {
            callback.onDisableShareBtn(true)
        }
        // Unlike the other three settings this always fires: "false" shows the progress view and
        // any other value hides it.
        if (mMergedConfig.hideProgressView == "false") {
            callback.onSetProgressView(true)
        } else {
            callback.onSetProgressView(false)
        }
    }

    companion object {
        const val TAG = "jdoe-WebViewNaviManager"
    }

}
