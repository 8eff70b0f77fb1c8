/*
 * Service that returns a new CommonShareSingleWall on every getShareSingleWall call; init does
 * nothing, and ROUTER_URL holds its router path.
 */
package com.renmera.share.sharepic.view

import android.content.Context
import com.renmera.share.sharepic.ShareSingleWallService

class CommonShareSingleService: ShareSingleWallService {

    companion object {
        const val ROUTER_URL = "/share/commonShareService"
    }

    override fun init(context: Context?) {

    }

    override fun getShareSingleWall(): ShareSingleWall {
         return CommonShareSingleWall()
    }
}
