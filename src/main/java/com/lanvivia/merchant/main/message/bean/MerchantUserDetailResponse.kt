/*
 * Response shape for merchant user details; unlike the other fields, data is declared non-null.
 */
package com.lanvivia.merchant.main.message.bean

data class MerchantUserDetailResponse(
    var code: Int?,
    var `data`: Data,
    var msg: String?,
    var page: Any?,
    var success: Boolean?
) {
    data class Data(
        var isStoreManage: Boolean?
    )
}
