/*
 * Response bean of getBindInfo: data may be null while its four fields are declared non-null, and
 * isSetPassword is an integer flag instead of a Boolean.
 */
package com.renmera.login.model.bean

import com.renmera.net.model.CommonResponse

/**
 * getBindInfo 的返回：账号绑定的手机号、微信/支付宝是否已绑定、是否设置过密码（1 为已设置）。
 */
data class BindResult(val data: BindData?) : CommonResponse() {

    data class BindData(
        val phone: String,
        val isBund_wx: Boolean,
        val isBund_ali: Boolean,
        val isSetPassword: Int
    )
}
