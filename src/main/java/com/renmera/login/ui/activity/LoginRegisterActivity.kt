/*
 * Hosts the phone-number entry step of login and registration and finishes once the signed-in
 * user's details are stored. The fragment submits a phone number, and the view model's
 * registration check sends the user to LoginOathActivity in register or login mode. A later
 * ELoginEvent.RefreshFromEvent from the bus stores the user and requests the user detail. The
 * detail observer then calls setValue, which saves everything and closes the page.
 * mInLoginProgress, set when the user is routed, decides later whether success and failure are
 * logged as login or as registration.
 */
package com.renmera.login.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.common.business.base.BaseActivity
import com.common.business.bean.UserInfoBean
import com.common.business.dialog.CustomDialog
import com.common.business.event.ELoginEvent
import com.common.business.manager.UserInfoManager
import com.common.business.router.UrlRouter
import com.renmera.log.ThirdLog
import com.renmera.log.annotation.Logable
import com.renmera.login.R
import com.renmera.login.econnoisseur.HitThiefUtils
import com.renmera.login.manager.AuthGroup
import com.renmera.login.other.JumpLogin
import com.renmera.login.repository.ResultWrapper
import com.renmera.login.ui.fragment.LoginFirstFragment
import com.renmera.login.utils.LogHelper
import com.renmera.login.utils.LoginHelper
import com.renmera.login.utm.UtmUtils
import com.renmera.login.viewmodel.LoginRegisterViewModel
import com.renmera.net.reader.AppKeyPReader
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.manager.SharedPreferencesManager
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.StringUtils
import com.renmera.sdk.common.utils.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * @描述 登陆注册UI层
 *
 */
@Logable(id = "Login")
class LoginRegisterActivity : BaseActivity(), LoginFirstFragment.OnFragmentInteractionListener {
    private var viewModel: LoginRegisterViewModel? = null
    private var loginUser: UserInfoBean? = null
    private var userInfoDetail: UserInfoBean.UserInfoDetail? = null
    /**
     * Checked before freshIntercept in onBackPressed, so while it is true the back key is
     * swallowed before the dialog branch is reached.
     */
    private var forbidBack = false
    /**
     * True only when the intent carries a non-empty "cancelText" extra (see judgeFresh); it is
     * also copied into LoginHelper when the page finishes.
     */
    private var freshIntercept = false
    private var mCurrentType: LogHelper.LoginType? = null
    private var isCaptchaVerifyingForWeekCardUser = false

    /**
     * 是否带 hit_thief_flag 进入登录页
     */
    private var enterForHitThief = false

    /**
     * Filled first by the ARouter injector and then read again from the intent in onCreate; it is
     * passed on to the fill-info pages.
     */
    @JvmField var from = ""

    /**
     * Injected from the "router_url" extra and routed to after a successful login when non-empty.
     */
    @JvmField
    var closeRouterUrl = ""

    /**
     * Injected from the intent and read again in initOathGroup, defaulting to true.
     */
    @JvmField
    var needAuthGroup = true

    /**
     * Set to true by gotoLogin and to false by gotoRegister; it chooses which result log is
     * written in refreshUserInfo and in the detail-failure path.
     */
    private var mInLoginProgress = true

    /**
     * Remembered from the last submitted number so goOathPage can pass it as PHONE_NUMBER.
     */
    private var phone = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // 禁用整个窗口的自动填充
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

