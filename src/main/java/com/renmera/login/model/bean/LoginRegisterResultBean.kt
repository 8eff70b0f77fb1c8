/*
 * Response model extending CommonResponse, whose nested data holds the token, passId, redirect,
 * register flag, registerTime and phone.
 */
package com.renmera.login.model.bean

import com.renmera.net.model.CommonResponse

data class LoginRegisterResultBean(val data: LoginRegisterData) : CommonResponse() {
    /**
     * phone is the only var, so it can be reassigned after parsing while the rest stay read-only.
     */
    data class LoginRegisterData(val token: String, val passId: String, val redirect: String, val register: Boolean, val registerTime: Long, var phone: String
    )
}
