/*
 * Holds one page of a message-list reply: a status code, text, success flag, the message records
 * and paging figures. Every property is nullable and mutable, so any of them may be null.
 */
package com.lanvivia.merchant.main.message.bean

import java.util.ArrayList

data class MessageListResponse(
    var code: Int?,
    var data: ArrayList<Data>?,
    var msg: String?,
    var page: Page?,
    var success: Boolean?
) {
    data class Page(
        var count: Int?,
        var currentPage: Int?,
        var hasNextPage: Int?,
        var index: Int?,
        var pageSize: Int?,
        var pages: Int?
    )

    /**
     * taskId is typed Any?, so a reader must check its runtime type before using it.
     */
    data class Data(
        var content: String?,
        var handleStatus: Int?,
        var handleType: String?,
        var linkUrl: String?,
        var merchantId: Int?,
        var messageId: String?,
        var merchantName: String?,
        var messageType: String?,
        var orgName: String?,
        var passId: Long?,
        var publishTime: String?,
        var readStatus: Int?,
        var storeId: Int?,
        var taskId: Any?,
        var title: String?
    )
}