        if (savedInstanceState == null) {
            // 记录进入登录注册
            LogHelper.onLoginOrRegisterEnter()
        }
        // The order below matters: initData creates the view model before initOathGroup may call
        // it, and ARouter injection runs before initOathGroup so the injected closeRouterUrl is
        // copied into AuthGroup.
        setContentView(R.layout.login_activity_login_register)
        initData()
        ARouter.getInstance().inject(this)
        initOathGroup()
        checkForbidBack()
        from = intent?.getStringExtra("from") ?: ""
        intent?.extras?.let {
            if (it.containsKey(EXTRA_HIT_THIEF)) {
                enterForHitThief = true
                HitThiefUtils.logDebug(TAG, "enter login for hit thief")
            }
        }
        // Registration must happen before the RefreshFromEvent is posted, or refreshUserInfo never
        // runs; it is undone in onDestroy.
        BusProvider.getInstance().register(this)
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            val fragment = LoginFirstFragment.newInstance(getLastLoginPhone())
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fl_fragment_container, fragment)
                    .commitAllowingStateLoss()
        }
        judgeFresh()
    }

    private fun initOathGroup() {
        AuthGroup.closeRouterUrl = closeRouterUrl
        needAuthGroup = intent.getBooleanExtra(NEED_AUTH_GROUP, true)
        if (needAuthGroup) {
            preLogin()
        } else {
            // When the auth group is skipped, the view model is told that pre-login already
            // succeeded.
            viewModel?.setPreLoginSuccess(true)
        }
    }


    private fun initData() {
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(LoginRegisterViewModel::class.java)
        // A number counts as registered only if the response data exists and isRegister is true. A
        // registered but inactive user (isActive false or null) only gets a toast, and an
        // unregistered number starts registration.
        viewModel?.requestIsRegisterResult()?.observe(this, Observer {
            val registerBean = it.response
            val isRegister = registerBean?.data != null && registerBean.data.isRegister == true
            val isAcitve = registerBean?.data?.isActive
            if (isRegister) {
                if (isAcitve == true) {
                    gotoLogin()
                } else {
                    ToastUtil.showShort("\u7528\u6237\u4e0d\u5b58\u5728")

                }
            } else {
                gotoRegister()
            }
        })

        // Success with data stores the detail and tries to finish through setValue. Failure logs a
        // login or registration failure depending on mInLoginProgress, using -1 when the error
        // carries no API code.
        viewModel?.requestUserInfo()?.observe(this, Observer {
            LogUtils.e("xieshangyi", "requestUserInfo")
            // 1: 成功, 3: 失败
            if (it.status == ResultWrapper.SUCCESS) {
                val passportBean = it.response
                if (passportBean?.data != null) {
                    userInfoDetail = it.response.data
                    setValue()
                }
            } else if (it.status == ResultWrapper.ERROR) {
                val code: Int
                if (mInLoginProgress) {
                    code = it.errorResponse?.apiResponse?.code ?: -1
                    LogHelper.logLoginResult(false, code, "\u83b7\u53d6\u7528\u6237\u8be6\u60c5\u5931\u8d25", mCurrentType, "")
                } else {
                    code = it.errorResponse?.apiResponse?.code ?: -1
                    LogHelper.logRegisterResult(false, code, "\u83b7\u53d6\u7528\u6237\u8be6\u60c5\u5931\u8d25", "")
                }
            }
        })
    }


    private fun preLogin() {

    }

    override fun gotoFillInfo(phoneNum: String, targetId: String) {
        JumpLogin.goToFillInfo(this, from, phoneNum, targetId)
        LogHelper.logBindEnter("alipay", "login")
    }

    override fun gotoWeChatFillInfo(openId: String?, unionId: String, phoneNum: String?) {
        JumpLogin.goToWeChatFillInfo(this, from, openId, unionId, phoneNum)
        LogHelper.logBindEnter("wx", "login")
    }

    override fun onAuthGroup() {
        preLogin()
    }

    override fun needWhiteStatusBar() = true
    /**
     * 检查是否禁用返回键
     */
    private fun checkForbidBack() {
        val appKey = AppKeyPReader.getInstance().value
        LogUtils.d(TAG, "checkForbidBack---appKey = $appKey")

        forbidBack = true
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }

    override fun onBackPressed() {
        // 记录登录注册返回
        LogHelper.logBackClick("Login")

        val fragmentManager = supportFragmentManager
        // On Android 7.1 and lower the back press is dropped entirely while state is saved,
        // because popBackStackImmediate throws IllegalStateException once state has been saved.
        if (fragmentManager.isStateSaved && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return
        }

        // On newer versions a saved state skips the pop and goes straight to the interception
        // checks; otherwise the activity handles back only when the fragment back stack was empty.
        if (fragmentManager.isStateSaved || !fragmentManager.popBackStackImmediate()) {
            if (forbidBack) {
                //此处禁止返回
                return
            } else if (freshIntercept) {
                showFreshDialog()
                return
            }
            super.onBackPressed()
        }
    }

    fun judgeFresh() {
        val bundle = intent.extras
        if (bundle != null && bundle.containsKey("cancelText")) {
            freshIntercept = !StringUtils.isEmpty(bundle.getString("cancelText"))
        }
    }

    /**
     * Builds the interception dialog from the intent's title, desc, cancelText and continueText
     * extras, using an empty string for any that are absent.
     */
    fun showFreshDialog() {
        val bundle = intent.extras
        val title = if (bundle != null && bundle.containsKey("title")) bundle.getString("title") else ""
        val msg = if (bundle != null && bundle.containsKey("desc")) bundle.getString("desc") else ""
        var cancelText = if (bundle != null && bundle.containsKey("cancelText")) bundle.getString("cancelText") else ""
        val continueText = if (bundle != null && bundle.containsKey("continueText")) bundle.getString("continueText") else ""

        val dialog = CustomDialog(this, 0)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        dialog.setTitle(title)
        dialog.setContent(msg)
        dialog.showCancelButton(false)
        dialog.setCancelText(cancelText)

        dialog.setConfirmText(continueText)
        // Confirm only closes the dialog, so the user stays on the login page.
        dialog.setConfirmListener { _, customDialog ->
            customDialog.dismiss()
        }
        // Clearing freshIntercept before calling onBackPressed again keeps the second pass from
        // reopening this dialog.
        dialog.setCancleListener { _, customDialog ->
            customDialog.dismiss()
            freshIntercept = false
            onBackPressed()
        }


    }

    /**
     * Prefers the stored "phone_num" preference, then the cached user's phone, then an empty
     * string; the result is prefilled in the first fragment.
     */
    private fun getLastLoginPhone(): String {
        var lastLoginPhone = ""
        val phone = mSP.getString("phone_num")
        if (!TextUtils.isEmpty(phone)) {
            lastLoginPhone = phone
        } else {
            val userInfoBean = UserInfoManager.getInstance().getUserInfo()
            if (userInfoBean != null) {
                val cachePhone = userInfoBean.phone
                if (!TextUtils.isEmpty(cachePhone)) {
                    lastLoginPhone = cachePhone
                }
            }

        }
        return lastLoginPhone
    }

    override fun onPhoneNumberSubmit(phoneNum: String) {
        LogUtils.d(TAG, "onPhoneNumberSubmit:")
        // Empty input is ignored, so neither the phone field nor the registration check changes.
        if (!(phoneNum == null || phoneNum.isNullOrEmpty())) {
            phone = phoneNum
            viewModel?.isRegister(phoneNum)
        }
    }

    override fun onEditPhone(softShow: Boolean) {
        if (!softShow) {
            // When the soft keyboard is hidden, the container gets the page background; when it is
            // shown, the container turns transparent.
            findViewById<FrameLayout>(R.id.fl_fragment_container).setBackgroundColor(ContextCompat.getColor(this, R.color.login_main_bg))
        } else {
            findViewById<FrameLayout>(R.id.fl_fragment_container).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        }
    }


    private fun gotoRegister() {
        LogHelper.logRegisterEnter()

        mInLoginProgress = false
        goOathPage(true)
    }

    private fun gotoLogin() {
        mInLoginProgress = true
        gotoLoginNormal()
    }

    private fun goOathPage(isRegister: Boolean) {
        val loginOathIntent = Intent(this@LoginRegisterActivity, LoginOathActivity::class.java)
        // ENTER_TYPE is true for registration and false for login.
        loginOathIntent.putExtra("ENTER_TYPE", isRegister)
        loginOathIntent.putExtra("PHONE_NUMBER", phone)
        startActivity(loginOathIntent)
    }

    private fun gotoLoginNormal() {
        isCaptchaVerifyingForWeekCardUser = false
        goOathPage(false)
    }


    /**
     * 刷新登录态，把用户信息设置到userInfoManager中
     */
    private fun refreshUserInfo(loginUser: UserInfoBean) {
        // Stored here because setValue proceeds only once both this user and the detail from the
        // view model are present; whichever arrives last triggers the finish.
        this@LoginRegisterActivity.loginUser = loginUser
        UserInfoManager.getInstance().setLoginUserInfo(loginUser)
        // Registration success sends UTM data and sets the register_login flag. Login success logs
        // its result and then opens closeRouterUrl if one was given.
        if (!mInLoginProgress) {
            // 打注册成功日志
            UtmUtils.sendUtm()
            mSP.setBoolean("register_login", true)
            LogHelper.logRegisterResult(true, 0, "success", userInfoDetail?.id ?: "")
            val appKey = AppKeyPReader.getInstance().value
            LogUtils.d(TAG, "appKey = $appKey")
        } else {
            LogHelper.logLoginResult(true, 0, "success", mCurrentType, userInfoDetail?.id ?: "")
            if (closeRouterUrl.length > 0) {
                UrlRouter(this).router(closeRouterUrl)
            }
        }
        // The detail result arrives through the requestUserInfo observer set up in initData, which
        // calls setValue.
        viewModel?.getUserInfoDetail()

    }

    private fun setValue() {
        LogUtils.e("xieshangyi", "setValue")
        if (loginUser != null && userInfoDetail != null) {
            LogUtils.e("xieshangyi", "setValue222")

            UserInfoManager.getInstance().setUserDetail(userInfoDetail)
            //注册时间
            val createUserTimeKey = "user_create_time_log_${loginUser?.user_id}"
            if (!SharedPreferencesManager.getInstance().getBoolean(createUserTimeKey, false)) {
                val profile = JSONObject()
                profile.put("register_time", userInfoDetail?.created_at)
                ThirdLog.profileSetOnce(profile)
                SharedPreferencesManager.getInstance().setBoolean(createUserTimeKey, true)
            }
            // The interception flag and login-or-register mode are handed to LoginHelper before
            // the login state is refreshed and the page closes.
            LoginHelper.instance.loginJumpIntercept = freshIntercept
            LoginHelper.instance.onLoginProgress = mInLoginProgress
            UserInfoManager.refreshLoginState()
            finish()
        }

    }

    @Subscribe
    fun onEvent(event: Any) {
        LogUtils.e("xieshangyi-loginRegisterActivity", "onEvent.")
        // Other event types reaching this subscriber are ignored.
        if (event is ELoginEvent.RefreshFromEvent) {
            LogUtils.e("xieshangyi-loginRegisterActivity", "RefreshFromEvent.")
            val loginUser = event.loginUser
            refreshUserInfo(loginUser)
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("LKBuried-LoginRegisterActivity", "手机号登录页面进入")
        ThirdLog.logTrack("LoginRegisterPageView")
    }

    override fun onStop() {
        super.onStop()
    }

    companion object {
        /**
         * Only the presence of this extra matters: any value sets enterForHitThief in onCreate.
         */
        const val EXTRA_HIT_THIEF = "hit_thief_flag"
        const val NEED_AUTH_GROUP = "NEED_AUTH_GROUP"
        // 登录注册页面名称
        const val LOG_PAGE_NAME = "Login"
    }
}
