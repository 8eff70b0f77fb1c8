/*
 * Response model extending CommonResponse, whose nested data carries a passId, a couldReset flag
 * and a message.
 */
package com.renmera.login.model.bean

import com.renmera.net.model.CommonResponse

data class CouldResetPhoneBean(val data: CouldResetPhoneData) : CommonResponse() {
    data class CouldResetPhoneData(val passId: String, val couldReset: Boolean, val msg: String)
}
