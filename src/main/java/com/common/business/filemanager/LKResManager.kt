/*
 * Holds the process-wide resource loader: a lazily built singleton that owns the shared thread
 * pool, the ResEngine using it and a RequestManagerRetriever. The static loadUrl and loadFile
 * entry points get the singleton, whose first build also sets localDir. They then hand the Key and
 * callback to the RequestManager that the retriever returns for the given context.
 */
package com.common.business.filemanager

import android.content.Context
import android.text.TextUtils
import com.renmera.sdk.common.utils.Md5Util
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LKResManager private constructor(
    private var mContext: Context,
    var engine: ResEngine,
    var executorService: ExecutorService,
    private var requestManagerRetriever: RequestManagerRetriever
) {

    private val managers = ArrayList<RequestManager>()

    /**
     * Null is ignored and duplicates are allowed, since the list does not check for an existing
     * entry.
     */
    fun registerRequestManager(requestManager: RequestManager?) {
        synchronized(managers) {
            requestManager?.let {
                managers.add(it)
            }
        }
    }

    fun unregisterRequestManager(requestManager: RequestManager?) {
        synchronized(managers) {
            requestManager?.let {
                // Removes only the first matching entry.
                managers.remove(requestManager)
            }
        }
    }

    companion object {
        @Volatile
        private var instance: LKResManager? = null
        var localDir: String? = null
        var logEnable: Boolean = false
        /**
         * Double-checked locking on the volatile instance builds the manager once. The application
         * context is passed instead of the caller's context, so a short-lived context such as an
         * Activity is not kept by the singleton.
         */
        fun get(context: Context): LKResManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance =
                            ResManagerBuilder().build(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        fun localDir(context: Context): String {
            var path: String? = null
            try {
                // The external cache directory is null when external storage is unavailable, so
                // the internal cache is the fallback.
                path = context.externalCacheDir?.absolutePath
                if (path == null) {
                    path = context.cacheDir?.absolutePath
                }
            } catch (e: Exception) {
                path = context.cacheDir?.absolutePath
            }
            return path.toString()
        }

        fun loadUrl(
            context: Context?,
            remoteUrl: String?,
            focusRefresh: Boolean = false,
            isMainCallback: Boolean = false,
            callback: ResourceCallback?
        ) {
            context?.let {
                if (!TextUtils.isEmpty(remoteUrl)) {
                    callback?.let {
                        // get must run before localDir is read, because building the singleton is
                        // what assigns localDir.
                        val manager = get(context)

                        val md5 = Md5Util.MD5(remoteUrl)
                        // For example, with localDir /data/cache the file goes to
                        // /data/cache/common/ followed by the MD5 result for the URL.
                        val localPath = localDir + "/common/" + md5
                        val key = Key(remoteUrl!!, localPath)
                        manager.requestManagerRetriever.get(context)
                            .load(key, focusRefresh, isMainCallback, callback)
                    }
                }

            }
        }


        fun loadFile(
            context: Context?,
            key: Key?,
            focusRefresh: Boolean = false,
            isMainCallback: Boolean = false,
            callback: ResourceCallback?
        ) {

            context?.let {
                key?.let {
                    callback?.let {
                        val manager = get(context)
                        manager.requestManagerRetriever.get(context)
                            .load(key, focusRefresh, isMainCallback, callback)
                    }
                }
            }
        }
    }

    class ResManagerBuilder {
        fun build(context: Context): LKResManager {
            localDir = localDir(context)
            // Uses at most four threads, and fewer when RuntimeCompat reports fewer processors;
            // for example, two on a two-core device.
            val source = Math.min(4, RuntimeCompat.availableProcessors())
            // Core and max sizes match because the PriorityBlockingQueue is unbounded, so the pool
            // never grows past core size; queued tasks are taken in priority order rather than
            // arrival order.
            val executorService = ThreadPoolExecutor(
                source,
                source,
                0L,
                TimeUnit.MILLISECONDS,
                PriorityBlockingQueue(),
                Executors.DefaultThreadFactory(
                    "Remote",
                    Executors.UncaughtThrowableStrategy.DEFAULT,
                    false
                )
            )
            val engine = ResEngine(executorService)
            val requestManagerRetriever = RequestManagerRetriever()
            return LKResManager(
                context,
                engine,
                executorService,
                requestManagerRetriever
            )
        }

    }


}
