/*
 * Response model carrying a token plus its merchant id, user id and timestamp.
 */
package com.lanvivia.merchant.main.merchant.bean

import com.renmera.net.model.CommonResponse

data class ChangeMerchantTokenBean(val data:ChangeMerchantTokenData) : CommonResponse(){
    /**
     * Here expire is numeric (Long).
     */
    data class ChangeMerchantTokenData(
        val merchantId: String,
        val userId: String,
        val timeStamp: String,
        val expire: Long,
        val token: String
    )
}
