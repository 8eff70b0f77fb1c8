/*
 * Shows the devices of one store as a two-column grid, with a pop-up menu for adding an entrance
 * device or a Bluetooth gateway. The store comes in through the storeId and storeName extras.
 * initData reads them and calls ApiMessage.queryStoreDevice; a non-empty result gets a fresh
 * DeviceListAdapter that passes the store data on to each item's click, and an empty, failed or
 * errored response shows the empty view. initView wires the menu, the mask, the title and
 * pull-to-refresh, which repeats the same query. initData runs from both onCreate and onResume, so
 * the list is fetched again each time the screen returns to the foreground.
 */
package com.lanvivia.merchant.main.self

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.common.business.base.BaseActivity
import com.common.business.router.UrlRouter
import com.lanvivia.merchant.R
import com.lanvivia.merchant.api.ApiMessage
import com.renmera.commonui.view3.VpSwipeRefreshLayout
import com.renmera.exerciseplan.feature.sportdata.StoreDeviceBean
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.utils.ToastUtil
import okhttp3.Request
import java.util.regex.Pattern

class DeviceListActivity : BaseActivity() {
    /**
     * Replaced by a new instance on each non-empty load; within the shown code it is only read
     * right after being assigned, since a lateinit read before assignment throws.
     */
    lateinit var adapter: com.lanvivia.merchant.main.self.DeviceListActivity.DeviceListAdapter
    /**
     * Both start empty and are overwritten from the intent extras in initData; an empty value in
     * either one skips the query and all listener setup.
     */
    var storeId = ""
    var storeName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_list)
        ARouter.getInstance().inject(this)
        initData()
    }

    private fun initData() {
        storeId = intent.getStringExtra("storeId") ?: ""
        storeName = intent.getStringExtra("storeName") ?: ""
        // The empty view is shown first and stays visible until a non-empty response hides it,
        // including when either extra is missing.
        showEmptyView(true)
        if (storeId.isNotEmpty()) {
            if (storeName.isNotEmpty()) {
                // The layout manager is set before the request, so the adapter assigned in the
                // callback can lay out its items.
                findViewById<RecyclerView>(R.id.rv_device_list).layoutManager = GridLayoutManager(baseContext, 2)
                ApiMessage.queryStoreDevice(storeId, object : ApiRequestCallBack<StoreDeviceBean>() {
                    override fun onSuccess(response: StoreDeviceBean?) {
                        // Only a non-null, non-empty list replaces the adapter; an empty list
                        // shows the empty view but leaves any earlier adapter attached.
                        if (response?.data != null && response?.data?.size!! > 0) {
                            adapter = com.lanvivia.merchant.main.self.DeviceListActivity.DeviceListAdapter(
                                this@DeviceListActivity,
                                response?.data!!
                            )
                            // This has to happen before any item is clicked, because the item
                            // click returns early while the adapter's storeId is still empty.
                            adapter.setStoreData(storeId, storeName)
                            findViewById<RecyclerView>(R.id.rv_device_list).adapter = adapter
                            showEmptyView(false)
                        } else {
                            showEmptyView(true)
                        }
                    }

                    override fun onFailure(
                        apiRequest: ApiRequest?,
                        callback: ApiRequestCallBack<*>?,
                        request: Request?
                    ) {
                        super.onFailure(apiRequest, callback, request)
                        showEmptyView(true)
                    }

                    override fun onError(netModel: ApiResponse?) {
                        super.onError(netModel)
                        showEmptyView(true)
                    }
                })
                // Listeners are set only once both extras pass their checks, and they are set
                // again on every onResume because initData runs again there.
                initView()
            }
        }
    }

    private fun initView() {
        // The menu is closed before leaving so it is not still open on return; the store is handed
        // on under the same extra keys this screen reads.
        findViewById<LinearLayout>(R.id.ll_add_entrance).setOnClickListener {
            showPopWindow(false)
            val intent = Intent(this, AddEntranceActivity::class.java)
            intent.putExtra("storeId", storeId)
            intent.putExtra("storeName", storeName)
            startActivity(intent)
        }
        runOnUiThread {
            findViewById<TextView>(R.id.tv_store_name).text = storeName
        }
        findViewById<ImageView>(R.id.iv_add_device).setOnClickListener {
            showPopWindow(true)
        }
        findViewById<View>(R.id.view_mask).setOnClickListener {
            showPopWindow(false)
        }
        findViewById<LinearLayout>(R.id.ll_add_btgateway).setOnClickListener {
            if (storeId.isEmpty()) {
                ToastUtil.showLong("门店id获取失败")
            } else {
                showPopWindow(false)
                // The gateway screen is opened through a router URL whose query carries storeId
                // and storeName, rather than through an explicit Intent.
                UrlRouter(this).router("merchant://app.example/platform/addBtGateway?storeId=$storeId&storeName=${storeName}")
            }
        }

        // Pull-to-refresh repeats the initial query with the same handling, and every branch
        // clears isRefreshing, so the spinner stops on success, failure or error.
        findViewById<VpSwipeRefreshLayout>(R.id.list_refreshLay).setOnRefreshListener {
            ApiMessage.queryStoreDevice(storeId, object : ApiRequestCallBack<StoreDeviceBean>() {
                override fun onSuccess(response: StoreDeviceBean?) {
                    if (response?.data != null && response?.data?.size!! > 0) {
                        adapter = com.lanvivia.merchant.main.self.DeviceListActivity.DeviceListAdapter(
                            this@DeviceListActivity,
                            response?.data!!
                        )
                        adapter.setStoreData(storeId, storeName)
                        findViewById<RecyclerView>(R.id.rv_device_list).adapter = adapter
                        showEmptyView(false)
                    } else {
                        showEmptyView(true)
                    }
                    findViewById<VpSwipeRefreshLayout>(R.id.list_refreshLay).isRefreshing = false
                }

                override fun onFailure(
                    apiRequest: ApiRequest?,
                    callback: ApiRequestCallBack<*>?,
                    request: Request?
                ) {
                    super.onFailure(apiRequest, callback, request)
                    showEmptyView(true)
                    findViewById<VpSwipeRefreshLayout>(R.id.list_refreshLay).isRefreshing = false
                }

                override fun onError(netModel: ApiResponse?) {
                    super.onError(netModel)
                    showEmptyView(true)
                    findViewById<VpSwipeRefreshLayout>(R.id.list_refreshLay).isRefreshing = false
                }
            })
        }

    }


    /**
     * Returns the text after the first "param=" up to the next "&" or the end, or "" if there is
     * no match; for example, url "a?id=7&x=1" with param "id" gives "7".
     */
    private fun extractParameter(url: String, param: String): String {
        val pattern = Pattern.compile("$param=([^&]*)")
        val matcher = pattern.matcher(url)

        return if (matcher.find()) {
            matcher.group(1)
        } else {
            ""
        }
    }

    /**
     * Wrapped in runOnUiThread so the network callbacks can call it; GONE, rather than INVISIBLE,
     * means the hidden view takes up no space.
     */
    fun showEmptyView(isShow: Boolean) {
        runOnUiThread {
            if (isShow) {
                findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            }
        }
    }

    /**
     * The mask, the add menu and the status-bar colour change together; the mask click and both
     * menu entries call this with false to close the menu.
     */
    private fun showPopWindow(isShow: Boolean) {
        runOnUiThread {
            if (isShow) {
                findViewById<View>(R.id.view_mask).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_add_pop_window).visibility = View.VISIBLE
                window.statusBarColor = Color.parseColor("#9C000000")
            } else {
                findViewById<View>(R.id.view_mask).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_add_pop_window).visibility = View.GONE
                window.statusBarColor = Color.parseColor("#ffffff")
            }
        }

    }

    /**
     * After the default back handling, the add menu is also hidden.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        showPopWindow(false)
    }

    /**
     * Keeps the list it was built with and never changes it; a reload builds a new adapter instead
     * of updating this one.
     */
    class DeviceListAdapter(
        private val context: Context,
        private val devices: List<StoreDeviceBean.Data>
    ) : RecyclerView.Adapter<DeviceListViewHolder>() {
        private var storeId = ""
        private var storeName = ""
        /**
         * Until this is called, storeId stays empty and item clicks do nothing.
         */
        fun setStoreData(storeId: String, storeName: String) {
            this.storeId = storeId
            this.storeName = storeName
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceListViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.activity_device_list_item, parent, false)
            return DeviceListViewHolder(view)
        }

        override fun onBindViewHolder(holder: DeviceListViewHolder, position: Int) {
            holder.bind(devices[position])
            // A new listener is attached on each bind and reads devices[position] for the position
            // captured at bind time; deviceId, deviceType and statusDesc are turned into Strings
            // by concatenation before they go to DeviceDetailActivity.
            holder.cl_device_list_item.setOnClickListener {
                if (storeId.isEmpty()) return@setOnClickListener
                val intent = Intent(context, DeviceDetailActivity::class.java)
                intent.putExtra("storeId", storeId)
                intent.putExtra("storeName", storeName)
                intent.putExtra("supplierName", devices[position].deviceName)
                intent.putExtra("deviceId", "" + devices[position].deviceId)
                intent.putExtra("lastTime", devices[position].lastReportTime)
                intent.putExtra("deviceType", "" + devices[position].deviceType)
                intent.putExtra("statusDesc", "" + devices[position].statusDesc)
               context.startActivity(intent)
            }
        }

        override fun getItemCount(): Int = devices.size
    }

    /**
     * Each view is looked up once per holder, so bind only sets text, colours and the icon.
     */
    class DeviceListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tv_device_item_name: TextView = view.findViewById(R.id.tv_device_item_name)
        private val tv_device_item_time: TextView = view.findViewById(R.id.tv_device_item_time)
        private val tv_device_item_state: TextView = view.findViewById(R.id.tv_device_item_state)
        public val cl_device_list_item: ConstraintLayout = view.findViewById(R.id.cl_device_list_item)
        private val tv_device_title: TextView = view.findViewById(R.id.tv_device_title)
        private val iv_device_icon: ImageView = view.findViewById(R.id.iv_device_icon)
        fun bind(deviceListItemBean: StoreDeviceBean.Data) {
            tv_device_item_name.text = "名称：" + deviceListItemBean.deviceName
            tv_device_item_time.text = "最近上报：" + deviceListItemBean.lastReportTime
            // The status text is always shown as given; only its colours depend on whether it
            // equals the literal "离线", and every other value gets the second colour pair.
            if (deviceListItemBean.statusDesc.equals("离线")) {
                tv_device_item_state.text = deviceListItemBean.statusDesc
                tv_device_item_state.setTextColor(Color.parseColor("#FF5A20"))
                tv_device_item_state.setBackgroundColor(Color.parseColor("#FFECE5"))
            } else {
                tv_device_item_state.text = deviceListItemBean.statusDesc
                tv_device_item_state.setTextColor(Color.parseColor("#00b029"))
                tv_device_item_state.setBackgroundColor(Color.parseColor("#DEF7E4"))
            }

            // Only deviceType 2 gets the first title and icon_device_entrance; every other value,
            // including unknown ones, gets the gateway title and icon.
            if (deviceListItemBean.deviceType == 2) {
                tv_device_title.text = "门禁"
                Glide.with(itemView.context)
                    .load(R.mipmap.icon_device_entrance)
                    .into(iv_device_icon)
            } else {
                tv_device_title.text = "蓝牙网关"
                Glide.with(itemView.context)
                    .load(R.mipmap.icon_device_gateway)
                    .into(iv_device_icon)
            }
        }
    }

    /**
     * Running initData again means that coming back from the add screens or the detail screen
     * fetches the list anew.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }
}
