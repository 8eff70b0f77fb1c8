/*
 * Drives the first login screen: the user types a phone number, accepts the agreements and then
 * continues by phone, WeChat or Alipay. `onCreate` reads the last-used phone from the arguments
 * and binds the activity-scoped `LoginRegisterViewModel`. `onCreateView` inflates the layout and
 * hooks keyboard show/hide events, and `initView` wires the clicks, the agreement spans, the input
 * watcher and the checkbox. `onClick` checks the input and the agreement state before handing off.
 * Results go to the host activity through `OnFragmentInteractionListener` or are posted on the
 * Otto bus, so the host must implement that interface.
 */
package com.renmera.login.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.common.business.base.BaseFragment
import com.common.business.bean.UserInfoBean
import com.common.business.bean.user.UserInfoResult
import com.common.business.bean.user.UserInfoResultCompat
import com.common.business.config.ConstantsCommonBusiness
import com.common.business.dialog.CustomDialog
import com.common.business.event.AnalyticsPointEvent
import com.common.business.event.ELoginEvent
import com.common.business.router.UrlRouter
import com.common.business.utils.ClickUtil
import com.common.business.utils.FuncUtils
import com.common.business.utils.KeyBoardHelper
import com.common.business.utils.setVisible
import com.renmera.login.R
import com.renmera.login.manager.LoginHelperManager
import com.renmera.login.manager.OtherLoginManager
import com.renmera.login.utils.LogHelper
import com.renmera.login.viewmodel.LoginRegisterViewModel
import com.renmera.net.reader.AppKeyPReader
import com.renmera.sdk.common.independent.gson.JsonUtils
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.utils.AppTypeUtil
import com.renmera.sdk.common.utils.ToastUtil

import java.util.HashMap

class LoginFirstFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in `onAttach` and cleared in `onDetach`. Every call uses `?.`, so a callback that
     * arrives while the fragment is detached is silently dropped rather than crashing.
     */
    private var mListener: OnFragmentInteractionListener? = null

    /**
     * Scoped to the activity in `onCreate`, so this fragment shares one instance and its
     * `phoneLiveData` with anything else in the same activity that asks for it.
     */
    private lateinit var loginRegisterViewModel: LoginRegisterViewModel
    private var boardHelper: KeyBoardHelper? = null
    /**
     * The only gate for the phone, WeChat and Alipay paths. It starts false and changes only
     * through the checkbox listener in `initView`, which fires both on direct checks and when the
     * span or dialog sets the checkbox.
     */
    private var isAgree = false
    /**
     * Never null after `onCreate`; a missing or null argument becomes "".
     */
    private var mLastLoginPhone = ""

    companion object {
        const val ARG_LAST_LOGIN_PHONE = "last_login_phone"
        /**
         * A null `lastLoginPhone` is stored as a null extra, and `onCreate` later turns it into an
         * empty string.
         */
        fun newInstance(lastLoginPhone: String?) =
                LoginFirstFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_LAST_LOGIN_PHONE, lastLoginPhone)
                    }
                }

        //商家服务协议
        const val MERCHANT_USER_URL = "https://h5.sample-app.example/support/protocolDetail?id=2001"
        //商家隐私协议
        const val MERCHANT_PRIVACY_URL = "https://h5.sample-app.example/support/protocolDetail?id=2002"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLastLoginPhone = arguments?.getString(ARG_LAST_LOGIN_PHONE) ?: ""
        val viewModelFactory = ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        // Uses `requireActivity()` as the store owner, so this needs the fragment to be attached;
        // calling it before `onCreate` would throw.
        loginRegisterViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(LoginRegisterViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = inflater.inflate(R.layout.login_fragment_login_first_screen, container, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Stops the system autofill service from offering suggestions for this view or any of
            // its children, including the phone field. The API 26 check is needed because that
            // flag does not exist below Oreo.
            contentView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        // The keyboard helper is created per view and released in `onDestroyView`. When the
        // keyboard pops, the logo is set to INVISIBLE rather than GONE, so it keeps its space and
        // the layout does not jump; the host is told via `onEditPhone(false)`, and both are
        // reversed on close.
        boardHelper = KeyBoardHelper(activity)
        boardHelper?.onCreate()
        boardHelper?.setOnKeyBoardStatusChangeListener(object : KeyBoardHelper.OnKeyBoardStatusChangeListener {
            override fun OnKeyBoardClose(oldKeyBoardheight: Int) {
                mListener?.onEditPhone(true)
                requireView().findViewById<FrameLayout>(R.id.logo_iv).visibility = View.VISIBLE
            }

            override fun OnKeyBoardPop(keyBoardheight: Int) {
                mListener?.onEditPhone(false)
                requireView().findViewById<FrameLayout>(R.id.logo_iv).visibility = View.INVISIBLE
            }

        })
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initView() {
        // The help link is only shown and enabled when the app key equals "fitness". The click
        // listener is still attached below in both branches.
        if ("fitness" == AppKeyPReader.getInstance().value) {
            requireView().findViewById<TextView>(R.id.tv_help).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_help).setEnabled(true)
        } else {
            requireView().findViewById<TextView>(R.id.tv_help).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_help).setEnabled(false)
        }
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_clear).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_help).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_wx_auth).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_phone).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_ali_auth).setOnClickListener(this)
        // Span indices are character offsets into this 20-character string. 7 to 13 covers the six
        // characters of 《用户协议》 and 14 to 20 covers 《隐私政策》, with 和 at 13 left plain. Editing the
        // text means recomputing every range.
        val spanString = SpannableStringBuilder()
        spanString.append("同意示例店管家《用户协议》和《隐私政策》")
        //用户协议
        spanString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                UrlRouter(activity).router(MERCHANT_USER_URL)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // `getColor` returns 0 (fully transparent) if the activity is gone. The `updateDrawState`
        // overrides above only remove the underline, leaving this span to set the colour.
        spanString.setSpan(ForegroundColorSpan(activity?.resources?.getColor(R.color.color_agreement)
                ?: 0), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //隐私政策
        spanString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                UrlRouter(activity).router(MERCHANT_PRIVACY_URL)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(ForegroundColorSpan(activity?.resources?.getColor(R.color.color_agreement)
                ?: 0), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Offsets 0 to 7 cover the leading "同意示例店管家", so tapping that text flips the checkbox,
        // which in turn updates `isAgree` through its listener.
        spanString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                requireView().findViewById<CheckBox>(R.id.login_phone_check_box).isChecked = !requireView().findViewById<CheckBox>(R.id.login_phone_check_box).isChecked
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(ForegroundColorSpan(activity?.resources?.getColor(R.color.login_color_333333)
                ?: 0), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without `LinkMovementMethod`, the `ClickableSpan` callbacks would never receive touch
        // events.
        requireView().findViewById<TextView>(R.id.tv_agreement).setMovementMethod(LinkMovementMethod.getInstance())
        requireView().findViewById<TextView>(R.id.tv_agreement).text = spanString
        // Keeps the clear icon and Next button in step with the field. For example, "138" shows
        // the clear icon but leaves Next disabled until `FuncUtils.isPhoneNum` accepts the full
        // text, and an empty field hides the icon and disables Next.
        requireView().findViewById<EditText>(R.id.edit_phone).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    requireView().findViewById<ImageView>(R.id.img_clear).visibility = View.GONE
                    requireView().findViewById<Button>(R.id.btn_next).setEnabled(false)
                } else {
                    requireView().findViewById<ImageView>(R.id.img_clear).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.btn_next).setEnabled(FuncUtils.isPhoneNum(s.toString()))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }

        })
        // Mirrors the checkbox into `isAgree`, which is what every login path actually reads.
        requireView().findViewById<CheckBox>(R.id.login_phone_check_box).setOnCheckedChangeListener { buttonView, isChecked ->
            requireView().findViewById<CheckBox>(R.id.login_phone_check_box).isChecked = isChecked
            isAgree = isChecked
        }

        // The Alipay entry exists only when the shared business config enables it; when hidden
        // with GONE it takes no space in the layout.
        if (ConstantsCommonBusiness.needAliAuth) {
            requireView().findViewById<ImageView>(R.id.img_ali_auth).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.img_ali_auth).visibility = View.GONE
        }

        // Setting the text here runs the watcher above, so a stored valid number arrives with Next
        // already enabled.
        requireView().findViewById<EditText>(R.id.edit_phone).setText(mLastLoginPhone)// 默认显示上次的登录手机号
        // Bound to `viewLifecycleOwner`, so updates stop when the view is destroyed. Any phone
        // pushed into the shared ViewModel replaces the field and re-runs the watcher.
        loginRegisterViewModel.phoneLiveData.observe(viewLifecycleOwner, { phone ->
            requireView().findViewById<EditText>(R.id.edit_phone).setText(phone)
        })

        if (AppTypeUtil.isCoachApp()) {
            requireView().findViewById<ImageView>(R.id.img_back).setVisible(false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time if the host does not implement the listener, instead of
        // silently losing every callback later.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    interface OnFragmentInteractionListener {
        fun onPhoneNumberSubmit(phone: String)

        fun onEditPhone(show: Boolean)

        fun onAuthGroup()

        fun gotoFillInfo(phoneNum: String, targetId: String)

        fun gotoWeChatFillInfo(openId: String?, unionId: String, phoneNum: String?)
    }

    /**
     * Only the case where extra info is needed is forwarded to the host. Errors and cancellations
     * are both logged as failed WeChat logins with an empty user id.
     */
    private fun wechatLogin() {
        LoginHelperManager.weChatLogin(requireContext(), object : OtherLoginManager.WechatLoginCallBack {
            override fun onSuccess(isNeedFillInfo: Boolean, userInfoBean: UserInfoBean?, openId: String?, unionId: String, phoneNum: String?) {
                if (isNeedFillInfo) {
                    mListener?.gotoWeChatFillInfo(openId, unionId, phoneNum)
                }
            }

            override fun onError(errorCode: Int, msg: String) {
                LogHelper.logLoginResult(false, errorCode, msg, LogHelper.LoginType.WX, "")
            }

            override fun onCancel(errorCode: Int, msg: String) {
                LogHelper.logLoginResult(false, errorCode, msg, LogHelper.LoginType.WX, "")
            }
        });
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the helper created in `onCreateView`, pairing with the view's lifecycle rather
        // than the fragment's.
        boardHelper?.onDestory()
    }

    private fun aliPayLogin() {
        LoginHelperManager.aliPayLogin(requireContext(), object : OtherLoginManager.AliPayLoginCallback {
            override fun onSuccess(response: String?, targetId: String) {
                // The same response is parsed twice: `UserInfoResultCompat` supplies the
                // `isNeed_fill_alipay` flag, and `UserInfoResult` supplies the user data that is
                // forwarded or posted.
                val userInfo = JsonUtils.deserialize(response, UserInfoResult::class.java)
                val result = JsonUtils.deserialize(response, UserInfoResultCompat::class.java)
                val data = userInfo.data
                // 需要补全信息的用户进入补全信息界面
                if (result.data.isNeed_fill_alipay) {
                    // A null phone is passed on as "" so the host always receives a non-null
                    // value.
                    mListener?.gotoFillInfo(data.phone ?: "", targetId)
                } else {
                    // On a completed Alipay login, posts an analytics event and a refresh event
                    // carrying the user data on the Otto bus. It then logs the success with the
                    // user id, or "" if absent, and shows a success tip.
                    val map = HashMap<String, String>()
                    map["type"] = "alipay"
                    BusProvider.getInstance().post(AnalyticsPointEvent("login_success", map))
                    BusProvider.getInstance().post(ELoginEvent.RefreshFromEvent(data))
                    LogHelper.logLoginResult(true, 0, "success", LogHelper.LoginType.ALIPAY, data?.user_id.orEmpty(), true)
                    FuncUtils.TipSuccess(activity, "登录成功")
                }
            }

            override fun onError(errorCode: Int, msg: String) {
                LogHelper.logLoginResult(false, errorCode, msg, LogHelper.LoginType.ALIPAY, "")
            }

            override fun onCancel(errorCode: Int, msg: String) {

            }

        })
    }

    override fun onClick(v: View) {
        // When `ClickUtil` reports a fast repeat click, the whole handler returns early, so no
        // branch below runs twice in a row.
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.img_back -> activity?.onBackPressed()
            R.id.img_clear -> requireView().findViewById<EditText>(R.id.edit_phone).setText("")
            R.id.tv_help -> {
                LogHelper.logLoginHelpClick()
                UrlRouter(activity).router("sampleapp://app.sample-app.example/platform/contactCustomerService")
            }

            R.id.img_wx_auth -> {
                if (isAgree) {
                    wechatLogin()
                    LogHelper.logLoginWechatClick()
                } else {
                    ToastUtil.showLong("请先阅读并同意示例运动《示例平台协议》")
                }
            }

            R.id.btn_next -> {
                // The trim predicate removes every leading and trailing character at or below the
                // space code point, which covers ASCII control characters as well as spaces.
                val phone = requireView().findViewById<EditText>(R.id.edit_phone).text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(phone)) {
                    FuncUtils.TipError(activity, "手机号不能为空")
                    return
                }
                // This repeats the watcher's check because `onClick` is what actually submits, and
                // it keeps the submit path valid even if the button state and the text ever
                // differ.
                if (!FuncUtils.isPhoneNum(phone)) {
                    FuncUtils.TipError(activity, "请输入正确的手机号")
                    return
                }
                if (isAgree) {
                    mListener?.onPhoneNumberSubmit(phone)
                    LogHelper.logLoginNextCLick()
                } else {
                    // Offsets into this 38-character prompt: 25 to 31 covers 《用户协议》 and 32 to 38
                    // covers 《隐私政策》, with 和 at 31 left plain. Rewording the prompt shifts every
                    // range.
                    val spanString = SpannableStringBuilder()
                    spanString.append("为了更好地保障您的合法权益，请您阅读并同意以下协议《用户协议》和《隐私政策》")
                    //用户协议
                    spanString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            UrlRouter(activity).router(MERCHANT_USER_URL)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }
                    }, 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanString.setSpan(ForegroundColorSpan(activity?.resources?.getColor(R.color.color_agreement)
                            ?: 0), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    //隐私政策
                    spanString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            UrlRouter(activity).router(MERCHANT_PRIVACY_URL)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }
                    }, 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanString.setSpan(ForegroundColorSpan(activity?.resources?.getColor(R.color.color_agreement)
                            ?: 0), 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Confirming counts as agreeing: it submits the phone already checked above,
                    // logs the click and ticks the checkbox, so `isAgree` becomes true for later
                    // actions. Cancel only dismisses the dialog.
                    CustomDialog(activity, 0).apply {
                        show()
                        setTitle("确认用户服务协议")
                        setContent(spanString)
                        setConfirmText("同意")
                        setCancelText("取消")
                        setConfirmListener { _, dialog ->
                            mListener?.onPhoneNumberSubmit(phone)
                            LogHelper.logLoginNextCLick()
                            requireView().findViewById<CheckBox>(R.id.login_phone_check_box).setChecked(true)
                            dialog.dismiss()
                        }
                        setCancleListener { _, dialog -> dialog.dismiss() }

                    }
                }
            }

            // Same agreement gate as WeChat: without `isAgree`, only a toast is shown and no login
            // call is made.
            R.id.img_ali_auth -> {
                if (isAgree) {
                    aliPayLogin()
                    LogHelper.logLoginAlipayClick()
                } else {
                    ToastUtil.showLong("请先阅读并同意示例运动《示例平台协议》")
                }
            }
        }
    }

}
