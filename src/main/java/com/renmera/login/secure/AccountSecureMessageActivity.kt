/*
 * Account-cancellation screen with two modes chosen by isActive. In normal mode it shows an
 * agreement text with a tappable privacy link and a checkbox. Ticking the box makes the red button
 * open AccountSecureInputCaptureActivity. Each onResume asks the server for the cancellation
 * status. Status "1" switches to pending mode, where the normal controls are hidden and a revoke
 * button and a countdown to the effective time are shown. Revoking goes through a confirm dialog.
 * A "true" result stops the countdown, returns to normal mode and posts UnRegisterCancelEvent, as
 * does the countdown reaching zero.
 */
package com.renmera.login.secure

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.common.business.base.BaseActivity
import com.common.business.dialog.CustomDialog
import com.common.business.router.UrlRouter
import com.renmera.commonui.view.CustomTextView
import com.renmera.login.R
import com.renmera.login.model.UnRegisterCancelEvent
import com.renmera.login.model.bean.CancelRevokeResult
import com.renmera.login.model.bean.UnRegisterInfo
import com.renmera.login.other.ApiClientLogin
import com.renmera.login.utils.LoginTimeUtil
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.utils.ToastUtil

class AccountSecureMessageActivity : BaseActivity() {
    /**
     * At most one timer runs: startTimer cancels the old one before creating the next, and revoke
     * and onDestroy cancel it too.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * true means no pending cancellation; initBottom reads this flag to pick which controls are
     * visible.
     */
    private var isActive: Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_secure_message)
        val text: CharSequence? = (findViewById(R.id.login_account_secure_agreement_txt) as TextView).getText()
        (findViewById(R.id.login_account_secure_agreement_txt) as TextView).setMovementMethod(LinkMovementMethod.getInstance())
        val builder = SpannableString(text)
        // Characters 6 up to 16 of the layout's text become the privacy link, so that text must be
        // at least 16 characters long or setSpan throws.
        builder.setSpan(object : ClickableSpan() {
            public override fun onClick(widget: View) {
                UrlRouter(this@AccountSecureMessageActivity).router("https://h5.app.example/privacy.html")
            }
        }, 6, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Over the same range, this span draws the text in color_main with no underline, so the
        // link shows as colored text.
        builder.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(getResources().getColor(R.color.color_main))
                ds.isUnderlineText = false
            }
        }, 6, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        (findViewById(R.id.login_account_secure_agreement_txt) as TextView).setText(builder)
        (findViewById(R.id.login_account_secure_agreement_txt) as TextView).isSelected = true




        // The button starts in its refused state and then follows the checkbox through the
        // listener below.
        btnSetState(false)
        (findViewById(R.id.login_exit_phone_check_box) as CheckBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                btnSetState(isChecked)
            }
        })
        // Draws normal mode at once; queryInfo in onResume may switch to pending mode when the
        // server answers.
        initBottom()
        (findViewById(R.id.login_account_secure_resume) as CustomTextView).setOnClickListener(this)
        (findViewById(R.id.login_account_secure_cancel) as CustomTextView).setOnClickListener(this)
    }

    /**
     * Each call replaces both the fill color and the click listener. When checked, a tap opens the
     * code-entry screen; otherwise it only shows a toast asking the user to accept the policy.
     */
    private fun btnSetState(isCanClick: Boolean) {
        if (isCanClick) {
            (findViewById(R.id.login_account_secure_btn) as CustomTextView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val inte = Intent()
                    inte.setClass(this@AccountSecureMessageActivity, AccountSecureInputCaptureActivity::class.java)
                    startActivity(inte)
                }
            })
            (findViewById(R.id.login_account_secure_btn) as CustomTextView).setSolidColor(getResources().getColor(R.color.text_color_red))
        } else {
            (findViewById(R.id.login_account_secure_btn) as CustomTextView).setSolidColor(getResources().getColor(R.color.line_grey))
            (findViewById(R.id.login_account_secure_btn) as CustomTextView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ToastUtil.showLong("请先阅读并同意《示例用户隐私政策》")
                }
            })
        }
    }

    /**
     * The resume and cancel views use this activity as their listener: cancel closes the screen,
     * resume opens the revoke dialog, and any other id or a null view does nothing here beyond
     * super.onClick.
     */
    public override fun onClick(view: View?) {
        super.onClick(view)
        val id = view?.getId()
        if (id == null || id != R.id.login_account_secure_cancel) {
            if (id != null && id == R.id.login_account_secure_resume) {
                resumeAccountDialog()
            }
        } else {
            finish()
        }
    }

    /**
     * Only the confirm callback starts the revoke request; dismissing the dialog sends nothing.
     */
    private fun resumeAccountDialog() {
        val dialog = CustomDialog(this, 0)
        dialog.show()
        dialog.setContent("确认要撤销申请吗？")
        dialog.setConfirmListener(object : CustomDialog.OnConfirmListener {
            override fun onConfirm(view: View?, dialog: CustomDialog?) {
                userCancelRevoke()
            }
        })
    }

    /**
     * Success is judged by the string result equal to "true"; any other result, including a null
     * msg, only shows msg's message.
     */
    private fun userCancelRevoke() {
        pend(ApiClientLogin.userCancelRevoke(object : ApiRequestCallBack<CancelRevokeResult>() {
            override fun onSuccess(msg: CancelRevokeResult?) {
                val result: String? = msg?.getData()?.getResult()
                if ("true" == result) {
                    // isActive is set before initBottom so the normal controls come back, and the
                    // timer is cancelled so a later onFinish cannot hide the time text or post a
                    // second event.
                    isActive = true
                    countDownTimer?.cancel()
                    countDownTimer = null
                    initBottom()
                    ToastUtil.showShort("撤销成功")
                    BusProvider.getInstance().post(UnRegisterCancelEvent())
                    return
                }
                ToastUtil.showShort(msg?.getMsg())
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                ToastUtil.showShort(netModel?.getMsg())
            }
        }))
    }

    /**
     * Querying on every resume refreshes the mode, for example after returning from the code-entry
     * screen.
     */
    override fun onResume() {
        super.onResume()
        queryInfo()
    }

    /**
     * Only status "1" changes anything; other statuses leave the current mode and timer alone.
     */
    private fun queryInfo() {
        pend(ApiClientLogin.queryUserCancelInfo(object : ApiRequestCallBack<UnRegisterInfo>() {
            override fun onSuccess(msg: UnRegisterInfo?) {
                val status: String? = msg?.getData()?.getStatus()
                if ("1" == status) {
                    isActive = false
                    initBottom()
                    // A missing left time becomes 0, so the timer finishes at once, hiding the
                    // time text and posting the event.
                    startTimer(msg?.getData()?.getCancelLeftTime() ?: 0L)
                }
            }
        }))
    }

    /**
     * The time is in milliseconds, with one tick per second, so 90000 ms gives about 90 text
     * updates. Cancelling first keeps repeated onResume queries from running two timers at once.
     */
    private fun startTimer(time: Long) {
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                (findViewById(R.id.login_account_secure_time) as TextView).setText(LoginTimeUtil.updateText("账号注销申请将在", millisUntilFinished, "后生效"))
            }

            // Only the time text is hidden here; isActive stays false, so the revoke button
            // remains visible until the next query or revoke.
            override fun onFinish() {
                (findViewById(R.id.login_account_secure_time) as TextView).visibility = View.GONE
                BusProvider.getInstance().post(UnRegisterCancelEvent())
            }
        }.also { it.start() }
    }

    /**
     * Cancelling stops later ticks from writing into views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    /**
     * The two branches flip the same five views. With isActive true, the bottom bar, checkbox and
     * agreement are visible, and the revoke button and time are gone. With false it is the
     * reverse.
     */
    private fun initBottom() {
        if (isActive) {
            (findViewById(R.id.login_account_bottom_normarl) as LinearLayout).setVisibility(View.VISIBLE)
            (findViewById(R.id.login_exit_phone_check_box) as CheckBox).visibility = View.VISIBLE
            (findViewById(R.id.login_account_secure_agreement_txt) as TextView).visibility = View.VISIBLE
            (findViewById(R.id.login_account_secure_resume) as CustomTextView).visibility = View.GONE
            (findViewById(R.id.login_account_secure_time) as TextView).visibility = View.GONE
        } else {
            (findViewById(R.id.login_account_bottom_normarl) as LinearLayout).setVisibility(View.GONE)
            (findViewById(R.id.login_exit_phone_check_box) as CheckBox).visibility = View.GONE
            (findViewById(R.id.login_account_secure_agreement_txt) as TextView).visibility = View.GONE
            (findViewById(R.id.login_account_secure_resume) as CustomTextView).visibility = View.VISIBLE
            (findViewById(R.id.login_account_secure_time) as TextView).visibility = View.VISIBLE
        }
    }
}
