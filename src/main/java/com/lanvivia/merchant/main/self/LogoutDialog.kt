/*
 * A bottom dialog tied to a SettingActivity with two buttons: the logout button calls the
 * activity's logout and then dismisses the dialog, and cancel only dismisses it.
 */
package com.lanvivia.merchant.main.self

import android.os.Bundle
import android.widget.TextView
import com.common.business.dialog2.BaseBottomDialog
import com.lanvivia.merchant.R

class LogoutDialog(private val mActivity: SettingActivity) : BaseBottomDialog(mActivity) {

    override fun getView(): Int {
        return R.layout.dialog_logout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.logout_btn).setOnClickListener {
            mActivity.logout()
            dismiss()
        }
        findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
            dismiss()
        }
    }
}
