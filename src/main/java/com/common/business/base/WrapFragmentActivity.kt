/*
 * Hosts any Fragment named by class in the launching intent, under a title bar.
 * gotoFragmentActivity stores the class name and an optional argument bundle in the intent.
 * onCreate finds the views and adds the fragment only on a fresh start, since on restore the
 * FragmentManager recreates it. It then sets the title from the bundle's OUT_TITLE.
 */
package com.common.business.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.common.business.R
import com.renmera.commonui.view.TopLayout

/**
 * 承载任意Fragment的Activity
 *
 */
class WrapFragmentActivity : BaseActivity() {
    var top_layout: TopLayout? = null
    var fragment_container: FrameLayout? = null
    var args: Bundle? = null
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.commonbns_activity_wrap_fragment)
        initView()
        setFragment(savedInstanceState)
        init()
    }

    fun initView() {
        top_layout = findViewById(R.id.top_layout)
        fragment_container = findViewById(R.id.fragment_container)
    }

    fun setFragment(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            try {
                // Reflection needs a public no-argument constructor. A missing or wrong class
                // name, or a class that is not a Fragment, is caught and logged, and the container
                // stays empty.
                val fragment = Class.forName(intent.getStringExtra(KEY_FRAGMENT_CLASS)).newInstance() as Fragment
                args = intent.getBundleExtra(KEY_FRAGMENT_ARGUMENTS)
                if (args != null) {
                    fragment.arguments = args
                }
                val manager = supportFragmentManager
                val tran = manager.beginTransaction()
                tran.add(R.id.fragment_container, fragment)
                // Allows the commit even if the activity's state has already been saved.
                tran.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The title is set only when arguments exist, and a missing or empty title becomes "". Without
     * arguments the title keeps the layout's own value.
     */
    fun init() {
        args = intent.getBundleExtra(KEY_FRAGMENT_ARGUMENTS)
        if (args != null) {
            val title = args!!.getString(OUT_TITLE)
            if (!TextUtils.isEmpty(title)) {
                top_layout?.setTitle(title)
            } else {
                top_layout?.setTitle("")
            }
        }
    }

    companion object {
        const val KEY_FRAGMENT_CLASS = "FRAGMENT_CLASS"
        const val KEY_FRAGMENT_ARGUMENTS = "arguments"

        /**
         * 标题
         */
        const val OUT_TITLE = "out_title"
        fun gotoFragmentActivity(context: Context, fragmentClass: Class<out Fragment?>, args: Bundle?) {
            val intent = Intent(context, WrapFragmentActivity::class.java)
            if (args != null) {
                intent.putExtra(KEY_FRAGMENT_ARGUMENTS, args)
            }
            // The class is passed by name, because an intent extra holds a String. setFragment
            // turns it back into a class with Class.forName.
            intent.putExtra(KEY_FRAGMENT_CLASS, fragmentClass.name)
            context.startActivity(intent)
        }

        fun gotoFragmentActivity(context: Context, fragmentClass: Class<out Fragment?>) {
            gotoFragmentActivity(context, fragmentClass, null)
        }
    }
}
