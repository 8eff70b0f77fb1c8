/*
 * Runs WeChat or Alipay sign-in inside a 1x1 activity and reports the outcome to a callback held
 * in the companion object. The companion start functions launch it with a login-type extra and
 * store the callback. onCreate then shrinks the window, registers on the event bus and starts one
 * of the two flows. WeChat results come back as bus events handled in onEvent. Alipay first
 * fetches an auth string from the server, runs the blocking AuthTask on a worker thread, and posts
 * the result map to AliLoginHandler, which either calls aliLogin on the server or reports an
 * error. Most outcome paths finish the activity, and onDestroy undoes the bus and WeChat
 * registrations.
 */
package com.renmera.login.manager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.EnvUtils
import com.common.business.PlatformIDS
import com.common.business.base.BaseActivity
import com.common.business.bizenum.WXActionEnum
import com.common.business.config.ConstantsCommonBusiness
import com.common.business.event.ELoginEvent
import com.common.business.event.EWXEvent
import com.common.business.utils.FuncUtils
import com.renmera.login.model.bean.AliOauthResult
import com.renmera.login.model.bean.AuthResult
import com.renmera.login.other.ApiClientLogin
import com.renmera.login.utils.LogHelper
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.utils.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.Request
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference

class LoginHelperActivity : BaseActivity() {


    /**
     * Created only in the WeChat flow and stays null during Alipay login, so every use goes
     * through a safe call.
     */
    private var wxAPI: IWXAPI? = null

    /**
     * Receives the Alipay result from the auth worker thread; the no-argument Handler binds to the
     * looper of the thread creating the activity, which is the main thread.
     */
    private val mHandler: Handler = AliLoginHandler(this)

    /**
     * Holds the activity weakly so a queued message does not keep it alive; a message arriving
     * after the activity is collected or finishing is dropped without any callback.
     */
    private class AliLoginHandler internal constructor(loginHelperActivity: LoginHelperActivity) : Handler() {
        private val activityWeakReference = WeakReference(loginHelperActivity)

