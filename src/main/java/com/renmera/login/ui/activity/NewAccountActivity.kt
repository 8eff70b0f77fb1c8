/*
 * Shows the account settings screen with the masked phone number and the name, and opens the
 * phone-change or name-change flow when a row is tapped. onCreate gets the view model, wires both
 * rows to onClick, and runs initData. initData first shows the cached phone number from
 * UserInfoManager and subscribes to the two view-model results. Each onResume triggers both
 * fetches again, so the observers refresh the permission flag and the text views every time the
 * screen comes back to the front.
 */
package com.renmera.login.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.common.business.base.BaseActivity
import com.common.business.dialog.CustomDialog
import com.common.business.manager.UserInfoManager
import com.common.business.utils.FuncUtils
import com.renmera.log.annotation.Logable
import com.renmera.login.R
import com.renmera.login.other.JumpLogin
import com.renmera.login.viewmodel.AccountViewModel

/**
 * desc : 账号设置
 */
@Logable(id = "AccountSettings")
class NewAccountActivity : BaseActivity() {

    private lateinit var accountViewModel: AccountViewModel
    /**
     * Stays false until the phone-modify result arrives, so a tap before then shows the
     * restriction dialog instead of the confirm dialog.
     */
    private var isAllowedModifyPhone = false
    private var mPhone: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_new_account)
        // Must be assigned before initData and onResume, because both call into it.
        accountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
        initView()
        initData()
    }

    /**
     * Both rows register this activity as their listener and are dispatched by view id; any other
     * id, or a null view, matches no branch.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.phone_lay -> layModifyPhone()
            R.id.name_lay -> ModifyNameActivity.start(this)
        }
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.phone_lay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.name_lay).setOnClickListener(this)
    }

    private fun initData() {
        val userDetail = UserInfoManager.getInstance().userDetail
        // A missing detail becomes an empty string, so mPhone is never null.
        mPhone = userDetail?.phone ?: ""
        findViewById<TextView>(R.id.phone_tv).text = FuncUtils.hidePhoneNum(mPhone)
        // The observers are registered once and tied to this activity's lifecycle; the fetches
        // started in onResume deliver their values here.
        accountViewModel.requestPhoneModify().observe(this, Observer {
            isAllowedModifyPhone = it
        })
        accountViewModel.requestUserInfo().observe(this, Observer {
            // Server data overwrites the cached number on screen, but mPhone keeps the cached
            // value.
            findViewById<TextView>(R.id.phone_tv).text = FuncUtils.hidePhoneNum(it.response?.data?.phone)
            findViewById<TextView>(R.id.name_tv).text = it.response?.data?.real_name
        })
    }

    /**
     * The flag from the phone-modify request picks the dialog: a confirm dialog that leads to the
     * phone-change screen, or an information dialog that only dismisses.
     */
    fun layModifyPhone() {
        if (isAllowedModifyPhone) {
            val dialog = CustomDialog(this@NewAccountActivity, 0)
            dialog.show()
            dialog.setContent("手机号90天内仅可修改1次，是否确认修改？")
            dialog.setConfirmText("确认修改")
            dialog.setCancelText("取消")
            // Passes this activity's class name to the phone-change jump; this listener does not
            // dismiss the dialog itself.
            dialog.setConfirmListener { _, _ ->
                JumpLogin.goToModifyPhone(this@NewAccountActivity, javaClass.name)
            }
            dialog.setCancleListener { _, dialogPlus -> dialogPlus.dismiss() }
        } else {
            val dialog = CustomDialog(this@NewAccountActivity, 0)
            dialog.show()
            dialog.setTitle("手机号修改限制")
            dialog.setContent("每3个月只能修改1次")
            dialog.setConfirmText("知道了")
            dialog.showCancelButton(false)
            dialog.setConfirmListener { _, dialogPlus -> dialogPlus.dismiss() }
        }
    }

    companion object {
        /**
         * Launches this screen from any activity without extras.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, NewAccountActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // 需要更新
        accountViewModel.getPhoneModify()
        accountViewModel.getUserInfoDetail()
    }
}
