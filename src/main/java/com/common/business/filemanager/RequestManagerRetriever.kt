/*
 * Hands out one RequestManager per lifecycle-owning context and caches it by the context's hash
 * code until that lifecycle is destroyed. Any other context gets a single, lazily built
 * application-level manager.
 */
package com.common.business.filemanager

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.HashMap

class RequestManagerRetriever {
    val retriverMap = HashMap<Int, RequestManager>()
    @Volatile
    var applicationManager: RequestManager? = null

    private fun getApplicationManager(context: Context): RequestManager {
        // Double-checked locking: the volatile field lets the unlocked check see a manager already
        // published by another thread. The second check inside the lock stops two callers from
        // each building one.
        if (applicationManager == null) {
            synchronized(this) {
                if (applicationManager == null) {
                    applicationManager =
                        RequestManager(
                            LKResManager.get(
                                context
                            ), context, true
                        )
                }
            }
        }
        return applicationManager!!
    }

    fun get(context: Context): RequestManager {
        if (context is LifecycleOwner) {
            var manager = retriverMap.get(context.hashCode())
            if (manager != null) {
                return manager
            }
            manager =
                RequestManager(
                    LKResManager.get(
                        context
                    ), context, false
                )
            retriverMap.put(context.hashCode(), manager)
            context.lifecycle.addObserver(manager)
            val key = context.hashCode()
            // A second observer drops the cache entry on destroy and then detaches itself. The key
            // is captured beforehand so the removal uses the same hash code as the put.
            context.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        retriverMap.remove(key)
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
            return manager
        } else {
            return getApplicationManager(context)
        }

    }
}
