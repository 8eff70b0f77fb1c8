/*
 * Response holder with nullable code, msg, page and data, where data carries a single QR code
 * string.
 */
package com.renmera.fitness.interceptor

data class AddEntranceBean(
    var code: Int?,
    var `data`: Data?,
    var msg: Any?,
    var page: Any?
) {
    data class Data(
        var qrcodeStr: String?
    )
}
