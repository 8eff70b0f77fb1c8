/*
 * Account-cancellation step where the user enters a verification code. onCreate inflates the
 * layout and hosts InputCaptchaFragment in its SCENE_LOGIN_OFF scene with the signed-in user's
 * phone. The fragment reports back through onCaptchaSubmit, which sends ApiClientLogin.userCancel
 * with the code. On success it shows a toast, posts UnRegisterCancelEvent on the bus and closes
 * the screen. On a server error it shows the server's message, and on a request failure a generic
 * toast, leaving the screen open so the user can retry.
 */
package com.renmera.login.secure

import android.os.Build
import android.os.Bundle
import android.view.View
import com.common.business.base.BaseActivity
import com.common.business.manager.UserInfoManager
import com.renmera.login.R
import com.renmera.login.model.UnRegisterCancelEvent
import com.renmera.login.model.bean.UnRegisterInfo
import com.renmera.login.other.ApiClientLogin
import com.renmera.login.ui.fragment.InputCaptchaFragment
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.utils.ToastUtil
import okhttp3.Request

/**
 *
 *账号注销输入验证码
 *
 */
class AccountSecureInputCaptureActivity : BaseActivity(), InputCaptchaFragment.OnFragmentInteractionListener {
    private var mPhone: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val accountSecureInputCaptureLayout: View = this.layoutInflater.inflate(R.layout.activity_account_secure_inputcapture, null, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // importantForAutofill exists only from API 26, hence the version check; the setting
            // keeps autofill off this view and all views inside it.
            accountSecureInputCaptureLayout.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        setContentView(accountSecureInputCaptureLayout)
        this.mPhone = UserInfoManager.getInstance().userDetail.phone
        // The fragment gets userInfo.phone, while mPhone above is read from userDetail.phone.
        // replace means a recreated activity swaps any restored fragment for a freshly built one.
        supportFragmentManager.beginTransaction().replace(R.id.fl_account_secure_input, InputCaptchaFragment.newInstance(UserInfoManager.getInstance().userInfo.phone, InputCaptchaFragment.SCENE_LOGIN_OFF, 0)).commitAllowingStateLoss()
    }

    /**
     * Only code reaches userCancel; the phone and sceneModify arguments are not read here.
     */
    override fun onCaptchaSubmit(phone: String, code: String, sceneModify: Int) {
        pend(ApiClientLogin.userCancel(code, object : ApiRequestCallBack<UnRegisterInfo>() {
            override fun onSuccess(msg: UnRegisterInfo?) {
                ToastUtil.showShort("申请成功")
                // Bus subscribers are told the cancellation state changed before this screen
                // finishes.
                BusProvider.getInstance().post(UnRegisterCancelEvent())
                finish()
            }

            // super.onError runs first, then the server message is shown; a null netModel leads to
            // showShort(null).
            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                ToastUtil.showShort(netModel?.getMsg())
            }

            // Unlike onError, this does not call the superclass handler; it only shows a fixed
            // failure toast.
            override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                ToastUtil.showShort("请求失败.")
            }
        }))
    }
}
