/*
 * Drives the verification-code step for one phone number. It asks for an SMS or voice code through
 * CaptchaHelper and the view model, shows a resend countdown, and passes the typed code to the
 * host activity. onCreate reads the phone and scene arguments and observes the view model's send
 * results. onCreateView creates a CaptchaShowTask, then either resumes its timer or sends a new
 * code. The task calls back onCountDown and onCountComplete to disable and re-enable the resend
 * controls. When the input view reports a full code, onComplete forwards it to the listener that
 * onAttach bound.
 */
package com.renmera.login.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.common.business.base.BaseFragment
import com.common.business.dialog.CustomDialog
import com.common.business.utils.ClickUtil
import com.common.business.utils.FuncUtils
import com.common.business.utils.LkTextUtil
import com.renmera.login.R
import com.renmera.login.econnoisseur.HitThiefUtils
import com.renmera.login.model.bizenum.CheckUserTypeEnum
import com.renmera.login.other.CaptchaShowTask
import com.renmera.login.repository.ResultWrapper
import com.renmera.login.ui.activity.CaptchaHelper
import com.renmera.login.ui.view.LoginInputCodeView
import com.renmera.login.utils.LogHelper
import com.renmera.login.viewmodel.CaptchaHelperViewModel
import com.renmera.sdk.common.manager.SharedPreferencesManager
import com.renmera.sdk.common.utils.LogUtils
import kotlinx.android.synthetic.main.login_fragment_input_captcha.*

/**
 * 短信倒计时处理+文本输入
 */
class InputCaptchaFragment : BaseFragment(), CaptchaShowTask.ICaptchaTimer, LoginInputCodeView.OnCodeFinishListener {

    // Phone read from the arguments; it stays empty if none was passed, and requestSendCaptcha
    // then refuses to send.
    private var mPhone: String = ""
    // Scene constant from the companion object; initView uses it to pick the texts and
    // requestSendCaptcha uses it to pick the user check type.
    private var mScene: Int = 0
    // Not used for any logic here; it is only handed back to the host in onCaptchaSubmit.
    private var sceneModify: Int = 0
    private lateinit var mViewModel: CaptchaHelperViewModel
    // Last request built by requestSendCaptcha; the observer reads its isVoice flag, and while it
    // is null the success branch shows no toast and starts no timer.
    private var mGetCaptchaBO: CaptchaHelper.GetCaptchaBO? = null
    // Exists only between onCreateView and onDestroyView, so its callbacks and the onResume check
    // find null outside that window.
    private var captchaShowTask: CaptchaShowTask? = null

