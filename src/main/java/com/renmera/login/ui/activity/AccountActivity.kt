/*
 * Shows the account settings screen, where the user binds or unbinds WeChat and Alipay, sets or
 * changes the password, changes the phone number and logs out. onCreate wires the clicks and
 * registers observers on AccountViewModel's LiveData, and those observers keep the hasXxx flags
 * and row labels current. Later taps branch on these flags. To bind WeChat, the screen sends a
 * WeChat SDK auth request and waits for an EWXEvent on the bus. To bind Alipay, it fetches an auth
 * string, runs the SDK auth on a worker thread, and passes the result map through mHandler to the
 * main thread, which then asks the server to bind. To unbind either account, it first opens a
 * verification screen for a result, and onActivityResult passes the returned phone and code to the
 * matching unbind call.
 */
package com.renmera.login.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.EnvUtils
import com.common.business.PlatformIDS
import com.common.business.base.BaseActivity
import com.common.business.bizenum.WXActionEnum
import com.common.business.config.ConstantsCommonBusiness
import com.common.business.dialog.CustomDialog
import com.common.business.event.ELoginEvent
import com.common.business.event.EWXEvent
import com.common.business.manager.UserInfoManager
import com.common.business.router.RouterHelper
import com.common.business.utils.FuncUtils
import com.renmera.log.annotation.Logable
import com.renmera.login.R
import com.renmera.login.manager.LoginModuleManager
import com.renmera.login.model.bean.AuthResult
import com.renmera.login.other.JumpLogin
import com.renmera.login.repository.ResultWrapper
import com.renmera.login.utils.LogHelper
import com.renmera.login.viewmodel.AccountViewModel
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.utils.AppTypeUtil
import com.renmera.sdk.common.utils.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.login_activity_account.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The id given to Logable names this screen for the logging annotation; the class extends
 * BaseActivity, which supplies mSP, the progress dialog helpers, showToast and the base onClick.
 */
@Logable(id = "AccountSettings")
class AccountActivity : BaseActivity() {

    private lateinit var accountViewModel: AccountViewModel

    /**
     * Stays false until the bind info observer has run once, and until then layModifyPassword
     * ignores taps.
     */
    private var hasGotBindInfo = false              //是否已获取绑定信息
    private var hasSetPwd = false                   //是否设置过密码
    private var hasWXBind = false                   //是否绑定微信
    private var hasZFBBind = false                  //是否绑定支付宝
    /**
     * Defaults to false, so a tap on the phone row before the view model answers shows the limit
     * dialog.
     */
    private var isAllowedModifyPhone = false        //是否允许修改手机号

    /**
     * Created only when a WeChat bind starts, and released in onDestroy.
     */
    private var wxAPI: IWXAPI? = null
    /**
     * Read from mSP in onCreate and sent as the state of the WeChat auth request.
     */
    private var versionCode: String = ""
    /**
     * Filled from the bind info or from the cached user info in onResume, and passed on when the
     * user goes to set a password.
     */
    private var mPhone = ""

