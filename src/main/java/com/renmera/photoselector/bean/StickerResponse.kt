/*
 * Models a sticker list response: a message, a code and groups of sticker images, one group per
 * type.
 */
package com.renmera.photoselector.bean

data class StickerResponse(
    val data: MutableList<Data>,
    var msg: String,
    var code: String
) {
    data class Data(
        val type: String,
        val typeName: String,
        var images: MutableList<StickerBean>,
    )
}
