/*
 * Receives the outcome of AppMediaUtil's saves: a saved path on success, or a failure message
 * otherwise.
 */
package com.renmera.sdk.common.utils

interface MediaSaveCallBack {
    fun onSuccess(path: String?)
    fun onFail(causeBy: String?)
}
