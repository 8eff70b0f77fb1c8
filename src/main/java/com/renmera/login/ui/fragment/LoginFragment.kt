/*
 * Shows a two-page login screen: a ViewPager whose pages come from a FragmentStatePagerAdapter,
 * with page 0 for captcha login and page 1 for password login, tied to an XTabLayout. The phone
 * number passes through newInstance into the arguments, is read into mPhone in onCreate, and is
 * handed to the adapter in initView. initView runs from onViewCreated, after the layout has been
 * inflated in onCreateView, so the synthetic view references resolve. Page changes are only
 * logged.
 */
package com.renmera.login.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.common.business.base.BaseFragment
import com.renmera.commonui.view.xtablayout.XTabLayout
import com.renmera.login.R
import com.renmera.sdk.common.utils.LogUtils
import kotlinx.android.synthetic.main.login_fragment_login.*

class LoginFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    // Empty until onCreate runs, and stays empty when no phone argument was given.
    private var mPhone: String = ""

    companion object {
        /**
         * getCount returns this value; getItem maps 0 to the captcha page and any other position
         * to the password page, so raising it would only repeat the password page.
         */
        const val FRAGMENT_COUNT = 2
        private const val TAG = "LoginFragment"
        private const val ARG_PHONE = "arg_phone"
        /**
         * Stores the phone in the arguments bundle, which the framework restores when the fragment
         * is recreated.
         */
        fun newInstance(phone: String): LoginFragment {

            val arg = Bundle()
            arg.putString(ARG_PHONE, phone)
            val fragment = LoginFragment()
            fragment.arguments = arg
            return fragment

        }

        /**
         * A nested class rather than an inner one, so it holds no reference to the fragment and
         * gets the phone only through its constructor.
         */
        class LoginFragmentPagerAdapter(fm: FragmentManager, private val mPhone: String) : FragmentStatePagerAdapter(fm) {
            override fun getItem(position: Int): Fragment {
                LogUtils.d(TAG, "PagerAdapter getItem: $position")
                when (position) {
                    0 -> return InputCaptchaFragment.newInstance(mPhone, InputCaptchaFragment.SCENE_LOGIN, 0)
                    else -> return InputPwdFragment.newInstance(mPhone, InputPwdFragment.SCENE_LOGIN)
                }
            }
            override fun getCount(): Int {
                return LoginFragment.FRAGMENT_COUNT
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null arguments bundle or a missing key both fall back to "".
        mPhone = arguments?.getString(ARG_PHONE) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView =  inflater.inflate(R.layout.login_fragment_login, container, false)
        // importantForAutofill exists only from API 26, so older devices skip this and keep
        // default autofill behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            contentView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initView() {
        viewpager.addOnPageChangeListener(this)

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        viewpager.adapter = LoginFragmentPagerAdapter(childFragmentManager, mPhone)
        viewpager.currentItem = 0
        xtablayout.tabMode = XTabLayout.MODE_SCROLLABLE
        xtablayout.tabGravity = XTabLayout.GRAVITY_FILL
        // setupWithViewPager builds the tabs from the adapter, so the tab texts below must be set
        // after this call; getTabAt returns null for a missing index, hence the safe calls.
        xtablayout.setupWithViewPager(viewpager) // 将TabLayout和ViewPager关联起来。
        xtablayout.getTabAt(0)?.text = "验证码登录"
        xtablayout.getTabAt(1)?.text = "密码登录"

        val xTabDisplayNum = 2
        xtablayout.setxTabDisplayNum(xTabDisplayNum)

        xtablayout.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: XTabLayout.Tab?) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                tab?.position
            }
        })
        // Hands back navigation to the host activity; if the fragment is detached, activity is
        // null and nothing happens.
        img_back.setOnClickListener {
            activity?.onBackPressed()
        }

    }

    // 页面滚动事件, 这里没有东西
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // Only logs; switching pages triggers no other logic here.
    override fun onPageSelected(position: Int) {
        LogUtils.d(TAG, "onPageSelected: $position")
    }
}
