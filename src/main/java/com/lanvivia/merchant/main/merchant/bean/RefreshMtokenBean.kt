/*
 * Response model with the same token fields as ChangeMerchantTokenBean, except that expire arrives
 * as a String.
 */
package com.lanvivia.merchant.main.merchant.bean

import com.renmera.net.model.CommonResponse

data class RefreshMtokenBean(val data:RefreshMtokenData) : CommonResponse(){
    data class RefreshMtokenData(
        val merchantId: String,
        val userId: String,
        val timeStamp: String,
        val expire: String,
        val token: String
    )
}
