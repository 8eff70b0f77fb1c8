package com.renmera.share.sharepic.bean

import com.renmera.share.config.ShareConfig
import java.io.Serializable

/**
 * Desc:  分享 二维码 所需的实体类 : title : 如： 距离
 *                           subtitle :如： 5.6km
 *                           qrcode:二维码信息 默认直接给APP下载链接
 */
class ShareCodeBean(var title: String, var subtitle: String, var qrcode: String = ShareConfig.APP_DOWNLOAD_URL) :
    Serializable
