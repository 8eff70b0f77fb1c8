/*
 * Response wrapper whose data carries only a passId string.
 */
package com.renmera.login.model.bean

import com.renmera.net.model.CommonResponse

data class SavePassportInfoBean(
    val data: PassportInfoData
) : CommonResponse() {
    data class PassportInfoData(
        val passId: String
    )
}
