/*
 * Sets a password for a phone number passed in the intent, in two steps inside one container. A
 * captcha fragment first collects a code, and the view model verifies it against the phone. Its
 * verification live data then stacks a password fragment on top. Submitting a non-empty password
 * calls setPassword, and a successful result shows a confirmation and closes the screen.
 */
package com.renmera.login.ui.activity

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.common.business.base.BaseActivity
import com.common.business.utils.FuncUtils
import com.renmera.login.R
import com.renmera.login.repository.ResultWrapper
import com.renmera.login.ui.fragment.InputCaptchaFragment
import com.renmera.login.ui.fragment.InputPwdFragment
import com.renmera.login.viewmodel.SetPwdViewModel
import com.renmera.sdk.common.utils.ToastUtil

/**
 * 设置密码
 */
class SetPwdActivity : BaseActivity(), InputCaptchaFragment.OnFragmentInteractionListener,
    InputPwdFragment.OnFragmentInteractionListener {

    private lateinit var viewModel: SetPwdViewModel
    private var mPhone = ""
    private var inputCaptchaFragment: InputCaptchaFragment? = null
    companion object {
        const val EXTRA_PHONE = "phoneNumber"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_set_pwd)
        val extras = intent.extras
        if (extras != null && extras.containsKey(EXTRA_PHONE)) {
            mPhone = extras.getString(EXTRA_PHONE) ?: ""
        }
        if (savedInstanceState == null) {
            // The final argument is the step value echoed back to onCaptchaSubmit. This activity
            // ignores that value.
            inputCaptchaFragment = InputCaptchaFragment.newInstance(mPhone, InputCaptchaFragment.SCENE_SET_PWD, 0)
            inputCaptchaFragment?.let {
                supportFragmentManager.beginTransaction()
                    .add(R.id.fl_fragment_container, it)
                    .commitAllowingStateLoss()
            }
        } else {
            // After recreation the captcha fragment, added without a tag, is found again by type
            // among the restored fragments.
            inputCaptchaFragment = supportFragmentManager.fragments.filterIsInstance<InputCaptchaFragment>().firstOrNull()
        }
        initData()
    }

    private fun initData() {
        val context = this
        viewModel = ViewModelProvider(this).get(SetPwdViewModel::class.java)
        viewModel.requestResult().observe(this, Observer { result ->
            if (result.status == ResultWrapper.SUCCESS) {
                FuncUtils.TipSuccess(context, "密码设置成功")
                ToastUtil.showShort("密码设置成功")
                finish()
            }
        })
        // The emitted value is not inspected; each emission moves on to the password step.
        viewModel.requestVerifyPhone().observe(this, Observer {
            gotoInputNewPwd()
        })
    }

    /**
     * 输入新密码
     */
    private fun gotoInputNewPwd() {
        val fragmentById = supportFragmentManager.findFragmentById(R.id.fl_fragment_container)
        // Prevents a second password fragment when verification emits more than once.
        if (fragmentById is InputPwdFragment) {
            return
        }
        val inputPwdFragment = InputPwdFragment.newInstance(mPhone, InputPwdFragment.SCENE_SET_PWD)
        // Uses add rather than replace, so the captcha fragment stays underneath and pressing back
        // pops back to it.
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_fragment_container, inputPwdFragment).addToBackStack(null)
            .commitAllowingStateLoss()
        // The code is cleared so that returning to the captcha step starts with an empty field.
        inputCaptchaFragment?.clearCode()
    }

    override fun onPwdSubmit(phone: String, pwd: String) {
        // An empty password is ignored without any message.
        if (pwd.isNotEmpty()) {
            viewModel.setPassword(pwd,false)
        }
    }

    override fun onCaptchaSubmit(phone: String, code: String, sceneModify: Int) {
        // Only a captcha that passes the local format check is sent for verification.
        if (FuncUtils.checkInputCaptcha(applicationContext, code)) {
            viewModel.getVerifyPhone(phone, code)
        }
    }
}
