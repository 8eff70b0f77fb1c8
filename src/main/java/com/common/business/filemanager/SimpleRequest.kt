/*
 * Carries one resource load from a pooled request through the engine and back to the caller's
 * callback. obtain fills a pooled or new instance, and begin hands it to the engine as the
 * engine-side callback. On success or failure the request records the outcome, forwards it to the
 * caller, and then immediately returns itself to the pool.
 */
package com.common.business.filemanager

import android.content.Context
import android.text.TextUtils
import androidx.core.util.Pools
import java.util.concurrent.Executor

/**
 * A [Request] that loads a File using an [ResEngine]
 * and delivers the result to a [ResourceCallback] instance.
 */
class SimpleRequest : Request, ResourceCallback {
    var status: Status? = null

    private var loadStatus: ResEngine.LoadStatus? = null

    private var resource: String? = null
    private var resourceContent: String? = null


    var context: Context? = null
    var engine: ResEngine? = null
    var key: Key? = null
    var focusRefresh: Boolean? = null
    var callback: ResourceCallback? = null
    var callbackExecutor: Executor? = null

    /**
     * Shares the instance lock with recycle, so a reused instance is not refilled while it is
     * being emptied. Status is reset to PENDING on every reuse.
     */
    @Synchronized
    private fun init(
        context: Context,
        engine: ResEngine,
        key: Key,
        focusRefresh: Boolean,
        callback: ResourceCallback,
        callbackExecutor: Executor
    ) {
        this.context = context
        this.engine = engine
        this.key = key
        this.focusRefresh = focusRefresh
        this.callback = callback
        this.callbackExecutor = callbackExecutor
        status = Status.PENDING
    }

    override fun begin() {
        // A request already at COMPLETE replays its stored result instead of loading again. An
        // empty stored path counts as a failure and is reported with a default ResResponse, whose
        // code is -1.
        if (status === Status.COMPLETE) {
            if (!TextUtils.isEmpty(resource)) {
                onResourceReady(resource, resourceContent)
            } else {
                onLoadFailed(
                    ResResponse()
                )
            }
            return
        }

        status = Status.RUNNING
        // The request passes itself as the callback, so the engine's result goes through
        // onResourceReady or onLoadFailed here before it reaches the caller. If engine is null, no
        // load starts and loadStatus stays null.
        loadStatus = engine?.load(
            context!!,
            key!!,
            focusRefresh!!,
            this, callbackExecutor!!
        )
    }

    override fun clear() {
        // Clearing twice does nothing. Otherwise any pending engine callback registration is
        // removed through LoadStatus.cancel before the stored result is dropped.
        if (status === Status.CLEARED) {
            return
        }
        if (loadStatus != null) {
            loadStatus!!.cancel()
            loadStatus = null
        }
        resource = null
        resourceContent = null

        status = Status.CLEARED
    }

    @Synchronized
    override fun recycle() {
        // Drops every reference so a pooled instance keeps no context or callback. Status and
        // focusRefresh are not reset here; init overwrites them on the next obtain.
        context = null
        engine = null
        key = null
        callback = null
        callbackExecutor = null

        resource = null
        loadStatus = null
        resourceContent = null
        POOL.release(this)
    }

    override fun isRunning(): Boolean {
        return status === Status.RUNNING
    }

    override fun isComplete(): Boolean {
        return status === Status.COMPLETE
    }

    override fun isCleared(): Boolean {
        return status === Status.CLEARED
    }

    override fun isFailed(): Boolean {
        return status === Status.FAILED
    }

    /**
     * Equivalence depends only on the key, not on focusRefresh, the callback or the status.
     */
    override fun isEquivalentTo(other: Request): Boolean {
        if (other is SimpleRequest) {
            return other.key!!.equals(this.key)
        }
        return false
    }

    override fun onResourceReady(localPath: String?, content: String?) {
        // Stores the result and marks COMPLETE before notifying, then recycles. The stored path
        // and content are therefore cleared right after the caller's callback returns.
        resource = localPath
        resourceContent = content

        loadStatus = null
        status = Status.COMPLETE

        if (callback != null) {
            callback?.onResourceReady(localPath, content)
        }
        recycle()
    }

    override fun onLoadFailed(response: ResResponse?) {
        // The failure response is forwarded as given, possibly null, and the request is recycled
        // just as on success.
        loadStatus = null
        status = Status.FAILED
        if (callback != null) {
            callback?.onLoadFailed(response)
        }
        recycle()
    }

    enum class Status {
        /**
         * Created but not yet running.
         */
        PENDING,

        /**
         * In the process of fetching the resource.
         */
        RUNNING,

        /**
         * Fetch complete.
         */
        COMPLETE,

        /**
         * Failure already notified.
         */
        FAILED,

        /**
         * Cleared by the user.
         */
        CLEARED
    }

    companion object {
        /**
         * A shared pool of reusable requests sized 150, whose factory builds a blank
         * SimpleRequest.
         */
        private val POOL: Pools.Pool<SimpleRequest> =
            FactoryPools.threadSafe(
                150,
                object : FactoryPools.Factory<SimpleRequest> {
                    override fun create(): SimpleRequest {
                        return SimpleRequest()
                    }
                })

        fun obtain(
            context: Context,
            engine: ResEngine,
            key: Key,
            focusRefresh: Boolean,
            callback: ResourceCallback,
            callbackExecutor: Executor
        ): SimpleRequest? {
            // If the pool yields nothing, a new instance is created instead, so obtain always
            // returns a request despite its nullable type.
            var request: SimpleRequest? = POOL.acquire()
            if (request == null) {
                request = SimpleRequest()
            }
            request!!.init(
                context,
                engine,
                key,
                focusRefresh,
                callback,
                callbackExecutor
            )
            return request
        }
    }
}
