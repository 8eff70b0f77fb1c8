/*
 * A fragment pager adapter that tags each page fragment's root view with VP_VIEW_TAG plus its page
 * position, so that LKWrapHeightViewPager can find the current page's view by tag. instantiateItem
 * records each fragment's position in a weak map. A lifecycle callback registered in init reads
 * that map when the fragment's view is created. setPrimaryItem keeps the primary fragment's view
 * for getCurrentView.
 */
package com.renmera.commonui.view.viewpager

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.WeakHashMap

abstract class LKWrapFragmentPagerAdapter @JvmOverloads constructor(fm: FragmentManager, behavior: Int = FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) : FragmentPagerAdapter(fm, behavior), IPagerAdapter {

    private var mCurrentPosition: Int = 0
    private var mCurrentView: View? = null

    /**
     * Page position of each fragment returned by instantiateItem, read when its view is created.
     */
    private val mPagePositions = WeakHashMap<Fragment, Int>()

    init {
        //fragment 的 view 创建时，按当前实例化的位置给 view 打标签
        val listener = object : FragmentManager.FragmentLifecycleCallbacks(){
                     override fun onFragmentViewCreated(fm: FragmentManager,
                     f: Fragment, v: View, savedInstanceState:  Bundle?) {
                        // A fragment with no recorded position gets the position passed to the
                        // most recent instantiateItem call.
                        val position = mPagePositions[f] ?: mCurrentPosition
                        v.setTag(VPUtils.VP_VIEW_TAG + position)
                       VPUtils.log("listener set tag = $position")
                    }
        }
        //第二个参数:是否同时监听子 FragmentManager 中的 fragment，false 表示不监听
        fm.registerFragmentLifecycleCallbacks(listener,false )
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)

        if (`object` is Fragment) {
            // This is null if the fragment's view has not been created yet.
            mCurrentView = `object`.view
        }
    }

    override fun getCurrentView(): View? {
        return mCurrentView
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        mCurrentPosition = position
        VPUtils.log( "instantiateItem = $position")
        val obj = super.instantiateItem(container, position)
        if (obj is Fragment) {
            mPagePositions[obj] = position
        }
        return obj
    }

    override fun getItem(container: ViewGroup, position: Int): Any {
        // Returns a new placeholder object on every call.
        return Any()
    }
}
