/*
 * Drives the phone login screen. It shows a captcha fragment for registration or a login fragment
 * otherwise, checks each submitted captcha or password, and passes valid input to
 * LoginRegisterViewModel, whose published results it observes. A successful login saves the token
 * and basic user info, requests the full user detail, and then asks whether the profile needs
 * completing. That answer sends the user to CompleteInfoTipActivity or to the merchant selector,
 * and this activity and LoginRegisterActivity are closed either way. mInLoginProgress is fixed
 * from the intent at start and separates registration from login for logging and for the extra
 * registration steps.
 */
package com.renmera.login.ui.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.common.business.base.BaseActivity
import com.common.business.bean.UserInfoBean
import com.common.business.event.AnalyticsPointEvent
import com.common.business.manager.UserInfoManager
import com.common.business.router.RouterHelper
import com.common.business.utils.FuncUtils
import com.renmera.log.ThirdLog
import com.renmera.login.R
import com.renmera.login.econnoisseur.HitThiefUtils
import com.renmera.login.model.bean.CheckNeedCompleteBean
import com.renmera.login.model.bean.LoginPasswordResultBean
import com.renmera.login.model.bean.LoginRegisterResultBean
import com.renmera.login.model.bean.PassportInfoBeanNew
import com.renmera.login.repository.ResultWrapper
import com.renmera.login.ui.fragment.InputCaptchaFragment
import com.renmera.login.ui.fragment.InputPwdFragment
import com.renmera.login.ui.fragment.LoginFragment
import com.renmera.login.utils.LogHelper
import com.renmera.login.utm.UtmUtils
import com.renmera.login.viewmodel.LoginRegisterViewModel
import com.renmera.net.api.ApiResponse
import com.renmera.net.reader.SSOTokenPReader
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.manager.AppManager
import com.renmera.sdk.common.utils.LogUtils

class LoginOathActivity : BaseActivity(), InputPwdFragment.OnFragmentInteractionListener, InputCaptchaFragment.OnFragmentInteractionListener {

    /**
     * Phone number from the intent, or empty when the extra is missing. It fills a missing phone
     * in captcha results and goes into the captcha logs.
     */
    private var phone: String = ""
    /**
     * True for login and false for registration. initView sets it once from the IS_REGISTER extra.
     * When it is false, getUserDetail also sends UtmUtils data and sets the register_login
     * preference.
     */
    private var mInLoginProgress: Boolean = true
    private var mCurrentType: LogHelper.LoginType? = null

    /**
     * Created in initData. Every submit path and observer goes through it, so it must exist before
     * any fragment callback arrives.
     */
    private lateinit var viewModel: LoginRegisterViewModel
    private var isCaptchaVerifyingForWeekCardUser = false

