/*
 * Loads the message types and their unread counts on every resume or pull-to-refresh and shows
 * them in a RecyclerView. It pushes the unread total, without announcements, into the
 * activity-scoped MainActivityVM so other parts of the main screen can read it. Dragging a red dot
 * away sends a mark-all-read request for that type, and the list reloads whether the request
 * succeeds or fails.
 */
package com.lanvivia.merchant.main.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.common.business.base.BaseFragment
import com.lanvivia.merchant.R
import com.lanvivia.merchant.api.ApiMessage
import com.lanvivia.merchant.main.MainActivityVM
import com.lanvivia.merchant.main.message.adapter.MessageListAdapter
import com.lanvivia.merchant.main.message.bean.MessageTypeResponse
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.utils.ToastUtil
import okhttp3.Request

/**
 * 主页的消息 tab：各类消息及其未读数（公告是其中 "announcement" 一项），每次回到页面都重新加载；
 * 各类未读数之和交给 MainActivityVM.unReadMsgNum。拖走某类的红点即把该类全部标为已读。
 */
class MessageFragment : BaseFragment() {

    companion object {
        const val TYPE_ANNOUNCEMENT = "announcement"
    }

    private var adapter: MessageListAdapter? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var viewModel: MainActivityVM? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is kept in mRootView and reused when the view is recreated, so the
        // adapter, listeners and ViewModel are set up only once.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_main_message, container, false)
            // Using requireActivity() as the store gives the ViewModel shared with the activity
            // and its other fragments.
            viewModel = ViewModelProvider(requireActivity()).get(MainActivityVM::class.java)
            adapter = MessageListAdapter(requireActivity())
            adapter?.setDismissListener(object : MessageListAdapter.OnDragBallDismissListener {
                override fun onDismiss(messageType: String?, position: Int) {
                    readAll(messageType)
                }
            })
            val list = mRootView.findViewById<RecyclerView>(R.id.rv_message_type)
            list.layoutManager = LinearLayoutManager(requireActivity())
            list.adapter = adapter
            refreshLayout = mRootView.findViewById(R.id.srl_message_type)
            refreshLayout?.setOnRefreshListener { refresh() }
        }
        return mRootView
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    fun refresh() {
        // Guards against calls made before onCreateView has built the views.
        if (mRootView == null) {
            return
        }
        pend(ApiMessage.queryMessageTypeList(object : ApiRequestCallBack<MessageTypeResponse>() {
            override fun onSuccess(response: MessageTypeResponse?) {
                refreshLayout?.isRefreshing = false
                // A null body clears the list and sets the unread total to 0.
                val types = response?.data ?: ArrayList()
                adapter?.setData(types)
                viewModel?.unReadMsgNum?.value = unreadSum(types)
            }

            // On error or failure only the spinner stops; the previous list and unread total stay
            // as they were.
            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                refreshLayout?.isRefreshing = false
            }

            override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
                refreshLayout?.isRefreshing = false
            }
        }))
    }

    /**
     * 各类消息未读数之和（公告不计数，另有红点）
     */
    private fun unreadSum(types: List<MessageTypeResponse.Data>): Int {
        var sum = 0
        for (type in types) {
            if (TYPE_ANNOUNCEMENT != type.messageType) {
                // Example: announcement "5", order "2", system "abc" and a null count sum to 2,
                // since unparseable or null counts add 0.
                sum += type.unReadNum?.toIntOrNull() ?: 0
            }
        }
        return sum
    }

    private fun readAll(messageType: String?) {
        pend(ApiMessage.updateAllMessageReadStatus(messageType, object : ApiRequestCallBack<String>() {
            override fun onSuccess(response: String?) {
                ToastUtil.showShort("已读成功")
                refresh()
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                // Reloading after an error shows the server's unread counts again, so a dot that
                // was dragged away comes back if the server still counts it as unread.
                refresh()
            }
        }))
    }
}
