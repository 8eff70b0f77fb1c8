/*
 * Runs password recovery as two fragment steps in one container: captcha entry, then new-password
 * entry. The phone number comes from the launching intent. The captcha fragment calls
 * onCaptchaSubmit, which stores the code and stacks the password fragment. The password fragment
 * calls onPwdSubmit, which checks the password and sends the phone, password and stored code to
 * the view model. The result observer set up in initData either reports success, posts a logout
 * event and finishes, or shows the server error. Between onCreate and onDestroy the activity is
 * registered on the bus, so it receives the events that clear the captcha input.
 */
package com.renmera.login.ui.activity

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.common.business.base.BaseActivity
import com.common.business.bean.UserInfoBean
import com.common.business.event.EBackToHomeAndRouterEvent
import com.common.business.event.ELoginEvent
import com.common.business.manager.UserInfoManager
import com.common.business.utils.FuncUtils
import com.renmera.login.R
import com.renmera.login.event.ClearCodeEvent
import com.renmera.login.repository.ResultWrapper
import com.renmera.login.ui.fragment.InputCaptchaFragment
import com.renmera.login.ui.fragment.InputPwdFragment
import com.renmera.login.viewmodel.NewForgetViewModel
import com.renmera.sdk.common.independent.otto.BusProvider

import org.greenrobot.eventbus.Subscribe

/**
 * desc : 忘记密码
 */
class NewForgetPwdActivity : BaseActivity(), InputCaptchaFragment.OnFragmentInteractionListener, InputPwdFragment.OnFragmentInteractionListener {

    private lateinit var viewModel: NewForgetViewModel
    private var mPhone: String = ""
    var from: String? = null
    /**
     * Kept so bus events can clear the captcha input; it stays null when no captcha fragment is
     * found after recreation.
     */
    private var inputCaptchaFragment: InputCaptchaFragment? = null
    private var loginUser: UserInfoBean? = null
    private var userInfoDetail: UserInfoBean.UserInfoDetail? = null
    private var userInfoStatus: UserInfoBean.UserInfoStatus? = null
    /**
     * Holds the captcha from the first step until the password is submitted; it is empty before
     * onCaptchaSubmit runs.
     */
    private var mCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off autofill for the whole window on API 26 and later, where this call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.window.decorView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
        }
        setContentView(R.layout.login_activity_forget_pwd)
        val extras = intent.extras
        if (extras != null) {
            // Each key is read only if present, so a missing extra leaves the default of null or
            // an empty string.
            if (extras.containsKey("from")) {
                from = extras.getString("from")
            }
            if (extras.containsKey(EXTRA_PHONE)) {
                mPhone = extras.getString(EXTRA_PHONE) ?: ""
            }
        }
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate. The reference is then taken from the restored fragments.
        if (savedInstanceState == null) {
            inputCaptchaFragment = InputCaptchaFragment.newInstance(mPhone, InputCaptchaFragment.SCENE_FIND_PWD, 0)
            if (inputCaptchaFragment != null) {
                supportFragmentManager.beginTransaction().add(R.id.fl_fragment_container, inputCaptchaFragment!!).commitAllowingStateLoss()
            }
        } else {
            // firstOrNull may return null here, in which case onEvent's safe call does nothing.
            inputCaptchaFragment = supportFragmentManager.fragments.filterIsInstance<InputCaptchaFragment>().firstOrNull()
        }
        initData()
        // Paired with unregister in onDestroy, which runs before super so no event reaches a
        // destroyed activity.
        BusProvider.getInstance().register(this)
    }

    override fun onDestroy() {
        BusProvider.getInstance().unregister(this)
        super.onDestroy()
    }

    /**
     * Receives any posted object and acts only on ClearCodeEvent.
     */
    @Subscribe
    fun onEvent(event: Any) {
        if (event is ClearCodeEvent) {
            inputCaptchaFragment?.clearCode()
        }
    }

    private fun initData() {
        viewModel = ViewModelProviders.of(this).get(NewForgetViewModel::class.java)
        viewModel.requestUserInfo().observe(this, Observer {
            userInfoDetail = it.response?.data?.user_info
            setValue()
        })
        viewModel.requestFindPassword().observe(this, Observer {
            // Statuses other than SUCCESS and ERROR are ignored.
            if (it.status == ResultWrapper.SUCCESS) {
                FuncUtils.TipSuccess(this, "找回密码成功")
                logout()
                finish()
            } else if (it.status == ResultWrapper.ERROR) {
                // For example, error code 40102 sets this to true, so the activity goes back and
                // then shows the message; any other code, or a missing apiResponse, only shows the
                // message.
                val isToCreatePage = (it.errorResponse?.apiResponse != null && it.errorResponse?.apiResponse?.code == 40102)
                if (isToCreatePage) {
                    onBackPressed()
                }
                FuncUtils.TipError(this, it?.errorResponse?.apiResponse?.msg)
            }
        })
    }

    fun logout() {
        // Only shows a toast and posts LogoutEvent(true); clearing the session is left to the
        // event's subscribers.
        showToast("退出登录成功")
        BusProvider.getInstance().post(ELoginEvent.LogoutEvent(true))
    }

    /**
     * go Input New Pwd
     */
    private fun gotoInputNewPwd() {
        // A repeated captcha submit would otherwise stack a second password fragment, because
        // findFragmentById returns the fragment added last to the container.
        if (supportFragmentManager.findFragmentById(R.id.fl_fragment_container) is InputPwdFragment) {
            return
        }
        // Added rather than replaced and put on the back stack, so the captcha step stays
        // underneath and a back press returns to it.
        val fragment = InputPwdFragment.newInstance(mPhone, InputPwdFragment.SCENE_FIND_PWD)
        supportFragmentManager.beginTransaction()
                .add(R.id.fl_fragment_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss()
    }

    // 处理重新获取userInfo接口
    private fun refreshUserInfo(loginUser: UserInfoBean) {
        // Stores the user and starts the user-info fetch, whose result reaches the observer in
        // initData and then setValue.
        this.loginUser = loginUser
        UserInfoManager.getInstance().setLoginUserInfo(loginUser)
        viewModel.getUserInfo()
    }

    private fun setValue() {
        // The body runs only when all three fields are non-null; otherwise the fetched detail is
        // just kept.
        if (loginUser != null && userInfoDetail != null && userInfoStatus != null) {
            UserInfoManager.getInstance().userDetail = userInfoDetail
            UserInfoManager.getInstance().setUserStatus(userInfoStatus)
            UserInfoManager.refreshLoginState()
            BusProvider.getInstance().post(EBackToHomeAndRouterEvent(0, null))
            finish()
        }
    }

    /**
     * The phone and scene arguments are unused; the next step gets mPhone from the intent.
     */
    override fun onCaptchaSubmit(phone: String, code: String, sceneModify: Int) {
        mCode = code
        gotoInputNewPwd()
    }

    override fun onPwdSubmit(phone: String, pwd: String) {
        when {
            // Checks run in order: an empty password gets the empty-password error, a password
            // that fails isRulePassword gets the length message, and only a valid one is sent with
            // the stored mCode.
            TextUtils.isEmpty(pwd) -> FuncUtils.TipError(this, "密码不能为空")
            !FuncUtils.isRulePassword(pwd) -> FuncUtils.TipError(this, "请输入6-16位的密码")
            else -> viewModel.findPassword(phone, pwd, mCode)
        }
    }

    companion object {

        /**
         * Callers must put the phone number under this same key, because onCreate reads it back
         * with it.
         */
        const val EXTRA_PHONE = "phoneNumber"
    }

}
