/*
 * Forwards live data values to the wrapped observer, but swallows exactly one value while
 * preventNextEvent is set.
 */
package com.renmera.sdk.common.call

import androidx.lifecycle.Observer

class ObserverWrapper<T>(val observer: Observer<T>) : Observer<T> {

    var preventNextEvent: Boolean = false

    override fun onChanged(t: T) {
        if (preventNextEvent) {
            preventNextEvent = false
            return
        }
        observer.onChanged(t)
    }
}
