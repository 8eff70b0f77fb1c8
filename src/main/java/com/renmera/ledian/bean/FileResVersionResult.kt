/*
 * Response holding a file url and its version string; expirationDate defaults to null, so it is
 * the only constructor argument a caller may omit.
 */
package com.renmera.ledian.bean

import com.renmera.net.model.CommonResponse

/**
 * 位点树 / 埋点列表的文件资源版本：url 为文件地址，urlVersion 为其版本。
 * expirationDate 由客户端写入缓存时填写（毫秒时间戳），服务端不下发。
 */
class FileResVersionResult : CommonResponse() {

    var data: Data? = null

    data class Data(
        var url: String?,
        var urlVersion: String?,
        var expirationDate: Long? = null
    )
}