    companion object {
        /**
         * Intent extra keys: PHONE_NUMBER carries a String and IS_REGISTER a Boolean. A missing
         * IS_REGISTER means login, since it defaults to false.
         */
        const val PHONE_NUMBER = "PHONE_NUMBER"
        const val IS_REGISTER = "ENTER_TYPE"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_oath)
        // initView reads the extras and sets mInLoginProgress before initData wires the observers
        // that depend on it.
        initView()
        initData()
    }

    private fun initView() {
        phone = intent.getStringExtra(PHONE_NUMBER) ?: ""
        val isNeedRegister = intent.getBooleanExtra(IS_REGISTER, false)
        mInLoginProgress = !isNeedRegister

        // Registration starts directly at the captcha step in SCENE_REGISTER, while login starts
        // on LoginFragment with the same phone. commitAllowingStateLoss lets the transaction go
        // through even after state has been saved.
        if (isNeedRegister) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_oath_content, InputCaptchaFragment.newInstance(phone, InputCaptchaFragment.SCENE_REGISTER, 0)).commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.fl_oath_content, LoginFragment.newInstance(phone)).commitAllowingStateLoss()
        }
    }

    private fun initData() {
        // Using this activity as owner keeps one LoginRegisterViewModel per activity across
        // configuration changes.
        viewModel = ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory(application))
                .get(LoginRegisterViewModel::class.java)

        // Last step of both login paths, reached through checkNeedCompleteInfo. Data true leads to
        // CompleteInfoTipActivity, and any other success, including a null bean, leads to the
        // merchant selector. Non-success statuses are ignored, so the user stays here.
        viewModel.requestNeedCompleteInfoResult().observe(this, Observer<ResultWrapper<*>> {
            // status 1: success
            when (it.status) {
                ResultWrapper.SUCCESS -> {
                    val registerResultBean: CheckNeedCompleteBean? = it.response as CheckNeedCompleteBean?
                    if (registerResultBean != null && registerResultBean.data) {
                        CompleteInfoTipActivity.start(this)
                        finish()
                        // Closes any open LoginRegisterActivity too, through AppManager, so both
                        // screens of the flow are gone.
                        AppManager.getAppManager().finishActivity(LoginRegisterActivity::class.java)
                        return@Observer
                    }
                    RouterHelper.gotoMerchantSelector(this, true)
                    finish()
                    AppManager.getAppManager().finishActivity(LoginRegisterActivity::class.java)
                }
            }
        })

        // Captcha login or registration result. A success whose data is null returns early and
        // changes nothing.
        viewModel.requestCaptchaResult().observe(this, Observer<ResultWrapper<*>> {

            // status 1: success, status 3: error
            when (it.status) {
                ResultWrapper.SUCCESS -> {
                    val registerResultBean: LoginRegisterResultBean? = it.response as LoginRegisterResultBean?
                    val registerData: LoginRegisterResultBean.LoginRegisterData? = registerResultBean?.data
                    if (registerData == null) {
                        return@Observer
                    }
                    // The server's register flag chooses between the registration-success tip and
                    // the login-success tip.
                    if (registerData.register) {
                        FuncUtils.TipSuccess(this, "注册成功")
                    } else {
                        FuncUtils.TipSuccess(this, "登录成功")
                    }
                    // Fills the phone before refreshUserInfo copies it into UserInfoBean.
                    if (registerData.phone == null) {
                        registerData.phone = phone
                    }
                    LogUtils.e("dev-merchant", "login success")
                    refreshUserInfo(registerData)
                    // Stored after refreshUserInfo, which has already handed the same token to
                    // UserInfoManager.
                    SSOTokenPReader.getInstance().value = registerData.token

                    run {
                        // Starts the completeness check, whose observer navigates away. The
                        // analytics and logging below run as soon as the request is issued, not
                        // after its answer.
                        viewModel.checkNeedCompleteInfo()

                        val map = HashMap<String, String>()
                        map["type"] = "captcha"
                        BusProvider.getInstance().post(AnalyticsPointEvent("login_success", map))
                        var logIdStr = registerData.passId.toString()
                        LogHelper.logLoginResult(true, 0, "success", LogHelper.LoginType.CAPTCHA, logIdStr, true)
                        // Elapsed time since HitThiefUtils.beingMillis. For example, beingMillis
                        // 10000 and now 13500 give 3500 ms; a beingMillis of 0 or below reports 0.
                        val loginTime = if (HitThiefUtils.beingMillis > 0) (System.currentTimeMillis() - HitThiefUtils.beingMillis) else 0L
                        HitThiefUtils.tagUserStatusWhenCaptchaVerifySuccess(loginTime)
                        if (isCaptchaVerifyingForWeekCardUser) {
                            HitThiefUtils.logDebug(TAG, "captchaLogin success, ms=$loginTime")
                            HitThiefUtils.logCaptchaVerifySuccess(phone, loginTime)
                        }
                    }
                }
                else -> {
                    // Only ERROR is handled; any other non-success status leaves the screen
                    // unchanged.
                    if (it.status == ResultWrapper.ERROR) {
                        val apiResponse: ApiResponse? = it.errorResponse?.apiResponse
                        // resultmessage is preferred. TextUtils.isEmpty treats null and an empty
                        // string alike, so msg is used in either case.
                        var errorInfo = apiResponse?.resultmessage
                        if (TextUtils.isEmpty(errorInfo)) {
                            errorInfo = apiResponse?.msg
                        }
                        // Falls back to -1 when the error, its response or the code is missing.
                        val errorCode = it.errorResponse?.apiResponse?.code ?: -1

                        LogHelper.logLoginResult(false, errorCode, errorInfo, LogHelper.LoginType.CAPTCHA, "")
                        FuncUtils.TipError(this, "登录失败")

                        HitThiefUtils.tagUserStatusWhenCaptchaVerifyFail()
                        if (isCaptchaVerifyingForWeekCardUser) {
                            HitThiefUtils.logDebug(TAG, "captchaLogin fail")
                            HitThiefUtils.logCaptchaVerifyFail(phone)
                        }
                    }
                }
            }

        })

        // Password login result. Success needs non-null data, so a success without data does
        // nothing.
        viewModel.requestPwdLoginResult().observe(this, Observer<ResultWrapper<*>> {
            val pwdLoginResultBean: LoginPasswordResultBean? = it.response as LoginPasswordResultBean?
            val loginUser: LoginPasswordResultBean.LoginPasswordData? = pwdLoginResultBean?.data
            run {
                if (it.status == ResultWrapper.SUCCESS && loginUser != null) {
                    FuncUtils.TipSuccess(this, "登录成功")
                    refreshUserInfo(loginUser)
                    viewModel.checkNeedCompleteInfo()
                    val map = HashMap<String, String>()
                    map["type"] = "password"
                    BusProvider.getInstance().post(AnalyticsPointEvent("login_success", map))
                    LogHelper.logLoginResult(true, 0, "success", LogHelper.LoginType.PWD, loginUser.passId.toString(), true)
                } else if (it.status == ResultWrapper.ERROR) {

                    var errorInfo = it.errorResponse?.apiResponse?.resultmessage
                    if (TextUtils.isEmpty(errorInfo)) {
                        errorInfo = it.errorResponse?.apiResponse?.msg
                    }
                    val errorCode = it.errorResponse?.apiResponse?.code ?: -1
                    LogHelper.logLoginResult(false, errorCode, errorInfo, LogHelper.LoginType.PWD, "")

                    // The tip appends resultmessage directly, without the msg fallback used for
                    // the log above.
                    FuncUtils.TipError(this, "登录失败 ${it.errorResponse?.apiResponse?.resultmessage}")
                }
            }
        })

        // Reply to getUserInfoDetail. Non-null data replaces the detail in UserInfoManager, and
        // refreshLoginState is then called. Null data or failure leaves the stored detail as it
        // was.
        viewModel.requestUserInfo().observe(this, Observer<ResultWrapper<*>> {
            LogUtils.e("dev-LoginOathActivity", "requestUserInfo")
            if (it.status == ResultWrapper.SUCCESS) {
                if ((it.response as PassportInfoBeanNew?)?.data != null) {
                    LogUtils.e("dev-LoginOathActivity", "setValue222")
                    val userInfoDetail = (it.response as PassportInfoBeanNew).data
                    UserInfoManager.getInstance().userDetail = userInfoDetail
                    UserInfoManager.refreshLoginState()
                }
            }
        })
    }

    /*
     * 验证码提交
     */
    override fun onCaptchaSubmit(phoneNum: String, captcha: String, sceneModify: Int) {
        // Both branches submit the same captcha login; only the login branch records mCurrentType
        // and the login-enter log. sceneModify is not read.
        LogUtils.d(TAG, "onCaptchaSubmit: code=$captcha")
        if (mInLoginProgress) {
            LogUtils.d(TAG, "onCaptchaSubmit: login")
            mCurrentType = LogHelper.LoginType.CAPTCHA
            LogHelper.logLoginEnter(LogHelper.LoginType.CAPTCHA)
            normalCaptchaLogin(phoneNum, captcha)
        } else {
            LogUtils.d(TAG, "onCaptchaSubmit: register")
            normalCaptchaLogin(phoneNum, captcha)
        }
    }

    /*
     * 密码登录
     */
    override fun onPwdSubmit(phoneNum: String, pwd: String) {
        // Logs the attempt before validation, so rejected input still counts as an entry.
        mCurrentType = LogHelper.LoginType.PWD
        LogHelper.logLoginEnter(LogHelper.LoginType.PWD)
        ThirdLog.logTrack("LoginStart")
        LogUtils.d("LKBuried-LoginOathActivity", "密码登录")
        normalPasswordLogin(phoneNum, pwd)
    }

    /**
     * 正常验证码登录
     */
    private fun normalCaptchaLogin(mobile: String, code: String?) {
        // The request is sent only when FuncUtils accepts the code; otherwise nothing reaches the
        // view model.
        if (FuncUtils.checkInputCaptcha(applicationContext, code)) {
            captchaLogin(mobile, code)
        }
    }

    /*
     * 验证码登录
     */
    private fun captchaLogin(mobile: String, code: String?) {
        // A null code is sent as an empty string.
        viewModel.captchaLogin(mobile, code.orEmpty())
    }

    /**
     * 正常密码登录
     */
    private fun normalPasswordLogin(mobile: String, password: String) {
        // Same gate as the captcha path: an invalid password stops here.
        if (FuncUtils.checkInputPassword(applicationContext, password)) {
            passwordLogin(mobile, password)
        }
    }

    /**
     * 密码登录
     */
    private fun passwordLogin(mobile: String, password: String) {
        viewModel.passwordLogin(mobile, password)
    }

    override fun needWhiteStatusBar(): Boolean {
        return true
    }

    // 验证码登录/注册成功更新用户信息
    private fun refreshUserInfo(loginUser: LoginRegisterResultBean.LoginRegisterData) {
        // Builds the basic login record from the captcha result, including phone and the
        // just-registered flag, before the full detail is fetched.
        val userInfoBean = UserInfoBean()
        userInfoBean.sso_token = loginUser.token
        userInfoBean.user_id = loginUser.passId
        userInfoBean.phone = loginUser.phone
        userInfoBean.isJust_register = loginUser.register
        LogUtils.e("dev-loginOath", "post RefreshFromEvent.")
        getUserDetail(userInfoBean)
    }

    // 密码登录成功更新用户信息
    private fun refreshUserInfo(loginUser: LoginPasswordResultBean.LoginPasswordData) {
        // The password result supplies only token and passId, so phone and the register flag keep
        // their UserInfoBean defaults.
        val userInfoBean = UserInfoBean()
        userInfoBean.sso_token = loginUser.token
        userInfoBean.user_id = loginUser.passId
        getUserDetail(userInfoBean);
    }

    private fun getUserDetail(userInfoBean: UserInfoBean) {
        LogUtils.e("dev-LoginOathActivity", "getUserDetail")
        // Saves the basic record first, so it is already in UserInfoManager before the
        // requestUserInfo observer stores the reply to getUserInfoDetail.
        UserInfoManager.getInstance().setLoginUserInfo(userInfoBean)
        // Registration only: sends UtmUtils data and sets the register_login flag in mSP.
        if (!mInLoginProgress) {
            UtmUtils.sendUtm()
            mSP.setBoolean("register_login", true)
        }
        viewModel.getUserInfoDetail()
    }

}
