/*
 * Fragment that collects a phone number for one of four scenes, which arrive through newInstance
 * and set the title and tip text. While the user types, next is enabled only for non-empty text
 * that FuncUtils.isPhoneNum accepts. Tapping next trims the input, checks it again and hands the
 * number and scene to the host Activity. The host must implement OnFragmentInteractionListener,
 * and it is held only between onAttach and onDetach.
 */
package com.renmera.login.ui.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.common.business.base.BaseFragment
import com.common.business.utils.ClickUtil
import com.common.business.utils.FuncUtils
import com.renmera.login.R
import kotlinx.android.synthetic.main.login_fragment_input_phone_pure.*

class InputPhoneFragment : BaseFragment() {


    // Read from ARG_SCENE and stays 0 without arguments. No branch in initView matches 0, so the
    // layout's own title shows and the tip stays hidden.
    private var mScene:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mScene =   it.getInt(ARG_SCENE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.login_fragment_input_phone_pure, container, false).apply {

            // Excluding the whole view tree from autofill needs API 26, hence the version check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initView() {
        img_back.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        // Tests the raw text while typing, whereas onClick trims it before its own check.
        edit_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(phone: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (TextUtils.isEmpty(phone)) {
                    btn_next.isEnabled = false
                } else {
                    btn_next.isEnabled = FuncUtils.isPhoneNum(phone.toString())
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }


        })

        // Set after the watcher is attached, so the watcher runs on empty text and next starts
        // disabled.
        edit_phone.setText("")

        // Hidden by default. Only the new-number and third-party scenes show it, and the
        // third-party scene keeps the layout's text.
        tv_bind_tip.visibility =View.GONE
        when(mScene){
            SCENE_MODIFY_PHONE_OLD_NUM->{
                tv_title.text="输入原手机号"
            }
            SCENE_MODIFY_PHONE_NEW_NUM->{
                tv_title.text="输入新的手机号"
                tv_bind_tip.visibility =View.VISIBLE
                tv_bind_tip.text = "请输入新的手机号，更换成功过后下次登录可使用新的手机号"
            }
            SCENE_THIRD_COMPLETE_INFO->{
                tv_title.text="绑定手机号"
                tv_bind_tip.visibility =View.VISIBLE
            }
            SCENE_UNBIND_THIRDPART_ACCOUNT->{
                tv_title.text="输入手机号"
            }
        }
    }

    // Cleared in onDetach so the Activity is not held after the fragment leaves it.
    private var mListener: OnFragmentInteractionListener? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            // Fails on attach, so a host without the interface never reaches the submit path.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * 宿主 Activity 接收提交的手机号及场景
     */
    interface OnFragmentInteractionListener {
         fun onPhoneNumberSubmit(phone: String, scene:Int)
    }

    override fun onClick(v: View) {
        // Ignores taps that ClickUtil treats as rapid repeats, so one press submits once.
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        val id = v.id
        if (id == R.id.btn_next) {
            val mobile = removeSpace(edit_phone.text.toString())
            if (TextUtils.isEmpty(mobile)) {
                FuncUtils.TipError(activity, "手机号不能为空")
                return
            }

            if (!FuncUtils.isPhoneNum(mobile)) {
                FuncUtils.TipError(activity, "请输入正确的手机号")
                return
            }

            // The scene goes with the number so the host can tell which flow is submitting.
            if (mListener != null) {
                mListener!!.onPhoneNumberSubmit(mobile, mScene)
            }

        } else if (id == R.id.img_back) {
            if (activity != null) {
                activity!!.onBackPressed()
            }
        }
    }

    // Strips characters at or below the space code from both ends. Pass 0 moves start forward past
    // them, and pass 1 moves end back. For " 12 ", start ends at 1 and end at 2, giving "12".
    // Empty or all-blank input leaves start at end + 1 and returns an empty string.
    private fun removeSpace(phone: String): String {
        var phone1 = phone
        var start = 0
        var end = phone1.length - 1
        for (temp in 0..1) {
            var flag = false
            while (start <= end) {
                val index = if (temp == 0) start else end
                if (phone1[index] <= ' ') {
                    if (temp == 0) {
                        start++
                    } else {
                        end--
                    }
                } else {
                    flag = true
                }
                if (flag) {
                    break
                }
            }
        }
        phone1 = phone1.subSequence(start, end + 1).toString()
        return phone1
    }

    companion object {

        const val SCENE_MODIFY_PHONE_OLD_NUM:Int = 1;//输入原手机号
        const val SCENE_MODIFY_PHONE_NEW_NUM:Int=2; //修改原手机号 输入新的手机号
        /***
         * 三方登录  补全用户信息 输入手机号
         */
        const val SCENE_THIRD_COMPLETE_INFO = 3

        /***
         * 解绑三方账号  输入手机号
         */
        const val SCENE_UNBIND_THIRDPART_ACCOUNT = 4

        const val ARG_SCENE = "arg_scene"

        /**
         * The scene is kept in arguments, so it survives fragment recreation and is read back in
         * onCreate.
         */
        fun newInstance(scene: Int): InputPhoneFragment = InputPhoneFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_SCENE, scene)
            }
        }
    }

}
