/*
 * Tags Android views with node codes and property data, and routes each call to an
 * ActivityContainer for the activity that hosts the view. Every public method except install and
 * getActivityContainerByContext returns early until install has set sdkEnable. The view-binding
 * and data methods also reject calls off the main thread. They then resolve the activity from the
 * view's context and fetch or create its container through getActivityContainerByContext. That
 * method caches containers in pageHashMap under weak references keyed by the activity's hash code.
 * initPage binds the root node code and then asks LeDianHelper for the page's node map, unless
 * configPageBlackList has listed that page code.
 */
package com.renmera.ledian

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.renmera.ledian.bean.ActivityContainer
import com.renmera.ledian.bean.BuryPointData
import com.renmera.ledian.bean.NodeData
import com.renmera.ledian.utils.DevTools
import com.renmera.ledian.utils.LDLogger
import com.renmera.ledian.utils.LeDianSDKUtils
import com.renmera.log.R
import com.renmera.sdk.common.config.SdkConfig
import com.renmera.sdk.common.utils.ToastUtil
import java.lang.ref.WeakReference
import org.apache.commons.jexl3.JexlBuilder
import org.apache.commons.jexl3.JexlEngine
import org.json.JSONArray
import org.json.JSONObject

/**

[注意事项]

0、LeDianManager中所有的方法都需在主线程调用

1、函数initPage/bindChildNodeCode/setSelfData/setSelfDynamicData/savePageRemoteNodeTree/saveBuryPointList这几个函数内部会做耗时操作，禁止在滑动或动画的过程中频繁调用，以免影响用户的使用体验
 */
object LeDianManager {

    const val TAG = "LeDianManager"

    /**
     * Stays false until install runs, and every guarded entry point returns immediately while it
     * is false.
     */
    var sdkEnable = false

    /**
     * 获取房间号
     */
    var siteCode: String? = null

    /**
     * 页面在后台多久后重新启动，单位s，默认30分钟
     */
    var expirationDate = 1800L

    /**
     * 是否是ABTest环境还是线上环境
     */
    var isHostOnline = true

    /**
     * 不需要打点的页面
     */
    var pageBlackList: List<String>? = null

    /**
     * Created lazily on first use. Silent mode is off only in debug builds, so JEXL evaluation
     * errors throw there and are suppressed in release. Non-strict mode tolerates undefined
     * variables and null operands.
     */
    val jexlEngine: JexlEngine by lazy {
        JexlBuilder().silent(if (SdkConfig.isDebug()) false else true).strict(false).create()
    }

    // <Activity的Hashcode,ActivityContainer>
    val pageHashMap = HashMap<String, WeakReference<ActivityContainer>>()

    /**
     * Must run before any other call to take effect. The fields are assigned first and sdkEnable
     * last, so guarded methods never see a half-applied configuration.
     */
    fun install(siteCode: String?, expirationDate: Long? = null, isHostOnline: Boolean) {
        this@LeDianManager.siteCode = siteCode
        // A null expirationDate keeps the current value, which is 1800 seconds unless changed
        // earlier.
        expirationDate?.apply {
            this@LeDianManager.expirationDate = this
        }
        this@LeDianManager.isHostOnline = isHostOnline
        if (SdkConfig.isDebug()) {
            DevTools.installTool()
        }
        sdkEnable = true
    }

    /**
     * 在onCreate中调用， 如果是旧的控件体系或xml，rootView必须是Activity的contentView，LifecycleOwner为null即可
     * ViewBinding体系rootView可以是Activity的contentView或单独的页面View（fragment/dialog等），LifecycleOwner为null即可，如绑定Activity LifecycleOwner 传activity即可
     */
    fun initPage(
        pageNodeCode: String?,
        rootView: View?,
        lifecycleOwner: LifecycleOwner? = null
    ) {
        if (!sdkEnable) return
        if (!LeDianSDKUtils.isMainThread) {
            LDLogger.e(TAG, "initPage must in main thread pageNodeCode:$pageNodeCode")
            return
        }
        // With no blacklist configured, the safe call yields null, which is not true, so every
        // page proceeds.
        if (pageBlackList?.contains(pageNodeCode) == true) return
        val activity =
            LeDianSDKUtils.findActivity(rootView?.context) ?: return
        // Only ComponentActivity hosts are bound and queried; any other activity type is ignored
        // without logging.
        if (activity is ComponentActivity) {
            // The root node code is bound before the node map is queried, with isRoot true marking
            // it as the page node.
            bindNodeCode(pageNodeCode, rootView, lifecycleOwner, true)
            LeDianHelper.queryNodeMap(activity, pageNodeCode)
        }
    }

