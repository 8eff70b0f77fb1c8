/*
 * Shows a paged list of messages, filtered by the read status passed in the arguments, by a tag
 * picked in a horizontal label strip, and by the message type and store id taken from an
 * activity-scoped view model. onCreateView builds the views once, wires up the observers and
 * starts the first request. reloadData resets to page 1 and calls queryMessagePage, whose callback
 * either replaces or appends the adapter data and switches the LoadSir state view. Scrolling to
 * the end through LoadMoreWrapper moves pageIndex forward. Pull-to-refresh, label taps, store id
 * changes and clear-all events all restart from page 1. The callbacks and these triggers share
 * pageIndex, isLastPage and isLoadingMore.
 */
package com.lanvivia.merchant.main.message

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.common.business.base.BaseFragment
import com.lanvivia.merchant.R
import com.lanvivia.merchant.api.ApiMessage
import com.lanvivia.merchant.main.message.adapter.MessageDetailListAdapter
import com.lanvivia.merchant.main.message.bean.MessageListResponse
import com.lanvivia.merchant.main.message.bean.MessageTagResponse
import com.lanvivia.merchant.main.message.bean.MessageTypeEnum
import com.lanvivia.merchant.main.message.viewModel.MessageDetailViewModel
import com.lanvivia.merchant.view.LoadMoreWrapper
import com.renmera.commonui.loadsir.LoadSirUtil
import com.renmera.commonui.loadsir.callback.EmptyCallback
import com.renmera.commonui.loadsir.callback.ErrorCallback
import com.renmera.commonui.loadsir.callback.LoadingCallback
import com.renmera.commonui.loadsir.callback.TimeoutCallback
import com.renmera.commonui.loadsir.core.LoadService
import com.renmera.commonui.loadsir.core.LoadSir
import com.renmera.commonui.view.RoundRelativeLayout
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.utils.DisplayUtil
import okhttp3.Request

class MessageDetailListFragment : BaseFragment() {
    var rv_label: RecyclerView? = null
    var layout_labels: FrameLayout? = null

    var rv_data: RecyclerView? = null
    var listDataAdapter: MessageDetailListAdapter? = null
    var labelAdapter: LabelAdapter? = null
    var mLoadMoreWrapper: LoadMoreWrapper? = null
    var mMainView: ViewGroup? = null
    var mBaseLoadService: LoadService<*>? = null


    var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * One-based page number sent with each request; reloadData resets it to 1, onLoadMore
     * increments it, and a failed later page rolls it back.
     */
    var pageIndex = 1
    /**
     * A response with fewer items than this marks the last page.
     */
    val pageSize = 20
    var labelList: List<MessageTagResponse.Data>? = null

    /**
     * Stays null until a label is tapped, so the first requests carry no messageTag filter.
     */
    var messageTag: String? = null
    /**
     * Read from the arguments; when it equals "0", each successful response also publishes the
     * total count as the unread number.
     */
    var readStatus: String? = null

    /**
     * isLastPage is recomputed on each successful response, and isLoadingMore is cleared in every
     * callback.
     */
    var isLastPage = false
    var isLoadingMore = false
    var viewModel: MessageDetailViewModel? = null
    var storeId: String? = null

