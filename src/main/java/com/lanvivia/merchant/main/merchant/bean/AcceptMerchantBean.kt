/*
 * Response model holding a list of merchant entries, each giving a merchant id, a name and an
 * inviter name.
 */
package com.lanvivia.merchant.main.merchant.bean

import com.renmera.net.model.CommonResponse

data class AcceptMerchantBean(val data:ArrayList<AcceptMerchantInfo>) : CommonResponse(){
    data class AcceptMerchantInfo(
        val merchantId:String,
        val merchantName:String,
        val inviterName:String
    )
}