    /**
     * 在onInflate或onCreate中调用，使用前提条件：selfView的父控件就是虚拟parentView
     * 配合bindChildNodeCode使用，selfView赋值虚拟parentView,将selfView绑定成子控件
     * 用于LifecycleOwner与绑定的View生命周期不一致的情况 例如：控件刷新
     * 不配合bindChildNodeCode使用是无效的
     * 外链（如橱窗、专辑详情）和楼层改版，就可以用这个方法
     * selfView和parentView都不能为DecorView！！！！！！！
     * view的层级一致性判断：梳理从当前view到parent的路径
     */
    fun bindVirtualParentView(virtualParentView: View?, selfView: View?) {
        if (!sdkEnable) return
        if (virtualParentView == null || selfView == null) return
        // Held as a WeakReference, so the tag on selfView does not keep the virtual parent alive.
        selfView.setTag(R.id.led_virtual_parent_view, WeakReference(virtualParentView))
    }

    /**
     * 绑定子节点
     */
    fun bindChildNodeCode(
        childNodeCode: String?,
        rootView: View?,
        lifecycleOwner: LifecycleOwner? = null
    ) {
        if (!sdkEnable) return
        if (!LeDianSDKUtils.isMainThread) {
            LDLogger.e(TAG, "bindChildNodeCode must in main thread childNodeCode:$childNodeCode")
            return
        }
        // Follows the same path as initPage but with isRoot false, and with no blacklist check or
        // node-map query.
        bindNodeCode(childNodeCode, rootView, lifecycleOwner, false)
    }

    /**
     * 绑定节点整个页面的全局数据，key为当前nodeCode
     * 注意全局数据不能与是否展示相关联，如view初始化赋值一次，后续不再赋值，重新进入activity不会刷新这个赋值
     */
    fun setPageGlobalData(nodeCode: String?, rootView: View?, propertyData: Any?) {
        // Forwards a null key to the four-argument overload, which passes it on to the container
        // unchanged.
        setPageGlobalData(nodeCode, rootView, null, propertyData)
    }

    /**
     * 绑定节点整个页面的全局数据 key为用户输入值
     * 注意全局数据不能与是否展示相关联，如view初始化赋值一次，后续不再赋值，重新进入activity不会刷新这个赋值
     */
    fun setPageGlobalData(
        nodeCode: String?,
        rootView: View?,
        propertyDataKey: String?,
        propertyDataValue: Any?
    ) {
        if (!sdkEnable) return
        if (!LeDianSDKUtils.isMainThread) {
            LDLogger.e(TAG, "setPageGlobalData must in main thread nodeCode:$nodeCode")
            return
        }
        // Any null input makes the call a no-op, so data already set on the container is left as
        // it was.
        if (nodeCode == null || rootView == null || propertyDataValue == null) return
        val container = getActivityContainerByContext(rootView?.context) ?: return
        container.setPageGlobalData(nodeCode, rootView, propertyDataKey, propertyDataValue)
    }

    /**
     * 绑定view的属性json(key为nodeCode)
     * 注意不能与是否展示相关联，如view初始化赋值一次，后续不再赋值，重新进入activity不会刷新这个赋值
     */
    fun setSelfData(nodeCode: String?, rootView: View?, propertyData: Any?) {
        setSelfData(nodeCode, rootView, null, propertyData)
    }

    /**
     * 绑定view的属性json(key为用户输入值)
     * 注意不能与是否展示相关联，如view初始化赋值一次，后续不再赋值，重新进入activity不会刷新这个赋值
     */
    fun setSelfData(
        nodeCode: String?,
        rootView: View?,
        propertyDataKey: String?,
        propertyDataValue: Any?
    ) {
        if (!sdkEnable) return
        if (!LeDianSDKUtils.isMainThread) {
            LDLogger.e(TAG, "setSelfData must in main thread nodeCode:$nodeCode")
            return
        }
        if (nodeCode == null || rootView == null || propertyDataValue == null) return
        val container = getActivityContainerByContext(rootView?.context) ?: return
        // A null key selects the container's three-argument overload instead of forwarding null;
        // setPageGlobalData, by contrast, forwards the null key.
        if (propertyDataKey == null) {
            container.setSelfData(nodeCode, rootView, propertyDataValue)
        } else {
            container.setSelfData(nodeCode, rootView, propertyDataKey, propertyDataValue)
        }
    }