    companion object{

        /**
         * Stores readStatus under the "readStatus" key that parseBundle reads back; a null value
         * means no readStatus filter is sent.
         */
        fun newInstance(readStatus:String?):MessageDetailListFragment{

            val bundle = Bundle()
            bundle.putString("readStatus",readStatus)

            val fragment = MessageDetailListFragment()
            fragment.arguments = bundle
            return fragment
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // All setup runs only while mRootView is null, so a later call returns the same root
        // without registering observers again or sending another request.
        if (mRootView == null) {
            mRootView =
                inflater.inflate(R.layout.fragment_message_detail_list, container, false)
            val layout = mRootView.findViewById<FrameLayout>(R.id.content_view)
            // The list area is built in code: a SwipeRefreshLayout that holds the data
            // RecyclerView, which is then placed into content_view.
            if (mMainView == null) {
                swipeRefreshLayout = SwipeRefreshLayout(requireActivity())
                rv_data = RecyclerView(requireActivity())
                swipeRefreshLayout?.addView(
                    rv_data,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                // The 16dp top padding with clipToPadding off lets items scroll through the
                // padding instead of being cut off at it.
                rv_data?.clipToPadding = false
                rv_data?.setPadding(0, DisplayUtil.dip2px(16), 0, 0)

                mMainView = swipeRefreshLayout
            }

            mMainView?.apply {
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layout.addView(this, params)
                // The state views are registered on the swipe layout and start in the loading
                // state; a retry on them calls onNetReload.
                mBaseLoadService = LoadSir.Builder()
                    .addCallback(LoadingCallback())
                    .addCallback(EmptyCallback.Builder().build())
                    .addCallback(ErrorCallback())
                    .addCallback(TimeoutCallback())
                    .setDefaultCallback(LoadingCallback::class.java)
                    .build().register(this, true) { view ->
                        onNetReload(
                            view
                        )
                    }
            }
            // Scoping the view model to the activity shares tags, message type, store id and
            // events with the rest of the activity; with no activity it stays null and every call
            // on it is skipped.
            viewModel = activity?.let {
                ViewModelProvider(it).get(MessageDetailViewModel::class.java)
            }

            // The tag list is read once here, before initLabelRv hands it to the label adapter.
            labelList = viewModel?.getMessageTags()

            // Must run before the first reloadData so that readStatus is part of the first
            // request.
            parseBundle()

            initView()
            initListRv()
            initLabelRv()


            // The activity is the lifecycle owner, so these observers follow the activity rather
            // than this fragment's view. A read event marks only the first item with a matching
            // non-null messageId as read and redraws it, without fetching again.
            viewModel?.getMessageReadEvent()?.observe(requireActivity(), Observer { messageId ->
                // 只更新一条数据，不刷新列表
                var data: MessageListResponse.Data? =  listDataAdapter?.list?.firstOrNull {
                    it.messageId!=null && it.messageId == messageId
                }
                if(data!=null){
                    data!!.readStatus = MessageTypeEnum.READ_STATUS_READ;
                    mLoadMoreWrapper?.notifyDataSetChanged()
                }

            })
            // Only a true value triggers a reload, which shows the loading view and fetches page
            // 1; false is ignored.
            viewModel?.getNotifyClearAll()?.observe(requireActivity(), Observer {
                if(it){
                    // 全部清空
                    onNetReload(null)
                }
            })

            // Each store id emission is saved for the next request and restarts the list from page
            // 1.
            viewModel?.getStoreId()?.observe(requireActivity(), Observer {
                storeId =it
                reloadData()
            })

            // The first request uses whatever storeId holds at this point; while it is null or
            // empty, no storeId key is sent.
            reloadData()
        }

        return mRootView
    }

    /**
     * Setting page 1 makes the next successful response replace the adapter data instead of
     * appending to it.
     */
    private fun reloadData() {
        pageIndex = 1
        queryMessagePage()
    }

    /**
     * The view argument is not used; this is reached from the LoadSir retry and from the clear-all
     * event.
     */
    fun onNetReload(v:View?){
        LoadSirUtil.showLoadingView(mBaseLoadService)
        reloadData()
    }

    /******* View  **/
    private fun parseBundle(){
        readStatus = arguments?.getString("readStatus")
    }

    private fun initView() {
        rv_label = mRootView?.findViewById(R.id.rv_label)
        layout_labels = mRootView?.findViewById(R.id.layout_labels)
        // A pull reloads page 1 with the current filters, and every callback turns the spinner
        // off.
        swipeRefreshLayout?.setEnabled(true)
        swipeRefreshLayout?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            reloadData()
        })
    }

