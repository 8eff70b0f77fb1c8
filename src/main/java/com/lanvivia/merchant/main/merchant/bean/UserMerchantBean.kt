/*
 * Models a response carrying a user's merchant account data. UserMerchantBean extends
 * CommonResponse and wraps one MerchantData, which holds account flags, the last-login merchant id
 * and status, and a list of MerchantInfo entries. The companion constants name some of the Int
 * status codes.
 */
package com.lanvivia.merchant.main.merchant.bean

import com.renmera.net.model.CommonResponse

data class UserMerchantBean (val data:MerchantData) : CommonResponse(){
    companion object {
        const val STATUS_MERCHANT_FAIL = 2//商户端数据：错误
        const val STATUS_MERCHANT_NORMAL = 4//商户端数据：正常
        const val STATUS_MERCHANT_FROZEN = 5//商户端数据：冻结
        const val USER_STATUS_IN_MERCHANT_LOCK = 3//商户端数据：用户在商户的状态 冻结
    }

    data class MerchantData(val accountName: String,
                            val phone: String,
                            val refresh: Boolean,
                            val joinMerchant: Boolean,
                            val merchantNum: Int,
                            val hasOrganization: Boolean,
                            val hasRolePermission: Boolean,
                            val firstLogin: Boolean,
                            val lastLoginMerchantStatus: Int,
                            val lastLoginMerchantId:String,
                            val merchantInVOList: ArrayList<MerchantInfo>){
        /**
         * This is only an alias read from lastLoginMerchantId on each access. It is declared in
         * the body rather than the constructor, so equals, hashCode, copy and toString ignore it.
         */
        val currentMerchantId: String get() = lastLoginMerchantId
    }

    /**
     * Each entry pairs one merchant's own status with the user's name and status inside that
     * merchant.
     */
    data class MerchantInfo(
            val merchantId: String,
            val merchantName: String,
            val brandLogo: String,
            val status: Int,
            val statusDesc: String,
            val userNameInMerchant: String,
            val userStatusInMerchant: Int,
            val isSelected: Boolean,
            val isNew: Boolean
    )


}
