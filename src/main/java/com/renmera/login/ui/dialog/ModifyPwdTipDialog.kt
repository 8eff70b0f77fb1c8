/*
 * Bottom dialog that offers to open the password-change screen for mPhone or to cancel. Either
 * button dismisses the dialog.
 */
package com.renmera.login.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.common.business.dialog2.BaseBottomDialog
import com.renmera.login.R
import com.renmera.login.other.JumpLogin

class ModifyPwdTipDialog(private var mPhone:String,context: Context) : BaseBottomDialog(context) {
    override fun getView(): Int = R.layout.login_dialog_modify_password_tip


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.modify_pwd_tv).setOnClickListener {
            // The dialog's own context and the stored phone are passed on, and the dialog closes
            // after the jump.
            JumpLogin.goToModifyPwd(context, mPhone)
            dismiss()
        }

        findViewById<TextView>(R.id.cancel_tv).setOnClickListener { dismiss() }

    }
}