    /**
     * Picking a label stores its messageTag and reloads page 1; the strip is hidden when the tag
     * list is null or empty.
     */
    private fun initLabelRv() {
        rv_label?.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        labelAdapter = LabelAdapter(activity)
        rv_label?.adapter = labelAdapter
        labelAdapter?.setData(labelList, object : OnSelectLabel {
            override fun onSelect(labelBean: MessageTagResponse.Data) {
                messageTag = labelBean.messageTag
                reloadData()
            }
        })

        if(labelList.isNullOrEmpty()){
            layout_labels?.visibility = View.GONE
        }else{
            layout_labels?.visibility = View.VISIBLE
        }
    }

    /**
     * The RecyclerView's adapter is the wrapper, so data changes are announced through
     * mLoadMoreWrapper rather than through listDataAdapter.
     */
    private fun initListRv() {
        rv_data?.layoutManager = LinearLayoutManager(activity)
        listDataAdapter = MessageDetailListAdapter(activity, viewModel)
        // 使用LoadMoreWrapper
        mLoadMoreWrapper = LoadMoreWrapper(activity, listDataAdapter)
        listDataAdapter?.mLoadMoreWrapper = mLoadMoreWrapper
        // 设置LoadMoreWrapper给RecyclerView
        rv_data?.adapter = mLoadMoreWrapper

        // 加载更多监听
        mLoadMoreWrapper?.setOnLoadListener(object : LoadMoreWrapper.OnLoadListener {
            override fun onLoadMore() {
                // This stops a second page request from starting while one is in flight.
                if (isLoadingMore) {
                    return
                }
                if (isLastPage) {
                    mLoadMoreWrapper?.showLoadComplete()
                    return
                }
                isLoadingMore = true
                // The page is advanced before the request so queryMessagePage sends the new
                // number: for example, 1 becomes 2, and a failure sets it back to 1.
                pageIndex++
                queryMessagePage()
                mLoadMoreWrapper?.showLoadMore()
            }
            override fun onRetry() {
            }
        })
    }


    // DEAL DATA
    fun queryMessagePage(){
        // No request is made before the root view exists.
        if(mRootView==null){
            return
        }
        // The page is captured so the callbacks can drop stale replies. For example, a load-more
        // sends page 3, then a pull-to-refresh sets pageIndex to 1; when page 3 arrives, 3 != 1,
        // so it is ignored.
        val requestPage = pageIndex
        val paramsMap = HashMap<String, Any>()
        // Each filter is added only when it is non-empty, so an absent key means that filter is
        // not applied.
        val messageType = viewModel?.getMessageType()
        if(!TextUtils.isEmpty(messageType)){
            paramsMap.put("messageType",messageType!!)
        }
        if(!TextUtils.isEmpty(messageTag)){
            paramsMap.put("messageTag",  messageTag!!)
        }
        if(!TextUtils.isEmpty(readStatus)){
            paramsMap.put("readStatus", readStatus!!)
        }
        if(!TextUtils.isEmpty(storeId)){
            paramsMap.put("storeId",storeId?:"")
        }

        pend(
            ApiMessage.queryMessagePage(pageIndex,pageSize,paramsMap,
                object : ApiRequestCallBack<MessageListResponse>() {
                    override fun onSuccess(netModel: MessageListResponse?) {
                        if (requestPage != pageIndex) {
                            return
                        }
                        swipeRefreshLayout?.setRefreshing(false)
                        // Full pages keep paging open. For example, 20 items means more may
                        // follow, while 7 items, an empty list or a null list means this is the
                        // last page.
                        isLastPage = netModel?.data.isNullOrEmpty() || netModel!!.data!!.size<pageSize
                        isLoadingMore = false
                        if (isLastPage) {
                            mLoadMoreWrapper?.showLoadComplete()
                        }

                        // Page 1 replaces the list and later pages append to it.
                        if (pageIndex == 1) {
                            listDataAdapter!!.setData(netModel?.data)
                        } else {
                            listDataAdapter!!.addData(netModel?.data)
                        }
                        mLoadMoreWrapper?.notifyDataSetChanged()

                        // The empty view appears only when page 1 comes back empty; an empty later
                        // page keeps the list shown with the complete footer.
                        if (pageIndex == 1) {
                            if (netModel?.data.isNullOrEmpty()
                            ) {
                                LoadSirUtil.showEmptyView(
                                    mBaseLoadService,
                                    R.drawable.ic_message_empty_default,
                                    "暂无消息",
                                    null,
                                    null,
                                    null
                                )
                            } else {
                                LoadSirUtil.showSuccessView(
                                    mBaseLoadService
                                )
                            }
                        } else {
                            LoadSirUtil.showSuccessView(mBaseLoadService)
                        }

                        // The total is page.count, or 0 when it is missing; postValue can be
                        // called from any thread.
                        if(readStatus == "0"){
                            viewModel?.getUnReadNum()?.let { it.postValue(netModel?.page?.count?:0) }
                        }
                    }

                    override fun onError(apiResponse: ApiResponse) {
                        super.onError(apiResponse)
                        isLoadingMore = false
                        // The page is rolled back only when a later page failed and is still
                        // current. A failed page 3 sets pageIndex back to 2, so the next load-more
                        // asks for 3 again; a failed page 1 stays at 1.
                        if (requestPage > 1 && requestPage == pageIndex) {
                            pageIndex--
                        }
                        swipeRefreshLayout?.setRefreshing(false)
                        LoadSirUtil.showPageErrorView(mBaseLoadService)
                    }

                    // Handled like onError, except that the network error view is shown instead of
                    // the page error view.
                    override fun onFailure(apiRequest: ApiRequest, callback: ApiRequestCallBack<*>, request: Request) {
                        super.onFailure(apiRequest, callback, request)
                        isLoadingMore = false
                        if (requestPage > 1 && requestPage == pageIndex) {
                            pageIndex--
                        }
                        swipeRefreshLayout?.setRefreshing(false)
                        LoadSirUtil.showNetErrorView(mBaseLoadService)
                    }

                }
            )
        )
    }


