package com.lanvivia.merchant.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.common.business.base.BaseActivity
import com.common.business.event.ELoginEvent
import com.common.business.event.EMerchantEvent
import com.common.business.router.RouterHelper
import com.common.business.router.UrlRouter
import com.facebook.react.ReactApplication
import com.lanvivia.merchant.AppUnreadUtil
import com.lanvivia.merchant.R
import com.lanvivia.merchant.api.ApiMessage
import com.lanvivia.merchant.app.ConstantsApp
import com.lanvivia.merchant.app.MerchantApplication
import com.lanvivia.merchant.main.message.MessageFragment
import com.lanvivia.merchant.main.message.NoticeListActivity
import com.lanvivia.merchant.main.message.bean.NoticeLatestId
import com.lanvivia.merchant.manager.SoundEvent
import com.lanvivia.merchant.view.dragBallView.DragBallView
import com.renmera.im.constant.ConstantIM
import com.renmera.im.event.IMConnectSuccessEvent
import com.renmera.im.event.IMUnreadChangeEvent
import com.renmera.im.utils.BroadcastManager
import com.renmera.im.utils.IMChatOperateManager
import com.renmera.log.ThirdLog
import com.renmera.net.ApiRequestCallBack
import com.renmera.rn.event.SwitchTabEvent
import com.renmera.rn.utils.RootViewHelper
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.manager.AppManager
import com.renmera.sdk.common.manager.SharedPreferencesManager
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.ToastUtil
import io.rong.imlib.RongIMClient
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * 主页：底部两个 tab，工作台（React Native 的根视图）和消息（消息类型列表，公告为其中一项）。
 * 消息 tab 上显示未读消息数（加上 IM 未读数即桌面角标数）和新公告红点。
 * 打开时处理启动页转来的参数：tab_index、个推点击（scene=getui 的 path_route / message_id）、
 * IM 会话（chat_bundle），以及 ContextUtilsApp 存下的 router_url。
 */
class MainActivity : BaseActivity() {

    companion object {
        const val TAB_HOME = 0
        const val TAB_MESSAGE = 1

        /** 已读过的最新公告 id（NoticeListActivity 写入） */
        const val SP_NOTICE_READ_ID = "notice_latest_read_id"

        private const val TAG_MESSAGE = "main_message"
        private const val IM_CONVERSATION = "/im/conversation"
    }

    private lateinit var viewModel: MainActivityVM

    /** 工作台的 React 实例（应用的 React Native host） */
    private val reactInstanceManager
        get() = (application as? ReactApplication)?.reactNativeHost?.reactInstanceManager
    private var currentTab = TAB_HOME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewModel = ViewModelProvider(this).get(MainActivityVM::class.java)
        BusProvider.getInstance().register(this)

