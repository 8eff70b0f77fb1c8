/*
 * Holds, for one path key, a lazily created LKLiveData and the observers registered on it. Each
 * caller observer maps to an ObserverEntity that carries a weak owner reference and the wrapper
 * actually added to the live data. Observers may register before the live data exists, and
 * createLiveDataWithOwner attaches them once it is created. Entries leave the map through
 * unObserve or through onRemove, which ObserverEntity calls when its owner is destroyed.
 */
package com.renmera.sdk.common.call

import androidx.lifecycle.LKLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class CallPathEntity<T>(val callback: CallPathEntityCallback, val key: String) :
    ObserverEntity.ObserverEntityCallback<T> {

    /**
     * Keyed by the caller's observer, so registering the same observer again replaces its earlier
     * wrapper.
     */
    private val mObservers = HashMap<Observer<T>, ObserverEntity<T>>()

    var liveData: LKLiveData<T>? = null

    fun createLiveDataWithOwner(owner: LifecycleOwner? = null) {
        if (liveData == null) {
            liveData = LKLiveData()
            // attach observers registered before the live data existed
            for (entry in mObservers) {
                val value = entry.value
                val ownerRef = value.ownerWeakRef
                val owner = ownerRef?.get()
                // Entries whose owner has been collected are skipped but stay in the map.
                owner ?: continue
                liveData?.observe(owner, value.observerWrapper)
            }
        }
    }

    fun postValue(request: T) {
        // Values posted while liveData is still null are dropped, which is why LKCall creates it
        // before posting.
        liveData?.postValue(request)
    }

    fun observe(owner: LifecycleOwner, observer: Observer<T>, observerWrapper: ObserverWrapper<T>) {
        // The old wrapper is removed first, so a re-registered observer does not receive each
        // value twice.
        mObservers[observer]?.observerWrapper?.let {
            liveData?.removeObserver(it)
        }
        mObservers[observer] = ObserverEntity(this, owner, observer, observerWrapper)
        liveData?.observe(owner, observerWrapper)
    }

    fun unObserve(observer: Observer<T>) {
        mObservers[observer]?.observerWrapper?.let {
            liveData?.removeObserver(it)
        }
        mObservers.remove(observer)
    }

    override fun onRemove(key: Observer<T>) {
        mObservers[key]?.observerWrapper?.let {
            liveData?.removeObserver(it)
        }
        mObservers.remove(key)
    }

    interface CallPathEntityCallback {

        fun onRemove(key: String)
    }
}
