package com.renmera.share.sharepic

import com.alibaba.android.arouter.facade.template.IProvider
import com.renmera.share.sharepic.view.ShareSingleWall

/**
 * 单图分享页的内容服务，通过 ARouter 路由找到（ShareSingleActivity 的 shareRouterUrl）
 */
interface ShareSingleWallService : IProvider {

    /**
     * 单图分享页上展示、截图分享的内容
     */
    fun getShareSingleWall(): ShareSingleWall
}
