/*
 * Response model extending CommonResponse, whose nested data holds a non-null token and passId.
 */
package com.renmera.login.model.bean

import com.renmera.net.model.CommonResponse

data class LoginPasswordResultBean(val data: LoginPasswordData) : CommonResponse() {
    data class LoginPasswordData(val token: String, val passId: String
    )
}
