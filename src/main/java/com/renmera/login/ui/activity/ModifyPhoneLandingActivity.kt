/*
 * Shows the result screen after a phone number change, with the success or failure layout chosen
 * by a boolean extra. On success it shows the new number and runs a three-second countdown on a
 * main-thread Handler that re-posts mCounter each second. Reaching zero, or tapping the button,
 * calls reLogin, which posts a logout event and closes this screen plus the earlier account
 * screens. On failure it shows a fixed message, and the button only closes the screen.
 */
package com.renmera.login.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.common.business.base.BaseActivity
import com.common.business.event.ELoginEvent
import com.renmera.login.R
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.manager.AppManager

class ModifyPhoneLandingActivity : BaseActivity() {

    companion object {
        private const val EXTRA_MODIFY_STATUS = "extra_modify_status"
        private const val EXTRA_NEW_PHONE = "extra_new_phone"

        /**
         * status picks the success or failure layout, and newPhone is shown only on success.
         */
        fun start(status: Boolean, newPhone: String, activity: Activity) {
            val intent = Intent(activity, ModifyPhoneLandingActivity::class.java)
            intent.putExtra(EXTRA_MODIFY_STATUS, status)
            intent.putExtra(EXTRA_NEW_PHONE, newPhone)
            activity.startActivity(intent)
        }
    }

    private var mStatus = false
    private var mPhone: String? = null
    private var mHandler: Handler? = null
    /**
     * Holds the seconds left in the countdown, which is also the number shown in the button label.
     */
    private var mSecond = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        setContentView(R.layout.login_activity_modify_phone_landing)

        mStatus = intent.getBooleanExtra(EXTRA_MODIFY_STATUS, false)
        mPhone = intent.getStringExtra(EXTRA_NEW_PHONE)
        mHandler = Handler()
        initView()
    }

    private fun initView() {
        if (mStatus) {
            findViewById<ImageView>(R.id.status_iv).setImageResource(R.mipmap.login_icon_success)
            findViewById<TextView>(R.id.status_tv).text = "手机号修改成功"
            findViewById<TextView>(R.id.tip_tv).text = String.format("您的手机号为 +86 %s，快去登录吧！", mPhone)
            // The label starts at 3 before the first tick, and the first decrement comes one
            // second later.
            findViewById<Button>(R.id.login_btn).text = String.format("重新登录%ss", mSecond)
            updateLoginText()

            findViewById<Button>(R.id.login_btn).setOnClickListener {
                reLogin()
            }
        } else {
            findViewById<ImageView>(R.id.status_iv).setImageResource(R.mipmap.login_icon_fail)
            findViewById<TextView>(R.id.status_tv).text = "手机号修改失败"
            findViewById<TextView>(R.id.tip_tv).text = "手机号在90天内只能修改一次，暂时无法修改"
            findViewById<Button>(R.id.login_btn).text = "完成"
            findViewById<Button>(R.id.login_btn).setOnClickListener { finish() }
        }
    }

    private fun updateLoginText() {
        mHandler?.postDelayed(mCounter, 1000)
    }

    /**
     * Each tick counts down 3→2, 2→1, 1→0. At 0 the label reads 0s and reLogin runs instead of
     * another post, so the total wait is three seconds.
     */
    private val mCounter = Runnable {
        mSecond--
        findViewById<Button>(R.id.login_btn).text = String.format("重新登录%ss", mSecond)
        if (mSecond > 0) {
            updateLoginText()
        } else {
            reLogin()
        }
    }

    private fun reLogin() {
        // Drops any pending tick, so a manual tap during the countdown cannot trigger a second
        // reLogin later.
        mHandler?.removeCallbacksAndMessages(null)
        logout()
        finish()
        // Closes the screens opened before this one, so the user does not land back in the account
        // flow after logging out.
        AppManager.getAppManager().finishActivity(NewModifyPhoneActivity::class.java)
        AppManager.getAppManager().finishActivity(NewAccountActivity::class.java)
        AppManager.getAppManager().finishActivity(AccountSecurityActivity::class.java)
    }

    fun logout() {
        showToast("退出登录成功")
        // The logout itself is left to whatever subscribes to ELoginEvent.LogoutEvent on the bus.
        // Here the event is only posted, after the toast.
        BusProvider.getInstance().post(ELoginEvent.LogoutEvent(true))
    }

    override fun onDestroy() {
        // Stops a pending tick from running reLogin against a destroyed activity.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        super.onDestroy()
    }
}
