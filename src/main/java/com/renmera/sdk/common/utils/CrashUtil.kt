/*
 * Wraps caught exceptions in CrashEvent objects and posts them on the BusProvider event bus,
 * passing true and uploadImmediately through to CrashEvent.newInstance. The overloads without
 * extraInfo post sticky events, and those taking extraInfo post normal ones.
 */
package com.renmera.sdk.common.utils

import com.renmera.sdk.common.independent.otto.BusProvider
import kotlin.jvm.JvmStatic

object CrashUtil {

    @JvmStatic
    fun postCatchedException(e: Throwable) {
        postCatchedException(e, false, true)
    }

    @JvmStatic
    fun postCatchedException(e: Throwable, vararg extraInfo: String) {
        postCatchedException(e, false, false, *extraInfo)
    }

    @JvmStatic
    fun postCatchedException(e: Throwable, uploadImmediately: Boolean = false) {
        postCatchedException(e, uploadImmediately, true)
    }

    @JvmStatic
    fun postCatchedException(e: Throwable, uploadImmediately: Boolean = false, vararg extraInfo: String) {
        postCatchedException(e, uploadImmediately, false, *extraInfo)
    }

    /**
     * This is the full form: isSticky chooses postSticky over post, and uploadImmediately and
     * extraInfo pass through unchanged.
     */
    @JvmStatic
    fun postCatchedException(
        e: Throwable,
        uploadImmediately: Boolean=false,
        isSticky: Boolean=false,
        vararg extraInfo: String
    ) {
        if (isSticky) {
            BusProvider.getInstance().postSticky(CrashEvent.newInstance(e, true, uploadImmediately, *extraInfo))
        } else {
            BusProvider.getInstance().post(CrashEvent.newInstance(e, true, uploadImmediately, *extraInfo))
        }
    }
}
