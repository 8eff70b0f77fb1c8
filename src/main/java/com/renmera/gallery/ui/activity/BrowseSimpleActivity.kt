/*
 * Deprecated album browsing page that only inflates its simple layout and shows the content view;
 * initView is empty and setData does nothing more.
 */
package com.renmera.gallery.ui.activity

import android.os.Bundle

import com.common.business.base.AbsActivity
import com.renmera.gallery.R

/**
 * @des 相册浏览页
 */
@Deprecated("已不用，使用LookPictureAct代替")
class BrowseSimpleActivity : AbsActivity() {
    override fun getContentViewId(): Int = R.layout.activity_browse_simple

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setData()
    }
    private fun initView() {

    }
    fun setData() {
        showContentView()
    }
}