        if (supportFragmentManager.findFragmentByTag(TAG_MESSAGE) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_main_message, MessageFragment(), TAG_MESSAGE)
                .commitNow()
        }
        findViewById<View>(R.id.tab_main_home).setOnClickListener { selectTab(TAB_HOME) }
        findViewById<View>(R.id.tab_main_message).setOnClickListener { selectTab(TAB_MESSAGE) }
        observeUnread()
        selectTab(TAB_HOME)
        handleIntent(intent)
        // 聊天通知点开：OnLineMessageReceiver 转来会话的 targetId 和 type
        BroadcastManager.getInstance(this).addAction(ConstantIM.COACH_ONLINE_MESSAGE_BROADCAST, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                RouterHelper.goRouter(this@MainActivity, IM_CONVERSATION, intent.extras)
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        attachReactRootView()
        reactInstanceManager?.onHostResume(this)
        routeSavedUrl()
        queryLatestNotice()
        // 服务端记有 IM 未读时登录 IM（否则等进入会话时再登录）
        IMChatOperateManager.loginIM(false)
    }

    override fun onPause() {
        super.onPause()
        reactInstanceManager?.onHostPause(this)
    }

    override fun onDestroy() {
        BusProvider.getInstance().unregister(this)
        BroadcastManager.getInstance(this).destroy(ConstantIM.COACH_ONLINE_MESSAGE_BROADCAST)
        reactInstanceManager?.onHostDestroy(this)
        super.onDestroy()
    }

    /**
     * 工作台的 RN 模块打开的页面（选图、拍照等）的结果交给 React
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        reactInstanceManager?.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * 切换 tab；未知的序号不处理
     */
    fun selectTab(index: Int) {
        if (index != TAB_HOME && index != TAB_MESSAGE) {
            return
        }
        currentTab = index
        findViewById<FrameLayout>(R.id.fl_main_home).visibility = if (index == TAB_HOME) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.fl_main_message).visibility = if (index == TAB_MESSAGE) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_tab_home).setTextColor(if (index == TAB_HOME) 0xFFFF8800.toInt() else 0xFF969799.toInt())
        findViewById<TextView>(R.id.tv_tab_message).setTextColor(if (index == TAB_MESSAGE) 0xFFFF8800.toInt() else 0xFF969799.toInt())
    }

    private fun attachReactRootView() {
        if (application !is ReactApplication) {
            return
        }
        val helper = RootViewHelper.getInstance()
        helper.addView(findViewById(R.id.fl_main_home), helper.getReactRootView(this))
    }

    /**
     * 未读消息数 + IM 未读数：消息 tab 的数字和桌面角标；没有未读消息时有新公告则显示红点
     */
    private fun observeUnread() {
        val observer = Observer<Any?> { updateUnread() }
        viewModel.unReadMsgNum.observe(this, observer)
        viewModel.unReadIMCount.observe(this, observer)
        viewModel.unReadNoticeFlag.observe(this, observer)
        viewModel.noticeJump.observe(this, Observer { jump ->
            if (jump == true) {
                viewModel.noticeJump.value = false
                startActivity(Intent(this, NoticeListActivity::class.java))
            }
        })
    }

    private fun updateUnread() {
        val msgNum = viewModel.unReadMsgNum.value ?: 0
        val total = msgNum + (viewModel.unReadIMCount.value ?: 0)
        findViewById<DragBallView>(R.id.main_message_unread).setUnreadNum(total)
        val noticeDot = viewModel.unReadNoticeFlag.value == true && total == 0
        findViewById<View>(R.id.main_notice_dot).visibility = if (noticeDot) View.VISIBLE else View.GONE
        AppUnreadUtil.setAppLogoUnread(this, total)
    }

    /**
     * 最新公告与已读过的不同即有新公告
     */
    private fun queryLatestNotice() {
        pend(ApiMessage.queryLatestNoticeId(object : ApiRequestCallBack<NoticeLatestId>() {
            override fun onSuccess(response: NoticeLatestId?) {
                val latestId = response?.data
                val readId = SharedPreferencesManager.getInstance().getString(SP_NOTICE_READ_ID)
                viewModel.unReadNoticeFlag.value = !TextUtils.isEmpty(latestId) && latestId != readId
            }
        }))
    }

    private fun handleIntent(intent: Intent?) {
        val extras = intent?.extras ?: return
        parseTabIndex(extras.get(ConstantsApp.EXTRA_TAB_INDEX))?.let { selectTab(it) }
        if ("getui".equals(extras.getString("scene", ""), ignoreCase = true)) {
            handlePushClick(extras)
        }
        val chatBundle = extras.getBundle("chat_bundle")
        if (chatBundle != null && !chatBundle.isEmpty) {
            // 离线 IM 消息点开时经启动页转来，启动完成后进入会话
            extras.remove("chat_bundle")
            intent.replaceExtras(extras)
            RouterHelper.goRouter(this, IM_CONVERSATION, chatBundle)
        }
    }

    /**
     * tab_index 可能是 int（ContextUtilsApp）或字符串（路由参数）
     */
    private fun parseTabIndex(value: Any?): Int? {
        return when (value) {
            is Int -> value
            is String -> value.toIntOrNull()
            else -> null
        }
    }

    /**
     * 个推通知点开时 App 未启动：启动完成后打开通知的页面，并把该消息标为已读
     */
    private fun handlePushClick(extras: Bundle) {
        val path = extras.getString("path_route", "")
        val pushId = extras.getString("message_id", "")
        LogUtils.e("MainActivity", "push click: path = $path, message_id = $pushId")
        val track = JSONObject()
        try {
            track.put("push_id", pushId)
            track.put("clicked_to_url", path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ThirdLog.logTrack("AppPushClick", track)
        if (!TextUtils.isEmpty(path)) {
            UrlRouter(this).router(path)
        }
        if (!TextUtils.isEmpty(pushId)) {
            ApiMessage.updateMessageReadStatus(pushId, object : ApiRequestCallBack<String>() {
                override fun onSuccess(response: String?) {
                }
            })
        }
    }

    /**
     * ContextUtilsApp.backToMainActivity 存下的路由：回到主页后打开一次
     */
    private fun routeSavedUrl() {
        val sp = SharedPreferencesManager.getInstance()
        val url = sp.getString(ConstantsApp.EXTRA_ROUTER_URL)
        if (!TextUtils.isEmpty(url)) {
            sp.remove(ConstantsApp.EXTRA_ROUTER_URL)
            UrlRouter(this).router(url)
        }
    }

    @Subscribe
    fun onEvent(event: Any) {
        when (event) {
            is SwitchTabEvent -> selectTab(event.tab_index)
            is IMUnreadChangeEvent, is IMConnectSuccessEvent ->
                viewModel.unReadIMCount.value = RongIMClient.getInstance().totalUnreadCount
            is EMerchantEvent.MerchantSelectEvent -> {
                // 切换了商户：消息按新商户重新加载
                (supportFragmentManager.findFragmentByTag(TAG_MESSAGE) as? MessageFragment)?.refresh()
            }
            is SoundEvent -> playSound(event.fileName)
            is ELoginEvent.LogoutEvent -> logout(false)
            is ELoginEvent.TokenLogoutEvent -> {
                BusProvider.getInstance().removeStickyEvent(event)
                logout(true)
            }
        }
    }

    /**
     * 推送带的提示音：res/raw 下同名的文件
     */
    private fun playSound(fileName: String) {
        val raw = resources.getIdentifier(fileName, "raw", packageName)
        if (raw != 0) {
            MediaPlayer.create(this, raw)?.apply { setOnCompletionListener { it.release() } }?.start()
        }
    }

    private fun logout(kicked: Boolean) {
        if (kicked) {
            ToastUtil.showShort("登录已失效，请重新登录")
        }
        MerchantApplication.doUserLogout()
        RouterHelper.goToLogin(this, javaClass.simpleName)
        AppManager.getAppManager().finishAllActivity() // with the pages over it (账号设置, 设置)
    }
}
