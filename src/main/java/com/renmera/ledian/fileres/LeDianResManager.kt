/*
 * Loads remote resources into a local cache through LKResManager. loadUrl turns a URL into a Key
 * of remote address and local path using the shared resPathAdapter. It wraps the caller's callback
 * in LeDianResourceCallback so failures get logged, and passes both on. localDir supplies the
 * cache directory that the default adapter builds its paths under.
 */
package com.renmera.ledian.fileres

import android.content.Context
import com.common.business.filemanager.Key
import com.common.business.filemanager.LKResManager
import com.common.business.filemanager.ResourceCallback
import com.renmera.sdk.common.config.SdkConfig

class LeDianResManager {


    interface ResPathAdapter {
        fun getRemoteUrl(url: String): String
        /**
         *
         * @param url 网络资源地址
         */
        fun getLocalPath(url: String): String
    }

    companion object {
        var logEnable: Boolean = false
        /**
         * Built when the companion is first used, so SdkConfig must already hold the application
         * context; it may be replaced, but it must be non-null whenever loadUrl runs.
         */
        var resPathAdapter: ResPathAdapter? =
            LeDianResPathAdapter(SdkConfig.getApplicationContext())


        // Prefers the external cache dir and falls back to the internal one
        fun localDir(context: Context): String {
            return try {
                context.externalCacheDir?.absolutePath ?: context.cacheDir?.absolutePath.toString()
            } catch (e: Exception) {
                context.cacheDir?.absolutePath.toString()
            }
        }

        fun loadUrl(
            context: Context?,
            url: String?,
            focusRefresh: Boolean = false,
            callback: ResourceCallback?
        ) {
            // This overload delivers the result with isMainCallback set to true, unlike the false
            // default of the other overload.
            loadUrl(context, url, focusRefresh, true, callback)
        }

        fun loadUrl(
            context: Context?,
            url: String?,
            focusRefresh: Boolean = false,
            isMainCallback: Boolean = false,
            callback: ResourceCallback?
        ) {
            // A missing context, empty URL or null callback makes the call a silent no-op.
            if (context != null && !url.isNullOrEmpty() && callback != null) {
                var resourceKey = Key(
                    resPathAdapter!!.getRemoteUrl(url),
                    resPathAdapter!!.getLocalPath(url)
                )
                var responseCallback = LeDianResourceCallback(callback)
                LKResManager.loadFile(
                    context,
                    resourceKey,
                    focusRefresh,
                    isMainCallback,
                    responseCallback
                )
            }
        }
    }
}
