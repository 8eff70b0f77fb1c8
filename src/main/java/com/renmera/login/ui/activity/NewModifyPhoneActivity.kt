/*
 * Walks a signed-in user through changing their phone number in four steps, all in one fragment
 * container. First a captcha confirms the current number, then a new number is entered and checked
 * with the server, then a captcha confirms the new number, and finally the view model resets the
 * phone using both number-and-code pairs. The view model's live data drives each step forward
 * through observers registered in initData. The old number, old code and accepted new number are
 * kept in fields, so they survive recreation through the saved-instance bundle.
 */
package com.renmera.login.ui.activity

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.common.business.base.BaseActivity
import com.common.business.bean.UserInfoBean
import com.common.business.manager.UserInfoManager
import com.common.business.utils.FuncUtils
import com.renmera.login.R
import com.renmera.login.repository.ResultWrapper
import com.renmera.login.ui.fragment.InputCaptchaFragment
import com.renmera.login.ui.fragment.InputPhoneFragment
import com.renmera.login.viewmodel.ModifyPhoneViewModel
import com.renmera.sdk.common.utils.ToastUtil

class NewModifyPhoneActivity : BaseActivity(),
    InputPhoneFragment.OnFragmentInteractionListener,
    InputCaptchaFragment.OnFragmentInteractionListener {

    private lateinit var viewModel: ModifyPhoneViewModel

    companion object {
        private const val FRAGMENT_TAG_OLD_PHONE = "tag_oldPhone"
        private const val FRAGMENT_TAG_NEW_PHONE = "tag_newPhone"
        private const val FRAGMENT_TAG_CAPTCHA = "tag_captcha"
    }

    private lateinit var inputCaptchaFragment: InputCaptchaFragment
    private var loginUser: UserInfoBean? = null
    private var userInfoDetail: UserInfoBean.UserInfoDetail? = null
    private var userInfoStatus: UserInfoBean.UserInfoStatus? = null
    private var mNewPhone = ""
    private var oldPhoneNum = ""
    private var oldCaptcha = ""
    private var tempPhone = ""
    private lateinit var from: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The array indices match the order written in onSaveInstanceState: old number, old
        // captcha, then new number.
        savedInstanceState?.getStringArray("state_modify_phone")?.let { oldPhoneNum = it[0]; oldCaptcha = it[1]; mNewPhone = it[2] }
        // On API 26 and above, autofill is switched off for the whole window, including every
        // descendant view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window
                .decorView
                .importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        setContentView(R.layout.login_activity_modify_phone2)
        val extras = intent.extras
        from = extras?.getString("from") ?: ""
        val oldPhone = UserInfoManager.getInstance().userDetail?.phone ?: ""
        // The first fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it itself. In that case inputCaptchaFragment is not assigned here.
        if (savedInstanceState == null) {
            // First step: verify the current phone number
            inputCaptchaFragment = InputCaptchaFragment.newInstance(
                oldPhone, InputCaptchaFragment.SCENE_MODIFY_OLD_PHONE,
                1
            )
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fl_fragment_container, inputCaptchaFragment
                )
                .commitAllowingStateLoss()
        }
        initData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArray("state_modify_phone", arrayOf(oldPhoneNum, oldCaptcha, mNewPhone))
    }

    private fun initData() {
        val context=this
        viewModel = ViewModelProvider(this).get(ModifyPhoneViewModel::class.java)
        // Moves to the new-number captcha only when the server says the number is free. A
        // registered number shows a toast and leaves the phone-input step on screen.
        viewModel.requestIsRegisterResult().observe(this, Observer { result ->
            if (result.status == ResultWrapper.SUCCESS) {
                if (result.response?.data?.isRegister == true) {
                    ToastUtil.showLong("手机号已注册")
                } else {
                    // tempPhone holds the last number submitted. It becomes mNewPhone only once it
                    // has passed the registration check.
                    mNewPhone = tempPhone
                    gotoCaptchaVerify(
                        mNewPhone, InputCaptchaFragment.SCENE_MODIFY_PHONE,
                        2
                    )
                }
            }
        })
        // Both outcomes open the landing screen with a success flag and the new number. This
        // activity is not finished here.
        viewModel.requestRestPhoneResult().observe(this, Observer { result ->
            if (result.status == ResultWrapper.SUCCESS) {
                FuncUtils.TipSuccess(context, "修改手机号成功")

                ModifyPhoneLandingActivity.start(true, mNewPhone, context)
            } else {
                ModifyPhoneLandingActivity.start(false, mNewPhone, context)
            }
        })
        // When user details arrive, setValue stores them and closes the activity.
        viewModel.requestUserInfo().observe(this, Observer { result ->
            if (result.status == ResultWrapper.SUCCESS) {
                userInfoDetail =
                    result.response?.data?.user_info
                setValue()
            }
        })
    }

    /**
     * tempPhone is set for every scene, but only the new-number scene triggers a format check and
     * the registration request.
     */
    override fun onPhoneNumberSubmit(phone: String, scene: Int) {
        tempPhone = phone
        when (scene) {
            InputPhoneFragment.SCENE_MODIFY_PHONE_NEW_NUM -> {
                if (FuncUtils.checkInputPhoneNum(applicationContext, phone)) {
                    viewModel.isRegister(phone)
                }
            }
        }
    }

    override fun onCaptchaSubmit(phone: String, code: String, sceneModify: Int) {
        (supportFragmentManager.findFragmentById(R.id.fl_fragment_container) as? InputCaptchaFragment)?.let {
            inputCaptchaFragment = it
        }
        // sceneModify is the step number passed to the captcha fragment. A value of 1 means the
        // current number was verified, and 2 means the new number's code was entered.
        when (sceneModify) {
            1 -> {
                oldPhoneNum = phone
                oldCaptcha = code
                gotoInputNewPhone()
                // The code field is cleared so that going back from the new-number screen shows an
                // empty input.
                inputCaptchaFragment.clearCode()

            }
            2 -> {
                if (FuncUtils.checkInputPhoneNum(applicationContext, phone) && FuncUtils.checkInputCaptcha(
                        applicationContext,
                        code
                    )
                ) {
                    // The reset call sends the old number and code from step one together with the
                    // new number and its code.
                    viewModel.resetPhone(oldPhoneNum, oldCaptcha, phone, code)
                }
                inputCaptchaFragment.clearCode()
            }
        }
    }

    /**
     * 跳转输入新手机号
     */
    private fun gotoInputNewPhone() {
        val fragmentById =
            supportFragmentManager.findFragmentById(R.id.fl_fragment_container)
        // Guards against a repeated submit pushing a second new-number fragment.
        if (fragmentById != null && FRAGMENT_TAG_NEW_PHONE == fragmentById.tag) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_fragment_container, InputPhoneFragment.newInstance(InputPhoneFragment.SCENE_MODIFY_PHONE_NEW_NUM), FRAGMENT_TAG_NEW_PHONE)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * fromType is handed to the captcha fragment as its scene, and sceneModify is echoed back
     * through onCaptchaSubmit to choose the branch there.
     */
    private fun gotoCaptchaVerify(phone: String, fromType: Int, sceneModify: Int) {
        val fragmentById =
            supportFragmentManager.findFragmentById(R.id.fl_fragment_container)
        // A captcha fragment already showing means this step is in progress, so no duplicate is
        // added.
        if (fragmentById is InputCaptchaFragment) return
        inputCaptchaFragment = InputCaptchaFragment.newInstance(
            phone, fromType, sceneModify
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_fragment_container, inputCaptchaFragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    private fun refreshUserInfo(loginUser: UserInfoBean) {
        this.loginUser = loginUser
        UserInfoManager.getInstance().setLoginUserInfo(loginUser)
        viewModel.getUserInfoDetail()
    }

    /**
     * 设置值
     */
    private fun setValue() {
        // loginUser is set only by refreshUserInfo, so the phone update is skipped while it is
        // null.
        loginUser?.phone = mNewPhone
        userInfoDetail?.let {
            UserInfoManager.getInstance().setUserDetail(it)
        }
        userInfoStatus?.let {
            UserInfoManager.getInstance().setUserStatus(it)
        }
        UserInfoManager.refreshLoginState()
        finish()
    }
}