    // Bound in onAttach and cleared in onDetach.
    private var mListener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPhone = arguments?.getString(ARG_PHONE) ?: ""
        // getInt returns 0 for a missing key, which equals SCENE_LOGIN; the elvis default only
        // applies when there is no arguments bundle at all.
        mScene = arguments?.getInt(ARG_SCENE) ?: SCENE_LOGIN
        sceneModify = arguments?.getInt(ARG_SCENE_MODIFY, 0) ?: 0
        mViewModel = ViewModelProviders.of(this).get(CaptchaHelperViewModel::class.java)
        // The observer is registered once per fragment instance with the fragment as lifecycle
        // owner, and it handles every result of requestSendCaptcha, whether the send was automatic
        // or from a click.
        mViewModel.requestCaptcha().observe(this, Observer { captchaWrap ->
            if (captchaWrap != null) {
                // 状态：1 成功，3 失败
                if (captchaWrap.status == ResultWrapper.SUCCESS) {
                    // The toast and the timer start only for SMS requests; a voice request skips
                    // both.
                    if (mGetCaptchaBO?.isVoice == false) {
                        FuncUtils.TipSuccess(activity, "验证码发送成功")
                        captchaShowTask?.showCaptchaTime(true, mPhone)
                    }

                    // In the hit-thief scene, a successful send also records the start of
                    // verification with the current time.
                    if (mScene == SCENE_LOGIN_HIT_THIEF) {
                        HitThiefUtils.logDebug("InputCaptchaFragment", "hit thief send captcha success")
                        //开始验证
                        HitThiefUtils.logCaptchaVerifyBegin(mPhone, System.currentTimeMillis())
                    }

                    LogHelper.logGetCaptcha(true, 0, "success",mGetCaptchaBO?.isVoice == true, mScene)
                } else if (captchaWrap.status == ResultWrapper.ERROR) {
                    // Prefers resultmessage and falls back to msg when that is null or empty.
                    var msg: String? = captchaWrap.errorResponse?.apiResponse?.resultmessage
                    if (TextUtils.isEmpty(msg)) {
                        msg = captchaWrap.errorResponse?.apiResponse?.msg
                    }

                    // Only for code 40302 does the error text replace the tip, shown in red, and
                    // tv_send is hidden.
                    if (captchaWrap.errorResponse?.apiResponse?.code == 40302) {
                        tv_tip.text = msg
                        tv_tip.setTextColor(resources.getColor(R.color.login_color_FF4C37))
                        tv_send.visibility = View.GONE
                    }
                    // Logs -1 when the error carries no code.
                    val code = captchaWrap.errorResponse?.apiResponse?.code ?: -1
                    LogHelper.logGetCaptcha(false, code, msg,mGetCaptchaBO?.isVoice == true, mScene)
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.login_fragment_input_captcha, container, false).apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, excludes this view and all its children from autofill.
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        captchaShowTask = CaptchaShowTask(activity, this@InputCaptchaFragment)

        // If the task reports a send already in progress, the phone stored under
        // "capture_phone_write" decides what happens. For example, stored "13800000000" with
        // mPhone "13900000000" sends a new code. An empty or equal stored phone only re-shows the
        // running timer.
        if (captchaShowTask?.isGettingCaptcha!!) {
            var phone: String? = SharedPreferencesManager.getInstance().getString("capture_phone_write")
            LogUtils.e("InputCaptchaFragment","在inputcaptchar中进行的手机号是否一样的判断")
            if (!TextUtils.isEmpty(phone)  && phone != mPhone) {
                LogUtils.e("InputCaptchaFragment","在inputcaptchar中进行的手机号是否一样的判断   发送码了啊")
                requestSendCaptcha(false)
            }  else {
                captchaShowTask?.showCaptchaTime(false, mPhone)
            }
        }else {
            // shouldAutoSendCaptcha always returns true, so a code is sent whenever no send is in
            // progress.
            if (shouldAutoSendCaptcha()) {
                requestSendCaptcha(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Re-shows the running timer on return only when the stored phone is empty or matches
        // mPhone and the task reports a send in progress.
        var phone: String? = SharedPreferencesManager.getInstance().getString("capture_phone_write")
        if (TextUtils.isEmpty(phone) || phone == mPhone) {
            if (captchaShowTask?.isGettingCaptcha == true)
            captchaShowTask?.showCaptchaTime(false, mPhone)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops countdown callbacks after the views are gone; setting it to null lets
        // the next onCreateView build a fresh task.
        captchaShowTask?.cancelTask()
        captchaShowTask = null
    }

    private fun initView() {
        tv_voice.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        tv_send.setOnClickListener(this)
        img_back.setOnClickListener(this)
        verificationcodeview.setOnCodeFinishListener(this)
        val color = activity?.resources?.getColor(R.color.login_color_FF8800)

        // The color Int is passed as its decimal string, with the "+86 " prefix on the number, and
        // the resulting text is embedded in the HTML tips below.
        val phoneNum = LkTextUtil.setHtmlText(color.toString(), "+86 " + mPhone)
        // Scenes without a branch here (3, 8, 9, 10) keep the texts from the layout.
        when (mScene) {
            SCENE_LOGIN -> {
                tv_tip.text = Html.fromHtml("验证码已发送至：$phoneNum，10分钟内有效")
                tv_title.visibility = View.INVISIBLE
                img_back.visibility = View.INVISIBLE
            }

            SCENE_REGISTER -> {
                tv_title.text = "输入验证码进行注册"
                tv_tip.text = Html.fromHtml("您尚未注册乐刻店管家，输入验证码完成注册，验证码已发送至：$phoneNum，有效期10分钟")
            }

            SCENE_FIND_PWD -> {
                tv_title.text = "身份验证"
                tv_tip.text = Html.fromHtml("您正在找回密码，请先验证您的身份，验证码已发送至：$phoneNum")
                tv_main_title.visibility = View.VISIBLE
            }

            SCENE_MODIFY_OLD_PHONE -> {
                tv_title.text = "身份验证"
                tv_main_title.text = "修改手机号"
                tv_tip.text = Html.fromHtml("您正在修改账号绑定的手机号，请先验证您的身份，验证码已发送至：$phoneNum")
                tv_main_title.visibility = View.VISIBLE
            }

            SCENE_MODIFY_PHONE -> {
                tv_title.text = "请输入验证码"
                tv_tip.text = Html.fromHtml("验证码已发送至：$phoneNum，10分钟内有效")
                tv_main_title.text = "修改手机号"
                tv_main_title.visibility = View.VISIBLE
            }

            SCENE_SET_PWD -> {
                tv_title.text = "身份验证"
                tv_tip.text = Html.fromHtml("您正在设置登录密码，请先验证您的身份，验证码已发送至：$phoneNum")
                tv_main_title.text = "设置登录密码"
                tv_main_title.visibility = View.VISIBLE
            }

            SCENE_MODIFY_PWD -> {
                tv_title.text = "身份验证"
                tv_tip.text = Html.fromHtml("您正在修改登录密码，请先验证您的身份，验证码已发送至：$phoneNum")
                tv_main_title.text = "修改登录密码"
                tv_main_title.visibility = View.VISIBLE
            }

            else -> {
            }
        }
    }

    override fun onClick(v: View) {
        // Taps that come too fast after the previous one are ignored, so one tap sends one
        // request.
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.tv_voice -> {
                requestSendCaptcha(true)
                LogHelper.logVoiceCodeClick(LOG_PAGENAME)
            }
            // tv_send and btn_send both request a new SMS code and log the same resend event.
            R.id.tv_send -> {
                requestSendCaptcha(false)
                LogHelper.logResendClick(LOG_PAGENAME)
            }
            R.id.btn_send -> {
                requestSendCaptcha(false)
                LogHelper.logResendClick(LOG_PAGENAME)
            }
            R.id.img_back -> {
                activity?.onBackPressed()
            }
            else -> {
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back is consumed and a confirm dialog opens instead; returning true keeps the
            // default handling from running.
            KeyEvent.KEYCODE_BACK -> {
                promptWhenLeave()
                return true
            }
            else -> {
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 是否自动获取验证码
     */
    private fun shouldAutoSendCaptcha(): Boolean = true

    private fun promptWhenLeave() {
        // The dialog cannot be dismissed by back or an outside tap; confirm calls the activity's
        // onBackPressed and cancel just closes the dialog.
        val dialog = CustomDialog(activity, 0)
        dialog.show()
        dialog.setTitle("验证码短信可能略有延迟，确定返回并重新开始？")
        dialog.setCancelable(false)
        dialog.setConfirmText("确定")
        dialog.setCancelText("取消")
        dialog.setConfirmListener { _, _ ->
            activity?.onBackPressed()
        }
        dialog.setCancleListener { _, dialog1 ->
            dialog1.dismiss()
        }
    }

    private fun requestSendCaptcha(isVoice: Boolean) {
        // An empty or malformed phone shows an error tip and sends nothing.
        if (TextUtils.isEmpty(mPhone)) {
            FuncUtils.TipError(activity, "手机号不能为空")
        } else if (!FuncUtils.isPhoneNum(mPhone)) {
            FuncUtils.TipError(activity, "请输入正确的手机号")
        } else {
            LogHelper.logSendSmsClicked(isVoice, mScene)
            // Register and modify-phone require that no user exists yet, third-party info
            // completion skips the check, and every other scene, including those not listed (2, 4,
            // 6, 7), requires an existing user.
            val checkUserType = when (mScene) {
                SCENE_LOGIN -> {
                    CheckUserTypeEnum.CHECK_HAS_USER
                }

                SCENE_LOGIN_OFF -> {
                    CheckUserTypeEnum.CHECK_HAS_USER
                }

                SCENE_REGISTER -> {
                    CheckUserTypeEnum.CHECK_HAS_NO_USER
                }

                SCENE_THIRD_COMPLETE_INFO -> {
                    CheckUserTypeEnum.CHECK_NO
                }

                SCENE_LOGIN_HIT_THIEF -> {
                    CheckUserTypeEnum.CHECK_HAS_USER
                }

                SCENE_LOGIN_HIT_THIEF_AND_UNBIND -> {
                    CheckUserTypeEnum.CHECK_HAS_USER
                }

                SCENE_MODIFY_PHONE -> {
                    //修改手机号也是等待注册流程。。。
                    CheckUserTypeEnum.CHECK_HAS_NO_USER
                }

                else -> {
                    CheckUserTypeEnum.CHECK_HAS_USER
                }
            }
            // Stored before the request so the observer can tell whether this send was voice.
            mGetCaptchaBO = CaptchaHelper.GetCaptchaBO(mPhone, isVoice, checkUserType)
            CaptchaHelper.getCaptcha(activity, mViewModel, mGetCaptchaBO)
        }

    }

    override fun onCountDown(second: Int) {
        // Countdown callbacks can arrive while the fragment is not added, so view access is
        // skipped then.
        if (isAdded) {
            // Sets the button text to 40% white (alpha 0x66) and disables it; for second = 45 the
            // texts get " (45)" and "45s".
            btn_send.setTextColor(Color.parseColor("#66ffffff"))
            btn_send.text = getString(R.string.login__input_captcha_send, " ($second)")
            btn_send.isEnabled = false
            tv_send.text = getString(R.string.login__input_captcha_tv_send, "${second}s")
            //失能状态的具体显示
            tv_send.isEnabled = false
        }
    }

    override fun onCountComplete() {
        // Restores a white, enabled button with no counter and switches tv_send to its resend
        // text.
        if (isAdded) {
            btn_send.setTextColor(Color.WHITE)
            btn_send.text = getString(R.string.login__input_captcha_send, "")
            btn_send.isEnabled = true
            //活跃状态的具体显示
            tv_send.text = getString(R.string.login__input_captcha_tv_resend)
            tv_send.isEnabled = true
        }
    }

    override fun onComplete(content: String) {
        // Called by the code input view once the code is complete; nothing is sent if the fragment
        // is detached and mListener is null.
        mListener?.onCaptchaSubmit(mPhone, content, sceneModify)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement the listener, or attaching throws.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    fun clearCode(){
        // Does nothing when the code view is not available.
        verificationcodeview?.clearCode()
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onVisibilityChangedToUser(isVisibleToUser: Boolean, isHappenedInSetUserVisibleHintMethod: Boolean) {
        super.onVisibilityChangedToUser(isVisibleToUser, isHappenedInSetUserVisibleHintMethod)
        // Logs page enter or exit each time visibility to the user changes.
        if (isVisibleToUser) {
            LogHelper.logCaptchaEnter(LOG_PAGENAME)
        } else {
            LogHelper.logCaptchaExit(LOG_PAGENAME)
        }
    }

    // Host callback that receives the phone, the entered code and the sceneModify value passed at
    // creation.
    interface OnFragmentInteractionListener {
        fun onCaptchaSubmit(phone: String, code: String, sceneModify: Int)
    }

    companion object {
        const val TAG = "InputCaptchaFragment"
        const val LOG_PAGENAME = "Login_SecurityCode"
        const val ARG_PHONE = "arg_phone"
        const val ARG_SCENE = "arg_scene"
        const val ARG_SCENE_MODIFY = "arg_scene_modify"
        /**
         * Scene values passed as ARG_SCENE; they control both the displayed texts and the user
         * check type.
         */
        const val SCENE_LOGIN = 0
        const val SCENE_REGISTER = 1
        const val SCENE_FIND_PWD = 2
        const val SCENE_THIRD_COMPLETE_INFO = 3
        const val SCENE_MODIFY_OLD_PHONE = 4
        //修改手机号
        const val SCENE_MODIFY_PHONE = 5
        //设置登录密码
        const val SCENE_SET_PWD = 6
        //修改登录密码
        const val SCENE_MODIFY_PWD = 7
        //防止薅羊毛
        const val SCENE_LOGIN_HIT_THIEF = 8
        /**
         * Handled only in requestSendCaptcha, where it requires an existing user.
         */
        const val SCENE_LOGIN_OFF = 9
        const val SCENE_LOGIN_HIT_THIEF_AND_UNBIND = 10

        /**
         * 验证码输入Fragment
         * @param phone 手机号
         * @param scene 场景
         * @param sceneModify 场景
         */
        fun newInstance(phone: String, scene: Int, sceneModify: Int) =
                InputCaptchaFragment().apply {
                    // These keys are read back in onCreate, so the values survive recreation of
                    // the fragment.
                    arguments = Bundle().apply {
                        putString(ARG_PHONE, phone)
                        putInt(ARG_SCENE, scene)
                        putInt(ARG_SCENE_MODIFY, sceneModify)
                    }
                }
    }
}
