/*
 * Response wrapper whose data holds two boolean flags and an appKey string.
 */
package com.renmera.login.model.bean

import com.google.gson.annotations.SerializedName
import com.renmera.net.model.CommonResponse

data class RegisterResultBean(
    val data: RegisterData
) : CommonResponse() {

    data class RegisterData(
        @SerializedName("register")
        val isRegister: Boolean,
        @SerializedName("active")
        val isActive: Boolean,
        val appKey: String
    )
}
