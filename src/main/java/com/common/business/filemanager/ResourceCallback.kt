package com.common.business.filemanager

/**
 * A callback interface for the result of a resource load.
 */
interface ResourceCallback {

    /**
     * Called when a resource has been loaded successfully.
     * Else [onLoadFailed] is called.
     *
     * @param localPath the local filepath for the returned resource
     * @param content   the content returned by the resource
     */
    fun onResourceReady(localPath: String?, content: String?)

    /**
     * Called when a load fails.
     */
    fun onLoadFailed(response: ResResponse?)
}
