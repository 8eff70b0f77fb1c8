package com.lanvivia.merchant.main.message

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.common.business.base.AbsTitleActivity
import com.common.business.dialog.CustomDialog
import com.lanvivia.merchant.R
import com.lanvivia.merchant.api.ApiMessage
import com.lanvivia.merchant.main.message.adapter.ShopListAdapter
import com.lanvivia.merchant.main.message.bean.MerchantInfoBean
import com.lanvivia.merchant.main.message.bean.MessageTagResponse
import com.lanvivia.merchant.main.message.bean.MessageTypeResponse
import com.lanvivia.merchant.main.message.bean.ShopListBean
import com.lanvivia.merchant.main.message.viewModel.MessageDetailViewModel
import com.lanvivia.merchant.view.dragBallView.DragBallView
import com.renmera.commonui.view.LKTextView
import com.renmera.commonui.view.RoundLinearLayout
import com.renmera.commonui.view.RoundRelativeLayout
import com.renmera.commonui.view.xtablayout.XTabLayout
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.utils.DisplayUtil
import com.renmera.sdk.common.utils.ToastUtil
import okhttp3.Request
import java.util.regex.Matcher
import java.util.regex.Pattern

class MessageDetailActivity : AbsTitleActivity() {

    var messageType: String? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_message_detail
    }

    lateinit var viewModel: MessageDetailViewModel

    override fun afterCreate(savedInstanceState: Bundle?) {
        parseBundle()
        initView()
        listStoreInfo()
        queryMessageTags()
        queryMessageTitle()
    }

    override fun onNetReload(v: View?) {
        super.onNetReload(v)
        apiCount = 2
        listStoreInfo()
        queryMessageTags()
    }

    var apiCount = 2

    private var unReadNum: Int = 0

    private fun parseBundle() {
        messageType = intent.getStringExtra("msgType")
        var pageTitle = intent.getStringExtra("messageTypeName")
        mTopLayout.visibility = View.GONE
        PAGE_TITLE = pageTitle ?: ""
        findViewById<TextView>(R.id.tv_msg_title).text = PAGE_TITLE
        findViewById<ImageView>(R.id.iv_msg_back).setOnClickListener { finish() }
        findViewById<LKTextView>(R.id.tv_msg_clean).setOnClickListener {
            if (unReadNum > 0) {
                showCleanDialog()
            } else {
                ToastUtil.showShort("当前没有未读消息~")
            }
        }

        viewModel = ViewModelProvider(this).get(MessageDetailViewModel::class.java)
        viewModel.setMessageType(messageType)

    }

    /**
     * tab
     */
    private fun initTabLayout() {
        findViewById<ViewPager>(R.id.viewpager_message).adapter = MessageDetailViewPagerAdapter(supportFragmentManager)
        findViewById<XTabLayout>(R.id.tablayout_model_top).apply {
            this.removeAllTabs()
            this.setTabGravity(XTabLayout.GRAVITY_FILL)
            this.setxTabDisplayNum(3)
            this.setTabMode(XTabLayout.MODE_FIXED)
            this.setupWithViewPager(this@MessageDetailActivity.findViewById<ViewPager>(R.id.viewpager_message))
        }

        val unreadView = LayoutInflater.from(this).inflate(R.layout.tab_unread_msg_xtablayout, null, false)
        val title = unreadView.findViewById<TextView>(R.id.tv_unreadName)
        val num = unreadView.findViewById<DragBallView>(R.id.tv_message_un_read_num)

        findViewById<XTabLayout>(R.id.tablayout_model_top).getTabAt(1)?.customView = unreadView
        num.setUnreadNum(unReadNum)
        num.setOnDragListener(object : DragBallView.OnDragListener {
            override fun onDismiss() {
                cleanUnReadMsg()
            }

            override fun onRestore() {

            }
        })
        this.tvUnread = num
        viewModel.messageReadEvent.observe(this, {
            //数量减一
            num.setUnreadNum(--unReadNum)
        })
        viewModel.unReadNum.observe(this, {
            num.setUnreadNum(it)
            unReadNum = it
        })

        findViewById<XTabLayout>(R.id.tablayout_model_top).addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
                if (tab?.position == 1) {
                    title.setTextColor(Color.parseColor("#969799"))
                }
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                if (tab?.position == 1) {
                    title.setTextColor(Color.parseColor("#FF8800"))
                }
            }
        })

        var index = 0
        try {
            var indexStr = intent.getStringExtra("index")
            indexStr?.let {
                index = Integer.parseInt(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<ViewPager>(R.id.viewpager_message).setCurrentItem(index)
    }

    var merchantResponse: MerchantInfoBean? = null

    private fun initView() {
        findViewById<RoundLinearLayout>(R.id.layout_search_shop).setRadius(DisplayUtil.dip2px(4))
        findViewById<RoundRelativeLayout>(R.id.layout_select_radius).setRadius(DisplayUtil.dip2px(8))
        findViewById<LinearLayout>(R.id.layout_select_store).setOnClickListener {
            if (findViewById<FrameLayout>(R.id.layout_select_model).visibility == View.VISIBLE) {
                findViewById<FrameLayout>(R.id.layout_select_model).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_select_triangle_dow).rotation = 0f
            } else {
                findViewById<FrameLayout>(R.id.layout_select_model).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_select_triangle_dow).rotation = 180f
            }
        }

        findViewById<FrameLayout>(R.id.layout_select_model).setOnClickListener {
            findViewById<FrameLayout>(R.id.layout_select_model).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_select_triangle_dow).rotation = 0f
        }

        if ("appraise".equals(messageType)) {
            findViewById<LinearLayout>(R.id.layout_select_store).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_message_detail_merchant).text = "全部门店"
            findViewById<RoundLinearLayout>(R.id.layout_rv_shop).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_search_shops).layoutManager = LinearLayoutManager(this@MessageDetailActivity)
            searchShopAdapter = ShopListAdapter(this, object : ShopListAdapter.OnSelectLabel {
                override fun onSelect(shopBean: ShopListBean) {
                    findViewById<FrameLayout>(R.id.layout_select_model).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.iv_select_triangle_dow).rotation = 0f
                    findViewById<TextView>(R.id.tv_message_detail_merchant).text = shopBean.getOrganizationName()
                    viewModel.storeId.postValue(shopBean.getStoreId() ?: "")
                    viewModel.onSelectEvent.value = ""
                    viewModel.queryMessageUnreadNumByType(shopBean.getStoreId() ?: "")
                }
            })
            findViewById<RecyclerView>(R.id.rv_search_shops).adapter = searchShopAdapter
            findViewById<EditText>(R.id.edit_search_shop).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(edit: Editable?) {
                    if (edit != null && edit.length > 0) {
                        findViewById<LinearLayout>(R.id.layout_shop_merchants).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_search_shops).visibility = View.VISIBLE
                        val sList = keywordSearchForStore(edit.toString())
                        searchShopAdapter?.setData(sList, true)
                    } else {
                        findViewById<LinearLayout>(R.id.layout_shop_merchants).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rv_search_shops).visibility = View.GONE
                    }
                }
            })
            findViewById<RecyclerView>(R.id.rv_shop_shops).layoutManager = LinearLayoutManager(this@MessageDetailActivity)
            shopAdapter = ShopListAdapter(this, object : ShopListAdapter.OnSelectLabel {
                override fun onSelect(shopBean: ShopListBean) {
                    findViewById<FrameLayout>(R.id.layout_select_model).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.iv_select_triangle_dow).rotation = 0f
                    findViewById<TextView>(R.id.tv_message_detail_merchant).text = shopBean.getOrganizationName()
                    viewModel.storeId.postValue(shopBean.getStoreId() ?: "")
                    viewModel.onSelectEvent.value = ""
                    viewModel.queryMessageUnreadNumByType(shopBean.getStoreId() ?: "")
                }
            })
            findViewById<RecyclerView>(R.id.rv_shop_shops).adapter = shopAdapter

        } else {
            findViewById<LinearLayout>(R.id.layout_select_store).visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.layout_rv_shop).visibility = View.GONE
        }
    }

    private fun listStoreInfo() {
        pend(ApiMessage.listStoreInfo(object : ApiRequestCallBack<MerchantInfoBean>() {
            override fun onSuccess(response: MerchantInfoBean) {
                merchantResponse = response
                if ("appraise".equals(messageType)) {
                    if (merchantResponse?.data.isNullOrEmpty()) {
                        findViewById<LinearLayout>(R.id.layout_select_store).visibility = View.GONE
                    } else {
                        if (merchantResponse?.data?.size == 1) {
                            findViewById<LinearLayout>(R.id.layout_select_store).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.layout_select_store).visibility = View.VISIBLE
                        }
                        allShopList.clear()
                        response.data!!.add(0, ShopListBean(true, null, "全部门店", null, null, null, null, null, null))
                        for (i in 0 until response.data!!.size) {
                            allShopList.add(response.data!!.get(i).copy())
                        }
                        shopAdapter?.setData(response.data!!, true)
                    }
                }
                completeNet()
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                showPageErrorView()
            }

            override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
                showNetErrorView()
            }
        }))
    }

    var allShopList: ArrayList<ShopListBean> = ArrayList()

    var searchShopAdapter: ShopListAdapter? = null

    var shopAdapter: ShopListAdapter? = null

    fun keywordSearchForStore(keyword: String): ArrayList<ShopListBean> {
        var result: ArrayList<ShopListBean> = ArrayList()
        for (shop in allShopList) {
            if (compileKeyWord(shop.getOrganizationName(), keyword)) {
                result.add(shop)
            }
        }
        return result
    }

    private fun compileKeyWord(word: String, keyWord: String): Boolean {
        // the keyword is matched as literal text
        val quotedKeyWord = Pattern.quote(keyWord)
        var p: Pattern = Pattern.compile(quotedKeyWord);
        var m: Matcher = p.matcher(word);
        return m.find();
    }

    /**
     * 清除所以未读消息
     */
    private fun cleanUnReadMsg() {
        pend(ApiMessage.updateAllMessageReadStatus(messageType, object : ApiRequestCallBack<String>() {
            override fun onSuccess(response: String?) {
                unReadNum = 0
                tvUnread?.setUnreadNum(0)
                viewModel.notifyClearAll.postValue(true)
                ToastUtil.showShort("已读成功")
            }

            override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
                tvUnread?.setUnreadNum(unReadNum)
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                tvUnread?.setUnreadNum(unReadNum)
            }
        }));
    }

    private fun showCleanDialog() {
        val dialog = CustomDialog(this, CustomDialog.NORMAL_TYPE)
        dialog.show()
        dialog.setTitle("确认已读所有消息吗？")
        dialog.setContent("一键已读所有消息，有可能会错失重要消息哦~")
        dialog.setConfirmText("确认已读")
        dialog.setCancelText("取消")
        dialog.setConfirmListener { view, customDialog -> cleanUnReadMsg() }
    }

    private var tvUnread: DragBallView? = null

    class MessageDetailViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        var titles: Array<String> = arrayOf("全部", "未读", "已读")

        override fun getItem(position: Int): Fragment {
            var isRead: String? = null
            if (position == 2) {
                isRead = "1"
            } else if (position == 1) {
                isRead = "0"
            }
            return MessageDetailListFragment.newInstance(isRead)
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

    private fun queryMessageTags() {
        pend(ApiMessage.queryMessageTags(messageType, object : ApiRequestCallBack<MessageTagResponse>() {
            override fun onSuccess(response: MessageTagResponse?) {
                viewModel.setMessageTags(response!!.data)
                if (!viewModel.getMessageTags().isNullOrEmpty()) {
                    viewModel.getMessageTags()?.get(0)?.isSelect = true
                }
                completeNet()
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                showPageErrorView()
            }

            override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
                showNetErrorView()
            }

        }))
    }

    private fun completeNet() {
        apiCount--;
        if (apiCount == 0) {
            initTabLayout()
            showContentView()
        }
    }

    private fun queryMessageTitle() {
        pend(ApiMessage.queryMessageTypeList(object : ApiRequestCallBack<MessageTypeResponse>() {

            override fun onSuccess(response: MessageTypeResponse?) {
                if (!TextUtils.isEmpty(messageType) && response != null) {
                    val responseData = response.getData();
                    if (null != responseData) {
                        for (datum in responseData!!) {
                            if (messageType == datum.getMessageType()) {
                                findViewById<TextView>(R.id.tv_msg_title).text = datum.getMessageTypeName()
                            }
                        }
                    }
                }
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
            }

            override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
            }

        }))

    }

    companion object {
        const val UNREAD_NUM = "unread_num"

        var PAGE_TITLE = ""
    }
}
