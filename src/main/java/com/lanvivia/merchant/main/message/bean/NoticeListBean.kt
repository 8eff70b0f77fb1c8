/*
 * Response for one announcement page: NoticeListActivity reads data, and the id of its first item
 * becomes the read marker; paging reuses MessageListResponse.Page.
 */
package com.lanvivia.merchant.main.message.bean

import com.renmera.commonui.utils.DisplayableItem
import java.util.ArrayList

//后台公告列表
data class NoticeListBean(
    var code: Int?,
    var data: ArrayList<Data>?,
    var msg: String?,
    var page: MessageListResponse.Page?,
    var success: Boolean?
) {
    data class Data(
        var id: String?,
        var title: String?,
        var pushTime: String?,
        var merchantName: String?,
        var jumpUrl: String?
    ) : DisplayableItem
}
