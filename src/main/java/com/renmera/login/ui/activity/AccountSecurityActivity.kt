/*
 * Shows the account and security screen, where taps on three rows open the account page, start
 * setting or changing the password, or show a fixed notice that the account cannot be closed. The
 * view model's bind-info LiveData is observed once in initData; each result records that bind info
 * has arrived and whether a password exists, and updates the password status label. onResume asks
 * the view model for the bind info again, so the same observer refreshes the screen each time it
 * returns to the front. initData must run before the password dialog is created, because the
 * dialog is given mPhone as it stands at that moment.
 */
package com.renmera.login.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.common.business.base.BaseActivity
import com.common.business.dialog.CustomDialog
import com.common.business.manager.UserInfoManager
import com.renmera.log.annotation.Logable
import com.renmera.login.R
import com.renmera.login.other.JumpLogin
import com.renmera.login.ui.dialog.ModifyPwdTipDialog
import com.renmera.login.viewmodel.AccountViewModel

/**
 * 账号与安全
 */
@Logable(id = "AccountSecurity")
class AccountSecurityActivity: BaseActivity() {
  companion object {
    fun start(activity: Activity) {
      val intent = Intent(activity, AccountSecurityActivity::class.java)
      activity.startActivity(intent)
    }
  }

  private var mPhone: String = ""

  private lateinit var accountViewModel: AccountViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.login_activity_account_security)
    accountViewModel = ViewModelProvider(this)[AccountViewModel::class.java]
    initView()
    initData()
    // The dialog is built after initData, so mPhone already holds the stored user's phone; built
    // any earlier, it would get the empty default.
    mDialog = ModifyPwdTipDialog(mPhone, this)
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.account_lay -> layAccount()
      R.id.password_lay -> layModifyPassword()
      R.id.logout_user_lay -> showDialog()
    }
  }

  private fun showDialog() {
    val alertDialog: CustomDialog = CustomDialog(this, 0)
    alertDialog.show()
    alertDialog.setTitle("该账号无法注册")
    alertDialog.setContent("当前账号下尚有未解绑权益，暂\n时无法注销。")
    alertDialog.setCancelText("我知道了")
    alertDialog.showConfirmButton(false)
  }

  private fun initView() {
    findViewById<RelativeLayout>(R.id.account_lay).setOnClickListener(this)
    findViewById<RelativeLayout>(R.id.password_lay).setOnClickListener(this)
    findViewById<RelativeLayout>(R.id.logout_user_lay).setOnClickListener(this)
  }

  private fun initData() {
    val userInfo = UserInfoManager.getInstance().userDetail
    mPhone = userInfo?.phone ?: ""

    // Each result marks the bind info as received; isSetPassword equal to 1 counts as a password
    // being set, and any other value, such as 0, leaves the row showing "待设置".
    accountViewModel.requestBindInfo().observe(this) {
      TextUtils.isEmpty(it.phone)

      hasGotBindInfo = true
      hasSetPwd = it.isSetPassword == 1
      controlPwdState(hasSetPwd)
    }
  }

  private fun layAccount() {
    NewAccountActivity.start(this)
  }

  private var hasSetPwd: Boolean = false
  private var hasGotBindInfo: Boolean = false

  private fun controlPwdState(isSetPwd: Boolean) {
    // When a password is set, the label reads "已设置" in grey; otherwise it reads "待设置" in blue.
    findViewById<TextView>(R.id.password_status_tv).text = if (isSetPwd) "已设置" else "待设置"
    findViewById<TextView>(R.id.password_status_tv).setTextColor(
      resources.getColor(
        if (isSetPwd) R.color.login_color_999999
        else R.color.login_color_377FFF
      )
    )
  }

  private fun layModifyPassword() {
    // Password taps do nothing until the first bind result arrives, so the user is never routed by
    // the default false value of hasSetPwd.
    if(!hasGotBindInfo) return
    if (hasSetPwd) {
      mDialog?.show()
    } else {
      JumpLogin.goToSetPassword(this, mPhone)
    }
  }

  override fun onResume() {
    super.onResume()
    // This refetch reaches the observer registered in initData, so coming back from the
    // set-password screen updates the label and the next tap's branch.
    accountViewModel.getBindInfo()
  }

  private var mDialog: Dialog? = null

  override fun onDestroy() {
    if(mDialog?.isShowing == true) {
      mDialog?.dismiss()
      mDialog = null
    }
    super.onDestroy()
  }
}