    /**
     * 无法绑定property json 的view类型通过此方法添加json数据*/
    fun setSelfDynamicData(
        nodeCode: String?,
        rootView: View?,
        propertyData: DynamicProperties?
    ) {
        if (!sdkEnable) return
        if (!LeDianSDKUtils.isMainThread) {
            LDLogger.e(TAG, "setSelfDynamicData must in main thread nodeCode:$nodeCode")
            return
        }
        if (nodeCode == null || rootView == null || propertyData == null) return
        val container = getActivityContainerByContext(rootView?.context) ?: return
        container.setSelfDynamicData(nodeCode, rootView, propertyData)
    }

    /**
     * 保存后台下载下来的节点数据
     * */
    fun savePageRemoteNodeTree(
        context: Context?,
        pageNodeCode: String,
        nodeDataList: List<NodeData>?
    ) {
        // Unlike the view-binding methods, this has no main-thread check, and the context alone
        // locates the container.
        if (!sdkEnable) return
        val container = getActivityContainerByContext(context) ?: return
        container.savePageRemoteNodeTree(pageNodeCode, nodeDataList)
    }

    /**
     * 设置一些打点数据（如heartbeat等）
     * */
    fun saveBuryPointList(
        context: Context?,
        pageNodeCode: String,
        buryPointData: List<BuryPointData>?
    ) {
        if (!sdkEnable) return
        val container = getActivityContainerByContext(context) ?: return
        container.saveBuryPointList(pageNodeCode, buryPointData)
    }

    /**
     * 配置页面的黑名单
     * {"blackList": ["5.5.02", "fenxiang"]}
     * */
    fun configPageBlackList(config: JSONObject?) {
        // Because the sdkEnable check follows, a blacklist configured before install is discarded.
        if (config == null) return
        if (!sdkEnable) return
        try {
            val blackList = config.opt("blackList")
            // Only a non-empty JSONArray replaces the list. A missing key, another value type or
            // an empty array keeps the previous blacklist.
            if (null != blackList && blackList is JSONArray) { //黑名单页面
                if (blackList.length() > 0) {
                    val list = ArrayList<String>()
                    for (i in 0 until blackList.length()) {
                        // A non-string element throws ClassCastException, which is caught below.
                        // pageBlackList is assigned only after the loop, so for example ["a", 1]
                        // leaves the old list in place.
                        list.add(blackList[i] as String)
                    }
                    pageBlackList = list
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 绑定Activity的type 节点编码
     * @param nodeCode 根节点的页面编码
     * @param rootView 用于查找activity和绑定节点编码
     */
    private fun bindNodeCode(
        nodeCode: String?,
        rootView: View?,
        lifecycleOwner: LifecycleOwner?,
        isRoot: Boolean
    ) {
        if (rootView == null) return
        if (nodeCode == null) return
        //禁止传DecorView
        if (rootView.javaClass.simpleName == "DecorView") {
            if (SdkConfig.isDebug()) {
                ToastUtil.showShort("乐点: 不要传DecorView")
            }
            return
        }
        //绑定生命周期，用于生命周期结束时控件无效
        lifecycleOwner?.apply {
            rootView.setTag(R.id.led_view_lifecycle_owner, this)
        }
        val container = getActivityContainerByContext(rootView?.context) ?: return
        container.bindNodeCode(nodeCode, rootView, isRoot)
    }

    /**
     * 通过当前view的context找到对应的ActivityContainer
     *
     * @param context 当前view的context
     * @return 返回包含Activity对象的ActivityContainer
     */
    fun getActivityContainerByContext(context: Context?): ActivityContainer? {
        // A context with no resolvable activity yields null, which makes every caller return
        // without effect.
        val activity = LeDianSDKUtils.findActivity(context) ?: return null
        val hashCode = activity.hashCode().toString()
        if (TextUtils.isEmpty(hashCode)) return null
        // 缓存不存在或已被回收时重新创建
        return (pageHashMap[hashCode]?.takeIf { it.get() != null } ?: WeakReference(ActivityContainer(activity)).apply {
            pageHashMap[hashCode] = this
        }).get()
    }

}