    // 标签列表
    class LabelAdapter(activity: FragmentActivity?) : RecyclerView.Adapter<LabelAdapter.LabelItemHolder>() {
        /**
         * The adapter keeps its own copy, which setData clears and refills; it also replaces the
         * listener.
         */
        var list: ArrayList<MessageTagResponse.Data> = ArrayList<MessageTagResponse.Data>()
        var activity: FragmentActivity? = activity
        var listener:OnSelectLabel? = null

        fun setData(list:List<MessageTagResponse.Data>?, listener: OnSelectLabel) {
            this.listener = listener
            this.list.clear()
            if(list!=null ){
                this.list.addAll(list)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelItemHolder {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.layout_message_detail_label_item, parent, false)

            return LabelItemHolder(view)
        }

        /**
         * Colours follow each item's isSelect flag, and the container corners get a 2dp radius.
         */
        override fun onBindViewHolder(holder: LabelItemHolder, position: Int) {
            val data = list.get(position)
            holder.layout_container.setRadius(DisplayUtil.dip2px(2))
            holder.tv_label.text = data.messageTagName

            if(data.isSelect){
                holder.layout_container.setBackgroundColor(Color.parseColor("#20FF8800"))
                holder.tv_label.setTextColor(Color.parseColor("#FF8800"))
            }else{
                holder.layout_container.setBackgroundColor(Color.parseColor("#F5F6F7"))
                holder.tv_label.setTextColor(Color.parseColor("#666666"))
            }
            // A click marks only the clicked position as selected across the whole list, calls the
            // listener for that item alone, and then rebinds every row to update the colours.
            holder.itemView.setOnClickListener {
                var i = 0
                while (i < list.size) {
                    val data = list[i]
                    data.isSelect = i == position
                    if(i == position){
                        listener?.onSelect(list[i])
                    }
                    i++
                }
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        class LabelItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val layout_container: RoundRelativeLayout = itemView.findViewById(R.id.layout_container)
            val tv_label: TextView = itemView.findViewById(R.id.tv_label)
        }
    }

    /**
     * LabelAdapter uses this to report the tapped tag back to the fragment.
     */
    interface OnSelectLabel{
        fun onSelect(labelBean:MessageTagResponse.Data)
    }

}
