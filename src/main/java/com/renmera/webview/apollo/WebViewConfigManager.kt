/*
 * Holds one process-wide web view feature configuration, which keeps per-key navigation bar
 * settings as NaviBarConfig entries in a HashMap. Assigning webViewFeatureConfig logs the new
 * value through its toString, which prints the map. Each NaviBarConfig starts out with unset
 * markers, -1 for the int fields and "unknown" for the status bar style. default() overwrites the
 * fields in place with the default values and returns the same instance.
 */
package com.renmera.webview.apollo

import com.renmera.sdk.common.utils.LogUtils
import java.util.HashMap

object WebViewConfigManager {

    /**
     * Stays null until something assigns it, so readers must handle the null case.
     */
    var webViewFeatureConfig: WebViewFeatureConfig?=null

        set(value) {
            field = value
            LogUtils.e("dev-WebViewNaviManager", "mApolloConfig->" + value)
        }

    class WebViewFeatureConfig {

        var naviBarConfigList = HashMap<String, NaviBarConfig>()

        override fun toString(): String {
            return naviBarConfigList.toString()
        }

        class NaviBarConfig {


            companion object {

                const val STATUS_BAR_TYPE_BLACK = "black"
                const val STATUS_BAR_TYPE_WHITE = "white"
                const val STATUS_BAR_TYPE_UNSET = "unknown"

                const val NAVI_BAR_TYPE_DEFAULT = 0
                /**
                 * SHOW has the same value 0 as DEFAULT, so a defaulted config cannot be told apart
                 * from an explicit show. The share-button codes follow the same pattern.
                 */
                const val NAVI_BAR_TYPE_SHOW = 0
                const val NAVI_BAR_TYPE_HIDE = 1
                const val NAVI_BAR_TYPE_UNSET = -1

                const val DISABLE_SHARE_BTN_DEFAULT = 0
                const val DISABLE_SHARE_BTN_SHOW = 0
                const val DISABLE_SHARE_BTN_HIDE = 1
                const val DISABLE_SHARE_BTN_UNSET = -1

                /**
                 * The progress-view flags are strings rather than booleans, so a value is only
                 * recognized if it matches one of these texts exactly.
                 */
                const val HIDE_PROGRESS_VIEW = "true"
                const val SHOW_PROGRESS_VIEW = "false"

                const val STATUS_BAR_TYPE_DEFAULT = STATUS_BAR_TYPE_BLACK
            }

            var naviBarType: Int = NAVI_BAR_TYPE_UNSET

            /**
             * Holds the same text as STATUS_BAR_TYPE_UNSET, written as a literal rather than
             * through the constant.
             */
            var statusBarStyle: String = "unknown"
            var disableShareBtn: Int = DISABLE_SHARE_BTN_UNSET

            /**
             * 是否隐藏进度条 默认是 false
             */
            var hideProgressView: String = "false"

            /**
             * Changes this instance instead of creating a new one. For example,
             * NaviBarConfig().default() gives naviBarType 0, statusBarStyle "black",
             * disableShareBtn 0 and hideProgressView "false".
             */
            fun default(): NaviBarConfig {
                naviBarType = NAVI_BAR_TYPE_DEFAULT
                statusBarStyle = "black"
                disableShareBtn = DISABLE_SHARE_BTN_DEFAULT
                hideProgressView = "false"
                return this
            }

            override fun toString(): String {
                // For a defaulted entry this prints
                // naviBarType:0|statusBarStyle:black|disableShareBtn:0|hideProgressView:false.
                return "naviBarType:$naviBarType|statusBarStyle:$statusBarStyle|disableShareBtn:$disableShareBtn|hideProgressView:$hideProgressView"
            }
        }
    }
}
