/*
 * Carries upload credentials with a status code and message: Data holds the keys, security token,
 * bucket, region, hosts and time limits, and both classes are Serializable so an instance can be
 * serialized whole.
 */
package com.renmera.fileuploader.bean

import java.io.Serializable

data class CDNTokenResult(
    var act: Int?,
    var code: Int?,
    var data: Data?,
    var msg: String?,
    var page: Int?
) : Serializable {
    data class Data(
        var accessHost: String?,
        var accessKeyId: String?,
        var accessKeySecret: String?,
        var bucket: String?,
        var endpoint: String?,
        var expirationSeconds: Long?,
        var pathDir: String?,
        var region: String?,
        var securityToken: String?,
        var serviceId: String?,
        var timeoutSeconds: Long?,
        var uploadHost: String?
    ) : Serializable
}
