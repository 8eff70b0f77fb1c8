/*
 * Response wrapper whose data field carries one passport profile, alongside the fields it inherits
 * from CommonResponse.
 */
package com.renmera.login.model.bean

import com.renmera.net.model.CommonResponse

data class PassportInfoBean(
    val data: PassportInfo
) : CommonResponse() {

    /**
     * All fourteen fields are non-null Strings, including height, birthday, gender and income.
     */
    data class PassportInfo(
        val passId: String,
        val phone: String,
        val nickname: String,
        val realName: String,
        val avatar:String,
        val gender: String,
        val province: String,
        val city: String,
        val height: String,
        val birthday: String,
        val profession: String,
        val income: String,
        val married: String,
        val education: String
    )
}
