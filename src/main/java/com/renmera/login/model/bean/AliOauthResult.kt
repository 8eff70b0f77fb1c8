/*
 * Response bean for Alipay authorization; data may be null and carries auth_str and target_id.
 */
package com.renmera.login.model.bean

import com.renmera.net.model.CommonResponse

/**
 * getAliOauth2 的返回：调起支付宝授权用的 auth_str，以及授权结果要带回服务端的 target_id。
 */
data class AliOauthResult(val data: AliOauthData?) : CommonResponse() {

    data class AliOauthData(val auth_str: String?, val target_id: String)
}
