/*
 * Binds resource loads to one context. Each manager registers itself with its LKResManager when
 * created, turns every load call into a pooled request started through its own tracker, and
 * unregisters when its lifecycle reports destroy.
 */
package com.common.business.filemanager

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class RequestManager(
    var LKResManager: LKResManager,
    var context: Context,
    var isApplicationLevel: Boolean = false
) : LifecycleObserver {
    var requestTracker: RequestTracker

    init {
        LKResManager.registerRequestManager(this)
        requestTracker = RequestTracker()
    }

    fun load(key: Key,focusRefresh:Boolean, isMainCallback:Boolean, callback: ResourceCallback) {
        // isMainCallback picks the executor that SimpleRequest later hands to the engine for
        // delivering the callback's result.
        var executor = if (isMainCallback) Executors.mainThreadExecutor() else Executors.directExecutor()
        val request = SimpleRequest.obtain(
            context,
            LKResManager.engine, key,focusRefresh, callback, executor
        )
        requestTracker.runRequest(request!!)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        LKResManager.unregisterRequestManager(this)
    }
}