    /**
     * Request codes for the verification screen; onActivityResult uses them to choose which
     * account to unbind.
     */
    private val GETCAPTURE_WX = 1
    private val GETCAPTURE_ALIPAY = 2
    /**
     * Read from mSP when an Alipay bind starts and kept in a field so the worker thread can add it
     * to the auth result map.
     */
    private var clientId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_account)
        ARouter.getInstance().inject(this)
        // Registration lets onEvent receive the WeChat result events; onDestroy undoes it.
        BusProvider.getInstance().register(this)
        versionCode = mSP.getString("versionCode")
        // When needAliAuth is false the Alipay row is gone, so bindZfb cannot be reached.
        findViewById<RelativeLayout>(R.id.lay_zfb).visibility = if (ConstantsCommonBusiness.needAliAuth) View.VISIBLE else View.GONE
        // The view model must exist before initData, which observes its LiveData.
        accountViewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)
        initView()
        initData()
    }

    private fun initView() {

        lay_wx.setOnClickListener(this)
        lay_zfb.setOnClickListener(this)
        lay_modify_phone.setOnClickListener(this)
        lay_modify_password.setOnClickListener(this)
        btn_login_out.setOnClickListener(this)

        // Characters from index 10 up to, but not including, 14 of the string resource become a
        // link that routes to the unregister path.
        val logout = SpannableString(resources.getString(R.string.login_logout_desc))
        logout.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                RouterHelper.goRouter(this@AccountActivity, LoginModuleManager.newInstance().getUnregisterPath())
            }

        }, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This span only recolors that same range and turns the underline off, so the link shows
        // as colored text without an underline.
        logout.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.FFFF6040)
                ds.isUnderlineText = false


            }
        }, 10, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        login_settingpage_logout.text = logout
        // Without LinkMovementMethod the ClickableSpan would get no taps.
        login_settingpage_logout.movementMethod = LinkMovementMethod.getInstance()
        login_settingpage_logout.isSelected = true

        // The unregister link is hidden when AppTypeUtil reports the coach app.
        login_settingpage_logout.visibility = if (AppTypeUtil.isCoachApp()) View.GONE else View.VISIBLE
    }

    private fun initData() {
        //初始化修改手机号配置
        accountViewModel.requestPhoneModify().observe(this) {
            isAllowedModifyPhone = it
        }
        //初始化绑定信息
        accountViewModel.requestBindInfo().observe(this) {
            // An empty phone leaves the current text and mPhone as they are, for example the
            // values set in onResume.
            if (!TextUtils.isEmpty(it.phone)) {
                tv_phone.text = FuncUtils.hidePhoneNum(it.phone)
                mPhone = it.phone
            }
            hasGotBindInfo = true
            hasWXBind = it.isBund_wx
            hasZFBBind = it.isBund_ali
            controlWXBindState(hasWXBind)
            controlZFBBindState(hasZFBBind)
            // Only a value of 1 counts as set; any other value shows the row as not set.
            hasSetPwd = it.isSetPassword == 1
            controlPwdState(hasSetPwd)
        }
        //根据clientID获取授权字符串
        accountViewModel.requestAliOauth().observe(this) {
            // A missing response or data gives an empty string, which skips the auth below.
            val auth_str = it.response?.data?.auth_str ?: ""
            val target_id = it.response?.data?.target_id ?: ""
            // 根据auth_str 调起支付宝授权
            if (!TextUtils.isEmpty(auth_str)) {
                // authV2 returns the result only after the auth finishes, so it runs on a new
                // thread and the result goes back through mHandler for the UI work.
                Thread {
                    EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE)
                    val authTask = AuthTask(this@AccountActivity)
                    val authResult = authTask.authV2(auth_str, false)
                    // The target id and client id are added to the returned map so that AuthResult
                    // can hand them to bindAli.
                    authResult[ConstantsCommonBusiness.ALITARGETID] = target_id
                    authResult[ConstantsCommonBusiness.ALICLIENTID] = clientId
                    val message = Message()
                    // The value 1 matches the only case mHandler handles.
                    message.what = 1
                    message.obj = authResult as Map<String, String>
                    mHandler.sendMessage(message)
                }.start()
            }
        }
        // 支付宝授权回调
        accountViewModel.requestAliBindResult().observe(this) {
            // This hides the dialog that mHandler showed before it called bindAli.
            hideProgressDialog()
            if (it.status == ResultWrapper.SUCCESS) {
                hasZFBBind = true
                controlZFBBindState(true)
                ToastUtil.showShort("绑定成功")
                LogHelper.logBindResult("alipay", "settings", true, 0, "success")
            } else if (it.status == ResultWrapper.ERROR) {
                showToast(it.errorResponse?.apiResponse?.msg)
                it.errorResponse?.apiResponse?.let { apiResponse ->
                    LogHelper.logBindResult("alipay", "settings", false, apiResponse.code, apiResponse.msg)
                }
            }
        }
        //解绑支付宝回调
        accountViewModel.requestUnbindAli().observe(this) {
            // Statuses other than SUCCESS and ERROR, including null, change nothing.
            when (it?.status) {
                ResultWrapper.SUCCESS -> {
                    FuncUtils.TipSuccess(this, "解绑支付宝成功")
                    hasZFBBind = false
                    controlZFBBindState(false)
                }

                ResultWrapper.ERROR -> {
                    showToast(it.errorResponse?.apiResponse?.msg)
                }
            }
        }

        //解绑微信回调
        accountViewModel.requestUnbindWx().observe(this) {
            when (it?.status) {
                ResultWrapper.SUCCESS -> {
                    FuncUtils.TipSuccess(this, "解绑微信成功")
                    // After a WeChat unbind succeeds, the cached WeChat user info is removed as
                    // well as the flag and label being cleared.
                    UserInfoManager.getInstance().reomveWXUserInfo()
                    hasWXBind = false
                    controlWXBindState(false)
                }

                ResultWrapper.ERROR -> {
                    showToast(it.errorResponse?.apiResponse?.msg)
                }
            }
        }

    }

    //密码状态
    private fun controlPwdState(hasSetPwd: Boolean) {
        tv_set_pwd.text = if (hasSetPwd) "去修改" else "未设置"
    }

    //微信绑定状态
    private fun controlWXBindState(hasBind: Boolean) {
        tv_wx.text = if (hasBind) "已绑定" else "未绑定"
    }

    //支付宝绑定状态
    private fun controlZFBBindState(hasBind: Boolean) {
        if (hasBind) {
            tv_zfb.text = "已绑定"
            tv_zfb.isEnabled = true
        } else {
            tv_zfb.text = "未绑定"
            tv_zfb.isEnabled = true
        }
    }


    /**
     * The base click handling runs first, and then the view id picks the action.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.lay_zfb -> bindZfb()
            R.id.lay_wx -> bindWx()
            R.id.lay_modify_phone -> layModifyPhone()
            R.id.lay_modify_password -> layModifyPassword()
            R.id.btn_login_out -> logoutDialog()
        }
    }

    /**
     * Receives any object from the bus; only EWXEvent is handled, and only for bind success, user
     * cancel and auth denied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventData: Any?) {
        when (eventData) {
            is EWXEvent -> {
                val eWXEvent: EWXEvent? = eventData
                when (eWXEvent?.actionEnum) {
                    //微信绑定成功
                    WXActionEnum.ACTION_WX_BIND -> {
                        // On success the progress dialog from bindWx is not hidden here; the
                        // 3-second runnable hides it.
                        hasWXBind = true
                        controlWXBindState(true)
                        LogHelper.logBindResult("wx", "settings", true, 0, "success")

                    }
                    WXActionEnum.ACTION_USER_CANCEL, WXActionEnum.ACTION_AUTH_DENIED -> {
                        // The error code falls back to 0 when the enum or its code is null.
                        LogHelper.logBindResult("wx", "settings", false, eWXEvent?.actionEnum?.code
                                ?: 0, eWXEvent?.actionEnum?.desc)
                        showToast(eWXEvent?.actionEnum?.desc)
                        hideProgressDialog()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 绑定支付宝
     */
    private fun bindZfb() {
        // When already bound, a tap starts the unbind flow through verification instead of a new
        // bind.
        if (hasZFBBind) {
            //解绑支付宝 进入验证页面
            ARouter.getInstance().build(LoginModuleManager.newInstance().getNewCapture()).navigation(this, GETCAPTURE_ALIPAY)
        } else {
            //绑定支付宝 调用授权接口
            LogHelper.logBindEnter("alipay", "settings")
            if (FuncUtils.isAliPayAppInstall(this)) {
                // The client id is read from mSP before getAliOauth is called, and the
                // requestAliOauth observer then starts the SDK auth.
                clientId = mSP.getString("clientId")
                accountViewModel.getAliOauth(clientId)
            } else {
                FuncUtils.TipError(this, "未安装支付宝")
                LogHelper.logBindResult("alipay", "settings", false, LogHelper.LOGIN_ERROR_CODE_NOT_INSTALL, LogHelper.LOGIN_ERROR_MSG_NOT_INSTALL)
            }
        }
    }

    /**
     * 绑定微信
     */
    private fun bindWx() {
        if (hasWXBind) {
            //解绑微信 进入验证页面
            ARouter.getInstance().build(LoginModuleManager.newInstance().getNewCapture()).navigation(this, GETCAPTURE_WX)
        } else {
            //绑定微信 调用授权接口
            LogHelper.logBindEnter("wx", "settings")
            if (FuncUtils.isWXAppInstalled(this)) {
                // A fresh API object is made for each attempt and registered with the release app
                // id before the request is sent.
                wxAPI = WXAPIFactory.createWXAPI(this, PlatformIDS.WX_APPID_RELEASE, false)
                wxAPI?.registerApp(PlatformIDS.WX_APPID_RELEASE)
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = versionCode
                wxAPI?.sendReq(req)
                showProgressDialog("正在绑定微信...")
                // After 3000 ms the runnable hides the dialog whether or not an event has arrived.
                mHandler.postDelayed(runnable, 3000)
            } else {
                FuncUtils.TipError(this, "未安装微信")
                LogHelper.logBindResult("wx", "settings", false, LogHelper.LOGIN_ERROR_CODE_NOT_INSTALL, LogHelper.LOGIN_ERROR_MSG_NOT_INSTALL)
            }

        }
    }

    /**
     * Nothing happens unless the verification screen set capture_phone_modify to true; a null
     * intent skips both unbind calls. resultCode is not checked, and the phone and code default to
     * empty strings.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val phone = data?.getStringExtra("capture_phone_oldphone_modify") ?: ""
        val verify = data?.getStringExtra("capture_phone_oldcode_modify") ?: ""
        if (data?.getBooleanExtra("capture_phone_modify", false) == true) {
            when (requestCode) {
                GETCAPTURE_WX -> accountViewModel.unbindWx(phone, verify)
                GETCAPTURE_ALIPAY -> accountViewModel.unbindAli(phone, verify)
            }
        }
    }

    /**
     * 修改密码
     */
    private fun layModifyPassword() {
        // Taps are ignored until the bind info has loaded, so that the choice between set and
        // modify uses the real state.
        if (!hasGotBindInfo) return
        // The set-password path gets mPhone because no password exists yet; the modify path gets
        // no phone.
        if (hasSetPwd) JumpLogin.goToModifyPassword(this) else JumpLogin.goToSetPassword(this, mPhone)
    }

    /**
     * 修改手机号
     */
    fun layModifyPhone() {
        if (isAllowedModifyPhone) {
            // The class name is passed along so the modify-phone flow knows which screen started
            // it.
            JumpLogin.goToModifyPhone(this, this@AccountActivity.javaClass.name)
        } else {
            // The dialog is shown first and then filled in; only the confirm button stays visible,
            // and it just closes the dialog.
            val dialog = CustomDialog(this, 0)
            dialog.show()
            dialog.setTitle("手机号修改限制")
            dialog.setContent("每3个月只能修改1次")
            dialog.setConfirmText("知道了")
            dialog.showCancelButton(false)
            dialog.setConfirmListener { _, dialog ->
                dialog.dismiss()
            }
        }
    }

    /**
     * Confirming calls logout; this method adds no cancel handling.
     */
    fun logoutDialog() {
        val dialog = CustomDialog(this, 0)
        dialog.show()
        dialog.setTitle("系统提示")
        dialog.setContent("确定要退出吗?")

        dialog.setConfirmListener { _, _ ->
            logout()
        }
    }

    /**
     * Logout here is only a toast plus a LogoutEvent(false) posted on the bus for whoever handles
     * it.
     */
    fun logout() {
        showToast("退出登录成功")
        BusProvider.getInstance().post(ELoginEvent.LogoutEvent(false))

    }


    /**
     * Runs on every return to the screen, so a phone changed elsewhere shows at once, and the view
     * model reloads.
     */
    override fun onResume() {
        super.onResume()
        val userInfo = UserInfoManager.getInstance().getUserInfo()
        // The masked phone comes from the cached user info, which may be null.
        tv_phone.text = FuncUtils.hidePhoneNum(userInfo?.phone)
        userInfo?.phone?.let { mPhone = it.toString() }
        accountViewModel.initData()
    }

    /**
     * Undoes the WeChat API registration and the bus registration made in bindWx and onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        wxAPI?.unregisterApp()
        wxAPI?.detach()
        BusProvider.getInstance().unregister(this)
    }

    //3S无回调 取消loading
    var runnable = Runnable {
        hideProgressDialog()
    }

    /**
     * A Handler made without a Looper binds to the thread that creates the activity, which is the
     * main thread, so handleMessage can touch views.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        @Suppress("UNCHECKED_CAST")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {

                    // The map is the SDK result with the target and client ids added by the worker
                    // thread.
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus = authResult.resultStatus
                    // resultStatus 为“9000”且 result_code 为“200”代表授权成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (authResult.resultCode == "200") {
                            showProgressDialog("正在绑定账户")
                            val authCode = authResult.authCode
                            val alipayOpenId = authResult.alipayOpenId
                            val userId = authResult.userId
                            val targetId = authResult.targetId
                            // 将授权后的参数传给服务器 绑定支付宝
                            accountViewModel.bindAli(authCode, alipayOpenId, userId, targetId)

                        } else {
                            // 其他状态值则为授权失败
                            ToastUtil.showLong("授权失败")
                            LogHelper.logBindResult("alipay", "settings", false, LogHelper.LOGIN_ERROR_CODE_ALIPAY_AUTH_FAIL, LogHelper.LOGIN_ERROR_MSG_ALIPAY_AUTH_FAIL)
                        }
                    } else {
                        // resultStatus 非“9000”则代表授权未成功

                        if (TextUtils.equals(authResult.resultStatus, "6001")) {
                            // “6001”为用户取消
                            ToastUtil.showLong("用户取消")
                            LogHelper.logBindResult("alipay", "settings", false, 6001, "用户取消")
                        } else if (TextUtils.equals(authResult.resultStatus, "4000")) {
                            ToastUtil.showLong("支付宝异常")
                            LogHelper.logBindResult("alipay", "settings", false, 4000, "支付宝异常")
                        } else if (TextUtils.equals(authResult.resultStatus, "6002")) {
                            ToastUtil.showLong("网络连接出错")
                            LogHelper.logBindResult("alipay", "settings", false, 6002, "网络连接出错")
                        } else {
                            ToastUtil.showLong("授权失败")
                            LogHelper.logBindResult("alipay", "settings", false, LogHelper.LOGIN_ERROR_CODE_ALIPAY_AUTH_FAIL, LogHelper.LOGIN_ERROR_MSG_ALIPAY_AUTH_FAIL)
                        }

                    }
                }
            }
        }
    }


}
