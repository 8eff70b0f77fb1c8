/*
 * Builds one page fragment per tab by reflection from a given class and serves them to a
 * FragmentPagerAdapter, with page titles of the form name(count). setData must run before paging,
 * because the page count comes from the tab list and the pages come from the fragment list, and
 * the one loop fills them together. Each GalleryFragment or BrowseGSYFragment gets its own copy of
 * the request parameters, carrying that tab's id. For BrowseGSYFragment, position is reset to 0
 * unless the tab matches the tab id in the incoming parameters.
 */
package com.renmera.gallery.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.common.business.base.AbsFragment
import com.renmera.gallery.model.api.ReqParamsGroupCourse
import com.renmera.gallery.model.bean.GalleryBean.Tab
import com.renmera.gallery.ui.fragment.BrowseGSYFragment
import com.renmera.gallery.ui.fragment.GalleryFragment

/**
 * 详情 fragment 适配器
 */
class GalleryFragmentAdapter<T : AbsFragment>(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var mTabs: ArrayList<Tab> = ArrayList()

    /**
     * fragment 数据源
     */
    private var fragments: ArrayList<T> = ArrayList()

    fun getCurrentTab(position: Int): Int {
        return mTabs[position].tabId
    }

    /**
     * 获取 fragment 数量
     */
    override fun getCount(): Int {
        return mTabs.size
    }

    /**
     * 获取当前 fragment
     */
    override fun getItem(position: Int): Fragment {
        // The index lines up with mTabs because setData adds exactly one fragment per tab, in the
        // same order.
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        val tab = mTabs[position]
        // For example, tabName "Photos" and num 12 give the title "Photos(12)".
        return StringBuilder().append(tab.tabName).append("(").append(tab.num).append(")")
    }

    fun setData(reqParams: ReqParamsGroupCourse, tabs: ArrayList<Tab>, clazz: Class<T>) {
        mTabs = tabs
        fragments.clear()
        for (tab in tabs) {
            // The class must have a no-argument constructor; isAccessible lets a private one be
            // used.
            val declaredConstructor = clazz.getDeclaredConstructor()
            declaredConstructor.isAccessible = true
            val fragment = declaredConstructor.newInstance()
            if (fragment is GalleryFragment) {
                ReqParamsGroupCourse().apply {
                    clone(reqParams)
                    tabId = tab.tabId
                }.let {
                    fragment.mReqParams = it
                }
            } else if (fragment is BrowseGSYFragment) {
                ReqParamsGroupCourse().apply {
                    clone(reqParams)
                    // clone copied the incoming tabId, so only the tab that was already selected
                    // keeps its position, and every other tab starts at 0.
                    if (tabId != tab.tabId) {  // 切换 tab 时，重置 position 为 0
                        position = 0
                    }
                    tabId = tab.tabId
                }.let {
                    fragment.mReqParams = it
                }
            }
            fragments.add(fragment)
        }
        notifyDataSetChanged()
    }
}
