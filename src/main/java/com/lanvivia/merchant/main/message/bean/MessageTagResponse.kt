/*
 * Holds a reply listing message tags, each a tag value with its display name.
 */
package com.lanvivia.merchant.main.message.bean

import java.util.ArrayList

data class MessageTagResponse(
    var code: Int?,
    var data: ArrayList<Data>?,
    var msg: String?,
    var page: Any?,
    var success: Boolean?
) {
    data class Data(
        var messageTag: String?,
        var messageTagName: String?
    ){
        /**
         * Declared outside the constructor, so equals, hashCode, copy and toString ignore it, and
         * each new instance starts unselected.
         */
        var isSelect:Boolean = false
    }
}
