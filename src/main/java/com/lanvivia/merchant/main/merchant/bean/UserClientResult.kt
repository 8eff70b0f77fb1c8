package com.lanvivia.merchant.main.merchant.bean

import com.renmera.net.model.CommonResponse

/**
 * The device (push clientId) the user last logged in on; an empty clientId means none is known.
 */
data class UserClientResult(val data: UserClientData?) : CommonResponse() {
    data class UserClientData(
        val clientId: String?
    )
}
