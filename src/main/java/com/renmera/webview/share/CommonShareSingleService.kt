/*
 * Supplies the share-wall service: initialization does nothing, and each call to
 * getShareSingleWall returns a new CommonShareSingleWall.
 */
package com.renmera.webview.share

import android.content.Context
import com.renmera.share.sharepic.ShareSingleWallService
import com.renmera.share.sharepic.view.ShareSingleWall

class CommonShareSingleService : ShareSingleWallService {
    
    override fun init(context: Context?) {}

    override fun getShareSingleWall(): ShareSingleWall {
        return CommonShareSingleWall()
    }
}
