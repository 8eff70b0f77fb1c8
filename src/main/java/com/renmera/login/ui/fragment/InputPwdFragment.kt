/*
 * Collects a password for one of four scenes (login, set, find or modify) and hands it to the host
 * activity through OnFragmentInteractionListener. The scene read from the arguments in onCreate is
 * used twice: initView uses it to show either a single password field or a pair of new-password
 * fields, and onClick uses it to decide which fields to read on submit. TextWatchers on the fields
 * enable the submit button only while the text passes LoginUtils.isRulePassword. Each field has an
 * eye icon that flips a per-field flag and swaps the input type between masked and visible.
 */
package com.renmera.login.ui.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.common.business.base.BaseFragment
import com.common.business.utils.ClickUtil
import com.common.business.utils.LkTextUtil
import com.renmera.login.R
import com.renmera.login.event.ClearCodeEvent
import com.renmera.login.other.JumpLogin
import com.renmera.login.utils.LogHelper
import com.renmera.login.utils.LoginUtils
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.utils.ToastUtil
import kotlinx.android.synthetic.main.login_fragment_input_pwd.*

class InputPwdFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null phone becomes an empty string, so mPhone is never null when passed to
        // onPwdSubmit.
        mPhone = arguments?.getString(ARG_PHONE)?:""
        // With no arguments the scene falls back to SCENE_LOGIN; a bundle without the key also
        // yields 0 from getInt, which is the same scene.
        mScene = arguments?.getInt(ARG_SCENE) ?: SCENE_LOGIN
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.login_fragment_input_pwd, container, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later, autofill is turned off for the whole inflated tree, including
            // every password field.
            view.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Posts a ClearCodeEvent on the shared bus each time the fragment resumes.
        BusProvider.getInstance().post(ClearCodeEvent())
    }

    // Must run after the view exists, because it touches the synthetic view properties;
    // onViewCreated calls it.
    private fun initView() {
        tv_forget.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        initPwdView()
        // Reset to the hidden state so that the flags match the hide icon and the masked input
        // type set in initPwdView.
        isHidePwd = true
        isHidePwd2 = true
        isHidePwd3 = true
        when (mScene) {
            SCENE_LOGIN -> {
                // The colored rule text from LkTextUtil is embedded in an HTML string, which
                // Html.fromHtml renders into the tip.
                val ruleText = LkTextUtil.setHtmlText(
                    activity?.resources?.getColor(R.color.login_color_FF8800).toString(),
                    "至少8位"
                )
                val passwordTip = "请输入登录密码，密码$ruleText"
                tv_tip.text = (Html.fromHtml(passwordTip))
                // Login has no back arrow; INVISIBLE keeps its layout space. Only the first field
                // container is shown, and the two new-password containers are removed.
                img_back.visibility = View.INVISIBLE
                fl_captcha_container.visibility = View.VISIBLE
                fl_captcha_container_2.visibility = View.GONE
                fl_captcha_container_3.visibility = View.GONE
            }
            SCENE_SET_PWD -> {
                // Set, find and modify all switch to the two-field layout. Set and modify also
                // retitle the page; find keeps the layout's default titles.
                updatePwdView()
                tv_main_title_pwd.text = "设置登录密码"
                tv_title_pwd.text = "设置密码"
                val ruleText = LkTextUtil.setHtmlText(
                    activity?.resources?.getColor(R.color.login_color_FF8800).toString(),
                    "8~16位，须包含数字、大小写字母和特殊字符"
                )
                val passwordTip = "请输入新的登录密码，$ruleText"
                tv_tip.text = (Html.fromHtml(passwordTip))

            }
            SCENE_FIND_PWD -> {
                updatePwdView()
                val ruleText = LkTextUtil.setHtmlText(
                    activity?.resources?.getColor(R.color.login_color_FF8800).toString(),
                    "8~16位，须包含数字、大小写字母和特殊字符"
                )
                val passwordTip = "请输入新的登录密码，$ruleText"
                tv_tip.text = (Html.fromHtml(passwordTip))

            }
            SCENE_MODIFY_PWD -> {
                updatePwdView()
                tv_main_title_pwd.text = "修改登录密码"
                tv_title_pwd.text = "设置新的密码"
                val ruleText = LkTextUtil.setHtmlText(
                    activity?.resources?.getColor(R.color.login_color_FF8800).toString(),
                    "8~16位，须包含数字、大小写字母和特殊字符"
                )
                val passwordTip = "请输入新的登录密码，$ruleText"
                tv_tip.text = (Html.fromHtml(passwordTip))
            }
        }
        img_back.setOnClickListener(this)
    }

    // Shared by the three new-password scenes. It relabels the button, hides the forgot link while
    // keeping its space, and swaps the single field for the pair.
    private fun updatePwdView() {
        btn_login.text = "确认"
        tv_forget.visibility = View.INVISIBLE
        tv_main_title_pwd.visibility = View.VISIBLE
        tv_title_pwd.visibility = View.VISIBLE
        fl_captcha_container.visibility = View.GONE
        fl_captcha_container_2.visibility = View.VISIBLE
        fl_captcha_container_3.visibility = View.VISIBLE
    }

    // Wires all three fields, whatever the scene. The hidden fields simply receive no input.
    private fun initPwdView() {
        img_eye.setOnClickListener(this)
        img_eye.setImageResource(R.mipmap.login_pwd_hide)
        edit_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    btn_login.isEnabled = false
                } else {
                    // The single login field enables the button when it is non-empty and passes
                    // the rule check. Example: typing one character that fails the rule leaves the
                    // button disabled.
                    btn_login.isEnabled = LoginUtils.isRulePassword(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Setting empty text after the watcher is attached runs it with empty input, so the button
        // starts disabled.
        edit_pwd.setText("")
        // Class text plus the password variation shows the field masked.
        edit_pwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        img_eye_2.setOnClickListener(this)
        img_eye_2.setImageResource(R.mipmap.login_pwd_hide)
        edit_pwd_2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    btn_login.isEnabled = false
                } else {
                    // Each field of the pair enables the button only if both it and its partner
                    // pass the rule. Matching the two is checked only on submit.
                    btn_login.isEnabled =
                        (LoginUtils.isRulePassword(s.toString()) && LoginUtils.isRulePassword(edit_pwd_3.text.toString()))
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        edit_pwd_2.setText("")
        edit_pwd_2.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        img_eye_3.setOnClickListener(this)
        img_eye_3.setImageResource(R.mipmap.login_pwd_hide)
        edit_pwd_3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    btn_login.isEnabled = false
                } else {
                    btn_login.isEnabled =
                        (LoginUtils.isRulePassword(s.toString()) && LoginUtils.isRulePassword(edit_pwd_2.text.toString()))
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        edit_pwd_3.setText("")
        edit_pwd_3.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
    }


    override fun onClick(v: View) {
        // Clicks that ClickUtil reports as a fast repeat are dropped before any branch runs.
        if (ClickUtil.isFastDoubleClick()) return
        when (v.id) {
            R.id.tv_forget -> {
                // Opens the forgot-password flow with an empty first argument and the current
                // phone.
                JumpLogin.goToForgetPassword(activity, "", mPhone)
                LogHelper.logForgetClick(LOG_PAGENAME)
            }
            R.id.img_eye -> {
                togglePwdVisibility()
            }
            R.id.img_eye_2 -> {
                togglePwdVisibility2()
            }
            R.id.img_eye_3 -> {
                togglePwdVisibility3()
            }
            R.id.btn_login -> {
                LogHelper.logLoginClick(LOG_PAGENAME)
                when (mScene) {
                    SCENE_LOGIN -> {
                        // The trim predicate strips leading and trailing characters up to U+0020,
                        // so " abc12345 " is submitted as "abc12345".
                        val pwd = edit_pwd.text.toString().trim { it <= ' ' }
                        if (!TextUtils.isEmpty(pwd)) {
                            // Submission goes through the host listener; after onDetach the
                            // listener is null and run is skipped.
                            mListener?.run { onPwdSubmit(mPhone, pwd) }
                        }
                    }
                    SCENE_SET_PWD, SCENE_FIND_PWD, SCENE_MODIFY_PWD -> {
                        val pwd = edit_pwd_2.text.toString().trim { it <= ' ' }
                        val pwd2 = edit_pwd_3.text.toString().trim { it <= ' ' }
                        // Both trimmed entries must be non-empty and equal. Any other case,
                        // including an empty entry, shows the toast saying the passwords do not
                        // match.
                        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwd2) && pwd == pwd2) {
                            mListener?.run { onPwdSubmit(mPhone, pwd) }
                        } else {
                            ToastUtil.showShort("密码不一致")
                        }
                    }
                }

            }
            R.id.img_back -> {
                activity?.onBackPressed()
            }


        }
    }

    // Flips the first field's flag, then sets the icon and input type to match the new state.
    private fun togglePwdVisibility() {
        isHidePwd = !isHidePwd
        if (!isHidePwd) {
            img_eye.setImageResource(R.mipmap.login_pwd_show)
            edit_pwd.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
        } else {
            img_eye.setImageResource(R.mipmap.login_pwd_hide)
            edit_pwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }
        val spanText = edit_pwd.text
        // Places the cursor at the end of the text after the input type changes.
        Selection.setSelection(spanText, spanText.length)
    }

    // Same toggle as togglePwdVisibility for the first field of the new-password pair; a null text
    // gives cursor position 0.
    private fun togglePwdVisibility2() {
        isHidePwd2 = !isHidePwd2
        if (!isHidePwd2) {
            img_eye_2.setImageResource(R.mipmap.login_pwd_show)
            edit_pwd_2.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
        } else {
            img_eye_2.setImageResource(R.mipmap.login_pwd_hide)
            edit_pwd_2.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }
        val spanText = edit_pwd_2.text
        Selection.setSelection(spanText, spanText?.length ?: 0)
    }

    // Same toggle for the second field of the pair, with the same null fallback.
    private fun togglePwdVisibility3() {
        isHidePwd3 = !isHidePwd3
        if (!isHidePwd3) {
            img_eye_3.setImageResource(R.mipmap.login_pwd_show)
            edit_pwd_3.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
        } else {
            img_eye_3.setImageResource(R.mipmap.login_pwd_hide)
            edit_pwd_3.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }
        val spanText = edit_pwd_3.text
        Selection.setSelection(spanText, spanText?.length ?: 0)
    }


    private var mListener: OnFragmentInteractionListener? = null

    // The host context must implement OnFragmentInteractionListener; any other context throws a
    // RuntimeException when the fragment is attached.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference leaves onClick's listener calls with nothing to run once the
        // fragment is detached.
        mListener = null
    }

    // Hook from BaseFragment. It logs a page enter each time the fragment becomes visible to the
    // user and a page exit each time it is hidden.
    override fun onVisibilityChangedToUser(
        isVisibleToUser: Boolean,
        isHappenedInSetUserVisibleHintMethod: Boolean
    ) {
        super.onVisibilityChangedToUser(isVisibleToUser, isHappenedInSetUserVisibleHintMethod)
        if (isVisibleToUser) {
            LogHelper.logPwdEnter(LOG_PAGENAME)
        } else {
            LogHelper.logPwdExit(LOG_PAGENAME)
        }
    }

    // Implemented by the host; it receives the phone and the trimmed password once the scene's
    // checks pass.
    interface OnFragmentInteractionListener {
        fun onPwdSubmit(phone: String, pwd: String)
    }

    companion object {
        const val LOG_PAGENAME = "Login_Password"

        /**
         * The scene values pick the layout in initView and the submit branch in onClick; a value
         * outside 0 to 3 matches neither when block.
         */
        const val SCENE_LOGIN = 0  // 登录
        const val SCENE_SET_PWD = 1
        const val SCENE_FIND_PWD = 2
        const val SCENE_MODIFY_PWD = 3


        const val ARG_PHONE = "arg_phone"
        const val ARG_SCENE = "arg_scene"

        /**
         * Stores the phone, which may be null, and the scene in the arguments bundle that onCreate
         * reads back.
         */
        fun newInstance(phone: String?, scene: Int): InputPwdFragment {
            val fragment =
                InputPwdFragment()
            val args = Bundle()
            args.putString(ARG_PHONE, phone)
            args.putInt(ARG_SCENE, scene)
            fragment.arguments = args
            return fragment
        }
    }

    // Defaults to 0, which is SCENE_LOGIN, until onCreate reads the arguments.
    private var mScene = 0
    private var mPhone = ""
    // One flag per field; true means the field is masked and shows the hide icon.
    private var isHidePwd = true
    private var isHidePwd2 = true
    private var isHidePwd3 = true
}
