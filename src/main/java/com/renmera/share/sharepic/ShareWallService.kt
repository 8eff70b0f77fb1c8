package com.renmera.share.sharepic

import com.alibaba.android.arouter.facade.template.IProvider
import com.renmera.share.sharepic.view.ShareWall

/**
 * 聚合分享页每个 tab 的内容服务，通过 ARouter 路由找到（ShareGatherActivity.modulesMap）
 */
interface ShareWallService : IProvider {

    /**
     * tab 上展示、截图分享的内容
     */
    val shareWall: ShareWall
}
