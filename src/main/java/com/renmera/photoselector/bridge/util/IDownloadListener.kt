/*
 * Reports a download's outcome, failure or success, with no details.
 */
package com.renmera.photoselector.bridge.util

interface IDownloadListener {
    /**
     * 下载失败
     */
    fun onFail()

    /**
     * 下载成功
     */
    fun onSuccess()
}
