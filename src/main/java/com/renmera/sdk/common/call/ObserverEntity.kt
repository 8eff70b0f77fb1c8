/*
 * Ties one observer registration to its LifecycleOwner. The owner is held only weakly, the entity
 * registers itself on the owner's lifecycle when constructed, and on ON_DESTROY it passes the
 * original observer to its callback. CallPathEntity uses that callback to unregister the wrapper
 * and drop the map entry.
 */
package com.renmera.sdk.common.call

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.lang.ref.WeakReference

class ObserverEntity<T>(
    val callback: ObserverEntityCallback<T>,
    owner: LifecycleOwner, val observer: Observer<T>,
    val observerWrapper: ObserverWrapper<T>
) : LifecycleEventObserver {

    var ownerWeakRef: WeakReference<LifecycleOwner>? = null

    init {
        // A weak reference keeps the map that holds this entity from keeping the owner reachable.
        ownerWeakRef = WeakReference(owner)
        owner.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                callback.onRemove(observer)
            }
            else -> {}
        }
    }

    interface ObserverEntityCallback<T> {
        fun onRemove(key: Observer<T>)
    }
}
