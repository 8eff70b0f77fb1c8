/*
 * Declares one shared string constant in a companion object.
 */
package com.renmera.login.utils

class LoginConstant {
    companion object {
        const val HAS_COMPLETE_PASSPORT_INFO = "has_complete_passport_info"
    }
}