        override fun handleMessage(msg: Message) {
            val activity = activityWeakReference.get()
            if (activity != null && !activity.isFinishing) {
                when (msg.what) {
                    // The only message code, sent by the worker runnable in onAlipayAuth with the
                    // authV2 result map as obj.
                    1//阿里状态返回。
                     -> {
                        var authResult: AuthResult?
                        var map: Map<String, String> = msg.obj as Map<String, String>
                        authResult = AuthResult(map, true)
                        val authCode = authResult.getAuthCode()
                        val resultStatus = authResult.getResultStatus()
                        val resultCode = authResult.getResultCode()
                        val alipayOpenId = authResult.getAlipayOpenId()
                        // resultStatus picks the branch first, and status "9000" also needs
                        // resultCode "200" to reach the server login; for example, status "9000"
                        // with any other code reports LOGIN_ERROR_CODE_ALIPAY_AUTH_FAIL and
                        // finishes.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 判断resultStatus 为“9000”则代表授权成功
                            if (resultCode == "200") {
                                // The activity stays open here; aliLogin's network callbacks
                                // finish it.
                                activity.aliLogin(authCode, alipayOpenId, authResult.getUserId(), authResult.getTargetId(), authResult.getClientId())
                            } else {
                                ToastUtil.showLong("授权失败", activity)
                                if (aliPayLoginCallback != null) {
                                    aliPayLoginCallback?.onError(LogHelper.LOGIN_ERROR_CODE_ALIPAY_AUTH_FAIL, LogHelper.LOGIN_ERROR_MSG_ALIPAY_AUTH_FAIL)
                                }
                                activity.finish()
                            }
                        } else if (authResult.getResultStatus() == "6001") {
                            ToastUtil.showLong("用户取消", activity)
                            // 判断resultStatus 为  6001是用户中途取消了支付宝的授权
                            if (aliPayLoginCallback != null) {
                                aliPayLoginCallback?.onCancel(6001, "用户取消")
                            }
                            activity.finish()
                        } else if (authResult.getResultStatus() == "4000") {
                            ToastUtil.showLong("支付宝异常", activity)
                            aliPayLoginCallback?.onError(4000, "支付宝异常")
                            activity.finish()
                        } else if (authResult.getResultStatus() == "6002") {
                            aliPayLoginCallback?.onError(6002, "网络连接出错")
                            ToastUtil.showLong("网络连接出错", activity)
                            activity.finish()
                        } else {
                            ToastUtil.showLong("授权失败", activity)
                            aliPayLoginCallback?.onError(LogHelper.LOGIN_ERROR_CODE_ALIPAY_AUTH_FAIL, LogHelper.LOGIN_ERROR_MSG_ALIPAY_AUTH_FAIL)
                            activity.finish()
                        }
                    }
                }
            }

        }
    }

    companion object {

        /**
         * Static so the start functions can pass callbacks to the activity instance they launch; a
         * second start call replaces the callback stored by the first.
         */
        var aliPayLoginCallback: OtherLoginManager.AliPayLoginCallback? = null
        var wechatLoginCallBack: OtherLoginManager.WechatLoginCallBack? = null

        const val LOGIN_TYPE = "LOGIN_TYPE"
        const val WECHAT_LOGIN = "WECHAT_LOGIN"
        const val ALIPAY_LOGIN = "ALIPAY_LOGIN"

        //开始支付宝的授权。
        fun aliPayStart(context: Context, aliPayLoginCallback: OtherLoginManager.AliPayLoginCallback) {
            val intent = Intent(context, LoginHelperActivity::class.java)
            intent.putExtra(LOGIN_TYPE, ALIPAY_LOGIN)
            context.startActivity(intent)
            // Assigning after startActivity still works because the launch is asynchronous and
            // onCreate runs later on the main thread.
            this.aliPayLoginCallback = aliPayLoginCallback
        }

        //开始微信的授权。
        fun wechatStart(context: Context, wechatLoginCallBack: OtherLoginManager.WechatLoginCallBack) {
            val intent = Intent(context, LoginHelperActivity::class.java)
            intent.putExtra(LOGIN_TYPE, WECHAT_LOGIN)
            context.startActivity(intent)
            this.wechatLoginCallBack = wechatLoginCallBack
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // Pins a 1x1 window at the top-left corner so the activity takes up almost no screen while
        // the external app handles authorization.
        window.setGravity(Gravity.TOP or Gravity.LEFT)
        val params: WindowManager.LayoutParams = window.getAttributes()
        params.x = 0
        params.y = 0
        params.height = 1
        params.width = 1
        window.attributes = params
        // Registered before either flow starts so that WeChat result events reach onEvent; it is
        // unregistered in onDestroy.
        BusProvider.getInstance().register(this)
        when (intent.getStringExtra(LOGIN_TYPE)) {
            WECHAT_LOGIN -> {
                onWechatAuth()
            }
            ALIPAY_LOGIN -> {
                onAlipayAuth()
            }
            else -> {
                // A missing or unknown login type closes the activity without calling either
                // callback.
                finish()
            }
        }
    }

    @Subscribe
    fun onEvent(logEvent: Any) {
        when (logEvent) {
            is ELoginEvent.RefreshFromEvent -> {
                // Success with false and the logged-in user, whereas ACTION_WX_LOGIN reports true
                // with openId, unionId and phoneNum and a null user.
                wechatLoginCallBack?.onSuccess(false, logEvent.loginUser)
                this.finish()
            }
            is EWXEvent -> {
                var openId = logEvent.openId
                var unionId = logEvent.unionId
                var wxActionEnum = logEvent.actionEnum
                var map = logEvent.map
                // phoneNum is null when the event carries no map or the map has no "phoneNum" key.
                var phoneNum = map?.get("phoneNum")
                when (wxActionEnum) {
                    WXActionEnum.ACTION_WX_LOGIN -> {
                        wechatLoginCallBack?.onSuccess(true, null, openId, unionId, phoneNum)
                        this.finish()
                    }
                    WXActionEnum.ACTION_USER_CANCEL -> {
                        wechatLoginCallBack?.onCancel(wxActionEnum!!.code, wxActionEnum.desc)
                        this.finish()
                    }
                    WXActionEnum.ACTION_AUTH_DENIED -> {
                        wechatLoginCallBack?.onError(wxActionEnum!!.code, wxActionEnum.desc)
                        this.finish()
                    }
                    WXActionEnum.ACTION_OK -> {
                        // ACTION_OK only logs and leaves the activity open to wait for a later
                        // event.
                        Log.e("WXActionEnum", "wxActionEnum.desc")
                    }
                    else -> {
                        // Any other action shows its description and finishes without calling the
                        // callback.
                        showToast(wxActionEnum.desc)
                        this.finish()
                    }
                }

            }
        }
    }

    /**
     * 微信授权登录
     */
    private fun onWechatAuth() {
        if (FuncUtils.isWXAppInstalled(this)) {
            wxAPI = WXAPIFactory.createWXAPI(this, PlatformIDS.WX_APPID_RELEASE, false)
            wxAPI?.apply {
                registerApp(PlatformIDS.WX_APPID_RELEASE)
            }
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // state carries the value stored under "versionCode" in mSP.
            req.state = mSP.getString("versionCode")
            wxAPI?.apply {
                sendReq(req)
            }
        } else {
            FuncUtils.TipError(this, "未安装微信")
            wechatLoginCallBack?.onError(LogHelper.LOGIN_ERROR_CODE_NOT_INSTALL, LogHelper.LOGIN_ERROR_MSG_NOT_INSTALL)
            this.finish()
        }
    }

    /**
     * 开启授权的时候,获取authInfo 用来进行授权.
     */
    private fun onAlipayAuth() {
        if (FuncUtils.isAliPayAppInstall(this)) {
            // Kept in the field so the worker runnable can add it to the auth result map.
            clientId = mSP.getString("clientId")
            ApiClientLogin.aliOauth(clientId, object : ApiRequestCallBack<AliOauthResult>() {
                override fun onSuccess(response: AliOauthResult?) {
                    var dataEntity = response?.data
                    // Proceeds only with a non-null response, non-null data and a non-empty
                    // auth_str; otherwise it reports error 200 with "response is empty" and
                    // finishes.
                    var hasAuthInfo = response != null && dataEntity != null && (dataEntity.auth_str?.length ?: 0) > 0
                    if (hasAuthInfo) {
                        val authInfo = dataEntity!!.auth_str
                        val target_id = dataEntity.target_id
                        if (!TextUtils.isEmpty(authInfo)) {
                            // authV2 blocks until the user finishes in Alipay, so it runs on a new
                            // thread and hands its result back to the main thread through
                            // mHandler.
                            val runnable = Runnable {
                                EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE)
                                val authTask = AuthTask(this@LoginHelperActivity)
                                val authV2: MutableMap<String, String> = authTask.authV2(authInfo, false)
                                // 在回调中把获取的目标id带回去
                                authV2[ConstantsCommonBusiness.ALITARGETID] = target_id
                                authV2[ConstantsCommonBusiness.ALICLIENTID] = clientId

                                val msg = Message()
                                msg.what = 1
                                msg.obj = authV2
                                mHandler.sendMessage(msg)
                            }

                            val authThread = Thread(runnable)
                            authThread.start()
                        }
                    } else {
                        aliPayLoginCallback?.onError(200, "response is empty")
                        this@LoginHelperActivity.finish()
                    }
                }

                override fun onError(netModel: ApiResponse?) {
                    super.onError(netModel)
                    // A null response gives code -1 and an empty message, and a null resultmessage
                    // also becomes an empty message.
                    aliPayLoginCallback?.onError(if (netModel == null) -1 else netModel!!.code, if (netModel == null) "" else netModel!!.resultmessage
                            ?: "")
                    this@LoginHelperActivity.finish()
                }

                override fun onFailure(apiRequest: ApiRequest, callback: ApiRequestCallBack<*>?, request: Request) {
                    super.onFailure(apiRequest, callback, request)
                    aliPayLoginCallback?.onError(-1, "onFailure " + apiRequest.apiInfo)
                    this@LoginHelperActivity.finish()
                }
            })
        } else {
            FuncUtils.TipError(this, "未安装支付宝")
            aliPayLoginCallback?.onError(LogHelper.LOGIN_ERROR_CODE_NOT_INSTALL, LogHelper.LOGIN_ERROR_MSG_NOT_INSTALL)
            this.finish()
        }
    }

    private var targetId = ""

    private var clientId = ""

    //支付宝登录
    fun aliLogin(authCode: String, alipayOpenId: String, userId: String, targetId: String, clientId: String) {
        // Stores the server target id on the instance; the success callback passes the same value
        // back to the caller.
        this.targetId = targetId
        ApiClientLogin.aliLogin(authCode, alipayOpenId, userId, targetId, clientId, object : ApiRequestCallBack<String>() {
            override fun onSuccess(response: String?) {
                aliPayLoginCallback?.onSuccess(response, targetId)
                this@LoginHelperActivity.finish()
            }

            override fun onError(netModel: ApiResponse) {
                super.onError(netModel)
                aliPayLoginCallback?.onError(netModel.code, netModel.msg)
                this@LoginHelperActivity.finish()
            }

            override fun onFailure(apiRequest: ApiRequest, callback: ApiRequestCallBack<*>?, request: Request) {
                super.onFailure(apiRequest, callback, request)
                aliPayLoginCallback?.onError(-1, "onFailure " + apiRequest.apiInfo)
                this@LoginHelperActivity.finish()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)

        wxAPI?.apply {
            // Runs only if the WeChat flow created wxAPI; after an Alipay login both blocks are
            // skipped.
            unregisterApp()
        }
        wxAPI?.apply {
            detach()
        }
    }

}
