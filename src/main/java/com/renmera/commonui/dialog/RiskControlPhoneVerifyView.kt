/*
 * A phone-verification panel that masks and shows the account, takes the code typed into an
 * InputCodeView and runs a once-per-second resend countdown on the send button. Callers wire the
 * send, one-key-login and input callbacks, call preCountdown to show the input and disable
 * sending, then startCountDown. Each countdown tick is a Handler message tagged with
 * R.id.input_code, so dismissDialog and onDetachedFromWindow cancel any pending tick by that tag.
 */
package com.renmera.commonui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renmera.commonui.R
import com.renmera.commonui.input.InputCodeView

class RiskControlPhoneVerifyView : LinearLayout, InputCodeView.OnCodeFinishListener {

    private lateinit var tvMsg: TextView
    private lateinit var tvOneKeyLogin: TextView
    private lateinit var ivClose: ImageView
    private lateinit var tvAccount: TextView
    private lateinit var inputCode: InputCodeView
    private lateinit var btnSend: Button
    private lateinit var tvHint: TextView

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Shared by all three constructors. It inflates the layout into this view and binds the child
     * views, so the lateinit fields are usable only after it has run.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.commonui_ui_risk_control_phone_verify, this)

        findViewById<InputCodeView>(R.id.input_code).setSquareGreyBackground()
        ivClose = findViewById(R.id.iv_close)
        tvAccount = findViewById(R.id.tv_phone)
        inputCode = findViewById(R.id.input_code)
        tvHint = findViewById(R.id.tv_hint)
        tvMsg = findViewById(R.id.tv_msg)
        tvOneKeyLogin = findViewById(R.id.tv_one_key_login)
        btnSend = findViewById(R.id.btn_send)

        // The view's context must be an Activity for this cast to succeed.
        ivClose.setOnClickListener { (context as Activity).finish() }
        inputCode.setOnCodeFinishListener(this)
        // An empty click listener makes this view consume taps, so they do not reach whatever lies
        // behind it.
        setOnClickListener {
            // do nothing
        }
        countHandler.removeMessages(R.id.input_code)
        tvMsg.text = getMsgString()
    }

    /**
     * Colours only the trailing phrase; the -1 check skips the span if that phrase is not found in
     * the text.
     */
    private fun getMsgString(): Spannable {
        var showSpan = "为了保证你可以收到语音验证码，请\n在手机设置中先关闭防骚扰拦截功能"
        val ssb = SpannableStringBuilder(showSpan)
        var start = ssb.toString().indexOf("先关闭防骚扰拦截功能", 0)
        val end = start + "先关闭防骚扰拦截功能".length
        if (start != -1) {
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#FF5A20")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        return ssb
    }

    /**
     * Keeps the first three characters and everything from index 7 on. For example, "13812345678"
     * becomes "138****5678" and "12345678" becomes "123****8"; strings of seven or fewer
     * characters are shown unmasked.
     */
    fun initAccount(account: String) {
        var account = account
        if (account.length > 7) {
            val startStr = account.substring(0, 3)
            val endStr = account.substring(7)
            account = startStr + "****" + endStr
        }
        tvAccount.text = "当前账号 " + account
    }

    fun setOneKeyLoginVisible(isShow: Boolean) {
        tvOneKeyLogin.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setOneKeyLoginOnClickListener(onClickListener: OnClickListener) {
        tvOneKeyLogin.setOnClickListener(onClickListener)
    }

    fun setSendBtnOnClickListener(onClickListener: OnClickListener) {
        btnSend.setOnClickListener(onClickListener)
    }

    /**
     * Disables the send button. Only the end of a countdown re-enables it, so this is expected to
     * come before startCountDown.
     */
    fun preCountdown() {
        inputCode.visibility = View.VISIBLE
        inputCode.requestFocus()
        btnSend.isEnabled = false
        btnSend.setBackgroundResource(R.drawable.bg_phone_verify_btn_disable)
        btnSend.setTextColor(context.resources.getColor(R.color.white))
        tvMsg.visibility = View.GONE
        tvHint.text = "已发送，请留意电话（仅验证一次）"
        tvHint.setTextColor(context.resources.getColor(R.color.FFFF5A20))
    }

    /**
     * Must be set through setInputReceiverCb before a code is completed, because onComplete
     * invokes it.
     */
    private lateinit var inputReceiverCb: (String) -> Unit

    fun setInputReceiverCb(inputReceiverCb: (String) -> Unit) {
        this.inputReceiverCb = inputReceiverCb
    }

    /**
     * Forwards the finished code to the callback and ignores null content.
     */
    override fun onComplete(content: String?) {
        if (content != null) {
            inputReceiverCb.invoke(content)
        }
    }

    fun startCountDown(countdown: Int) {
        startCountdownInner(countdown)
    }

    /**
     * Shows the current count and schedules the next step one second later. With countdown = 3,
     * the label reads (3), then (2), then (1), and on the third tick nc is 0, so the button is
     * restored instead.
     */
    private fun startCountdownInner(countdown: Int) {
        btnSend.text = "重新发送 ($countdown)"
        val msg = Message.obtain(countHandler, Runnable {
            val nc = countdown - 1
            if (nc > 0) {
                startCountdownInner(nc)
            } else {
                btnSend.isEnabled = true
                btnSend.text = "重新发送"
                btnSend.setBackgroundResource(R.drawable.bg_phone_verify_btn_enable)
                btnSend.setTextColor(context.resources.getColor(R.color.white))
            }
        })
        // This tag lets removeMessages find and cancel the pending tick.
        msg.what = R.id.input_code
        // Ticks on the main looper, whether or not the view is attached
        msg.let { countHandler.sendMessageDelayed(it, 1000) }
    }

    /**
     * Initialised before any constructor body runs, so init() can already use it.
     */
    private val countHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Removes this view from its parent and stops the countdown so that no tick updates the
     * detached button.
     */
    fun dismissDialog() {
        if (parent != null) {
            val viewGroup = parent as ViewGroup
            viewGroup.removeView(this)
        }
        countHandler.removeMessages(R.id.input_code)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countHandler.removeMessages(R.id.input_code)
    }
}
