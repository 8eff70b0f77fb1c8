/*
 * Runs a two-step password change in one container: an InputCaptchaFragment for the phone's code,
 * then an InputPwdFragment for the new password. The fragments report through the listener
 * callbacks here, which call SetPwdViewModel. The activity watches two LiveData results to move
 * from code to password and to finish after a successful save. The view model must be created in
 * initData before any callback can use it.
 */
package com.renmera.login.ui.activity

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.common.business.base.BaseActivity
import com.common.business.utils.FuncUtils
import com.renmera.login.R
import com.renmera.login.repository.ResultWrapper
import com.renmera.login.ui.fragment.InputCaptchaFragment
import com.renmera.login.ui.fragment.InputPwdFragment
import com.renmera.login.viewmodel.SetPwdViewModel

class ModifyPwdActivity : BaseActivity(), InputCaptchaFragment.OnFragmentInteractionListener, InputPwdFragment.OnFragmentInteractionListener {
    /**
     * Stays empty when the launching intent has no EXTRA_PHONE.
     */
    private var mPhone = ""

    private var inputCaptchaFragment: InputCaptchaFragment? = null

    private lateinit var viewModel: SetPwdViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_set_pwd)

        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey(EXTRA_PHONE)) {
                mPhone = bundle.getString(EXTRA_PHONE).orEmpty()
            }
        }

        // On recreation, the fragment manager restores the existing fragments, so adding again
        // would stack a duplicate. The reference is then taken from the restored fragments.
        if (savedInstanceState == null) {
            inputCaptchaFragment = InputCaptchaFragment.newInstance(mPhone, InputCaptchaFragment.SCENE_MODIFY_PWD, 0)
            if (inputCaptchaFragment != null) {
                supportFragmentManager.beginTransaction().add(R.id.fl_fragment_container, inputCaptchaFragment!!).commitAllowingStateLoss()
            }
        } else {
            // Is null if no captcha fragment was restored, and later uses of it are null-safe.
            inputCaptchaFragment = supportFragmentManager.fragments.filterIsInstance<InputCaptchaFragment>().firstOrNull()
        }

        initData()
    }

    private fun initData() {
        viewModel = ViewModelProvider(this).get(SetPwdViewModel::class.java)
        viewModel.requestResult().observe(this) {
            if (it.status == ResultWrapper.SUCCESS) {
                FuncUtils.TipSuccess(this, "密码修改成功")
                finish()
            }
        }
        // LiveData hands its latest value to a newly registered observer, so after recreation this
        // can fire again; gotoInputNewPwd guards against that.
        viewModel.requestVerifyPhone().observe(this) {
            gotoInputNewPwd()
        }
    }

    private fun gotoInputNewPwd() {
        val current = supportFragmentManager.findFragmentById(R.id.fl_fragment_container)
        // The password step is already showing, so adding another fragment would stack a duplicate
        // on top.
        if (current is InputPwdFragment) return
        val next = InputPwdFragment.newInstance(mPhone, InputPwdFragment.SCENE_MODIFY_PWD)
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
                .add(R.id.fl_fragment_container, next)
                .addToBackStack(null)
        transaction.commitAllowingStateLoss()
        // Empties the code in the hidden captcha fragment, so going back shows a blank field.
        inputCaptchaFragment?.clearCode()
    }

    override fun onPwdSubmit(phone: String, pwd: String) {
        // An empty password is dropped here without any message.
        if (pwd.isNotEmpty()) {
            viewModel.setPassword(pwd, true)
        }
    }

    override fun onCaptchaSubmit(phone: String, code: String, sceneModify: Int) {
        // Only codes accepted by checkInputCaptcha reach the verify request, and sceneModify is
        // not used.
        if (FuncUtils.checkInputCaptcha(applicationContext, code)) {
            viewModel.getVerifyPhone(phone, code)
        }
    }

    companion object {
        const val EXTRA_PHONE = "phoneNumber"
    }
}
