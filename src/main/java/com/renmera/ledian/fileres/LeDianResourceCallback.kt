/*
 * Wraps a caller's ResourceCallback: success is passed through unchanged, and on failure the
 * response message, when present, is logged as an error before the failure is forwarded.
 */
package com.renmera.ledian.fileres

import com.common.business.filemanager.ResResponse
import com.common.business.filemanager.ResourceCallback
import com.renmera.ledian.utils.LDLogger

class LeDianResourceCallback(var resourceCallback: ResourceCallback?) :
    ResourceCallback {

    override fun onResourceReady(localPath: String?, content: String?) {
        resourceCallback?.onResourceReady(
            localPath, content
        )
    }

    override fun onLoadFailed(response: ResResponse?) {
        response?.msg?.apply {
            LDLogger.e("LeDianResourceCallback", this)
        }
        resourceCallback?.onLoadFailed(response)
    }

}
