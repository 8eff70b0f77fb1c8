/*
 * Turns a PAG animation URL into a parsed PAGFile. The URL is resolved to a local file through
 * LKResManager and parsed with PAGFile.Load. The result goes to the caller's callback, posted on
 * the main-thread executor. A load failure reaches the same callback as null. loadFile skips the
 * download and parses a path that is already local.
 */
package com.common.business.pag

import android.content.Context
import android.text.TextUtils
import com.common.business.filemanager.LKResManager
import com.common.business.filemanager.Executors
import com.common.business.filemanager.ResResponse
import com.common.business.filemanager.ResourceCallback
import org.libpag.PAGFile

class LKPAG {

    companion object {

        fun loadUrl(
            context: Context?,
            url: String?,
            callback: (PAGFile?) -> Unit
        ) {
            LKResManager.loadUrl(context,
                url,
                false,
                false,
                object : ResourceCallback {
                    override fun onResourceReady(
                        localPath: String?,
                        content: String?
                    ) {
                        if (localPath == null) return

                        // Parsing runs on whichever thread delivers onResourceReady; only the
                        // callback is moved to the main thread.
                        val file = PAGFile.Load(localPath)

                        // 通知到主线程
                        val mainThreadExecutor = Executors.mainThreadExecutor()
                        mainThreadExecutor.execute {
                            callback(file)
                        }
                    }

                    // Failure still reaches the caller as null, so it can choose a fallback such
                    // as a static image.
                    override fun onLoadFailed(response: ResResponse?) {
                        // 通知到主线程
                        val mainThreadExecutor = Executors.mainThreadExecutor()
                        mainThreadExecutor.execute {
                            callback(null)
                        }
                    }
                })
        }

        fun loadFile(localPath: String?): PAGFile? {
            // A null or empty path returns null without calling PAGFile.Load.
            if (TextUtils.isEmpty(localPath)) return null
            return PAGFile.Load(localPath)
        }
    }
}
