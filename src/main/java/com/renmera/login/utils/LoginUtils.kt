/*
 * Holds a privacy page address and a password length check.
 */
package com.renmera.login.utils

import android.text.TextUtils

class LoginUtils {
    companion object {
        const val PRIVACY_USER_URL = "https://privacy.example/render/prod/d/h/xulx6hs/vZRYPVaAwv.html"

        /**
         * 判断密码规则
         */
        fun isRulePassword(password: String): Boolean {
            // The accepted range is 8 to 16 characters inclusive: 7 and 17 fail, 8 and 16 pass;
            // the content is not inspected.
            return if (TextUtils.isEmpty(password)) {
                false
            } else if (password.length < 8 || password.length > 16) {
                false
            } else {
                true
            }
        }
    }
}
