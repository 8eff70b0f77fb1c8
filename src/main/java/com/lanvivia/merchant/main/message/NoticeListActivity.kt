/*
 * Pages through announcements via ApiMessage.queryNoticeList into NoticeListAdapter. Every request
 * goes through loadPage, which is called from afterCreate, by the scroll listener and by
 * onNetReload. isLoading and isLastPage decide whether it sends anything. Page 1 replaces the data
 * and stores its first id under MainActivity.SP_NOTICE_READ_ID. Later pages are appended, and
 * their errors leave the list unchanged.
 */
package com.lanvivia.merchant.main.message

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.business.base.AbsTitleActivity
import com.lanvivia.merchant.R
import com.lanvivia.merchant.api.ApiMessage
import com.lanvivia.merchant.main.MainActivity
import com.lanvivia.merchant.main.message.adapter.NoticeListAdapter
import com.lanvivia.merchant.main.message.bean.NoticeListBean
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.manager.SharedPreferencesManager
import okhttp3.Request

/**
 * 公告列表（消息页的公告入口打开）：每页 20 条，滑到底加载下一页，最后一页后加页脚。
 * 看过第一页即把最新一条记为已读，主页的新公告红点随之消失。
 */
class NoticeListActivity : AbsTitleActivity() {

    private lateinit var adapter: NoticeListAdapter
    /**
     * Advanced only in onSuccess, so after a failed page the next downward scroll asks for the
     * same page again.
     */
    private var currentPage = 1
    private var isLastPage = false
    /**
     * Blocks overlapping requests, because onScrolled fires repeatedly while the last row stays
     * visible; every callback path clears it.
     */
    private var isLoading = false

    override fun getContentViewId(): Int = R.layout.activity_notice_list

    override fun afterCreate(savedInstanceState: Bundle?) {
        mTopLayout.setTitle("公告")
        adapter = NoticeListAdapter(this)
        val list = findViewById<RecyclerView>(R.id.rv_notice)
        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Example: with 20 rows, scrolling down until position 19 is visible requests page
                // currentPage + 1; upward scrolls (dy <= 0) never load.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    loadPage(currentPage + 1)
                }
            }
        })
        loadPage(1)
    }

    override fun onNetReload(v: android.view.View?) {
        super.onNetReload(v)
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        // isLastPage blocks only pages above 1, so a reload of page 1 goes through once no request
        // is pending.
        if (isLoading || (page > 1 && isLastPage)) {
            return
        }
        isLoading = true
        pend(ApiMessage.queryNoticeList(page, object : ApiRequestCallBack<NoticeListBean>() {
            override fun onSuccess(response: NoticeListBean?) {
                isLoading = false
                val data = response?.data
                currentPage = page
                // A short page ends the list: 20 items means more may follow, while 7 items or a
                // null list marks this as the last page.
                isLastPage = data == null || data.size < 20
                if (page == 1) {
                    adapter.setData(data)
                    data?.firstOrNull()?.id?.let {
                        SharedPreferencesManager.getInstance().setString(MainActivity.SP_NOTICE_READ_ID, it)
                    }
                } else {
                    adapter.addData(data)
                }
                adapter.notifyDataSetChanged()
                // Returning here skips the footer and showContentView, so an empty first page
                // keeps the empty view.
                if (page == 1 && data.isNullOrEmpty()) {
                    showEmptyView(R.drawable.ic_message_empty_default, "暂无公告")
                    return
                }
                if (isLastPage) {
                    adapter.addFooter()
                }
                showContentView()
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                isLoading = false
                if (page == 1) showPageErrorView()
            }

            override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
                isLoading = false
                if (page == 1) showNetErrorView()
            }
        }))
    }
}
