/*
 * Shows a read-only detail list for one device, built from the launching intent's extras.
 * Access-control devices also get a binding QR code and an unbind action. initData chooses the
 * rows and extra views from the deviceType extra: type 2 gets the QR code and unbind link. Any
 * other type is labelled a Bluetooth gateway and also shows an offline card when its status text
 * contains the offline marker. The rows go to the nested DeviceDetailAdapter, which binds each
 * item's title and content into a row layout. ApiMessage callbacks handle the network work: one
 * fetches the store's QR payload, and the other unbinds the device and closes the screen on
 * success.
 */
package com.lanvivia.merchant.main.self

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.business.base.BaseActivity
import com.common.business.bean.BaseBean
import com.common.business.dialog.CustomDialog
import com.common.business.router.UrlRouter
import com.lanvivia.merchant.R
import com.lanvivia.merchant.api.ApiMessage
import com.renmera.commonui.view.CustomTextView
import com.renmera.fitness.interceptor.AddEntranceBean
import com.renmera.net.ApiRequestCallBack
import com.renmera.qrscanner.zxing.action.QRCodeGenerate
import com.renmera.sdk.common.utils.ToastUtil

class DeviceDetailActivity : BaseActivity() {
    /**
     * These are kept as fields because the router click, the QR request and the unbind request all
     * read them after initData returns.
     */
    private var storeId: String = ""
    private var storeName: String = ""
    private var deviceId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_detail)
        initData()
    }

    private fun initData() {
        val dataList: MutableList<DeviceDetailItem> = ArrayList()
        // Prefixing with an empty string turns a missing extra into the text null, never into a
        // Kotlin null.
        storeId  = "" + intent.getStringExtra("storeId")
        storeName = "" + intent.getStringExtra("storeName")
        val deviceType = "" + intent.getStringExtra("deviceType")
        val statusDesc = "" + intent.getStringExtra("statusDesc")
        // Only type 2 is treated as an access-control device, and every other value gets the
        // gateway label.
        if(deviceType == "2"){
            dataList.add(DeviceDetailItem("设备类型", "门禁"))
            findViewById<ImageView>(R.id.iv_qr_code).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_qr_code_content).visibility = View.VISIBLE
            // This is called after storeId is assigned, because the QR request sends it.
            showQrCode()
            findViewById<TextView>(R.id.tv_remove_bind).visibility = View.VISIBLE
        }else{
            // Both branches add the same type row, and only the offline card differs.
            if(statusDesc.contains("离线")){
                dataList.add(DeviceDetailItem("设备类型", "蓝牙网关"))
                findViewById<ConstraintLayout>(R.id.cl_off_line_card).visibility = View.VISIBLE
            }else{
                dataList.add(DeviceDetailItem("设备类型", "蓝牙网关"))
            }
        }
        val supplierName = "" + intent.getStringExtra("supplierName")
        // Rows keep insertion order, so every device shows five rows: type, name, status, ID and
        // last report.
        dataList.add(DeviceDetailItem("设备名称", supplierName))
        dataList.add(DeviceDetailItem("在线状态", statusDesc))
        deviceId = "" + intent.getStringExtra("deviceId")
        dataList.add(DeviceDetailItem("设备ID",deviceId))
        val lastTime = "" + intent.getStringExtra("lastTime")
        dataList.add(DeviceDetailItem("最近上报",lastTime))

        findViewById<CustomTextView>(R.id.tv_my_body_do_ti_ce).setOnClickListener {
            // This opens the gateway-adding screen through the router and passes the store id and
            // name as query parameters.
            UrlRouter(this).router("merchant://app.brand.example/platform/addBtGateway?storeId=$storeId&storeName=$storeName")
        }

        findViewById<RecyclerView>(R.id.rv_device_detail).layoutManager = LinearLayoutManager(this)
        val adapter = DeviceDetailAdapter(dataList)
        findViewById<RecyclerView>(R.id.rv_device_detail).adapter = adapter

        findViewById<TextView>(R.id.tv_remove_bind).setOnClickListener {
            showUnbindingDialog()
        }
    }

    private fun showUnbindingDialog() {
        // Only a confirm listener is set. It sends the unbind request for deviceId, and the screen
        // closes only after that request succeeds.
        val dialog = CustomDialog(this, CustomDialog.NORMAL_TYPE)
        dialog.show()
        dialog.setContent("确定解绑？")
        dialog.confirmText = "确定"
        dialog.cancelText = "取消"
        dialog.setConfirmListener { _, _ ->
            ApiMessage.unbindingDoor(deviceId,object : ApiRequestCallBack<BaseBean<Boolean>>() {
                override fun onSuccess(response: BaseBean<Boolean>) {
                    ToastUtil.showLong("解绑成功")
                    this@DeviceDetailActivity.finish()
                }
            })
        }
    }

    private fun showQrCode() {
        // The request is started from a UI-thread runnable, and its success callback sets the
        // bitmap on the QR image view.
        this@DeviceDetailActivity.runOnUiThread(Runnable {
            ApiMessage.createBindingDoorQrcode(storeId, object : ApiRequestCallBack<AddEntranceBean>() {
                override fun onSuccess(response: AddEntranceBean?) {
                    val qrcodeData = response?.data
                    // A null response or null data leaves the QR image empty.
                    if (qrcodeData != null) {
                        // The qrcodeStr payload is encoded into a bitmap here.
                        val bitmap = QRCodeGenerate.generateQRCode(qrcodeData.qrcodeStr)
                        findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)
                    }
                }
            })
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Each item is one row of the detail list: a label and its value.
     */
    class DeviceDetailItem(val title: String, val content: String)

    /**
     * The adapter holds the list it is given and has no update methods, so the rows stay fixed for
     * the life of the screen.
     */
    class DeviceDetailAdapter(private val deviceDetailItems: List<DeviceDetailItem>) :
        RecyclerView.Adapter<DeviceDetailAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.activity_device_detail_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = deviceDetailItems[position]
            holder.titleTextView.text = item.title
            holder.contentTextView.text = item.content
            // This hides the divider on the last row. With five rows, position 4 loses its line.
            if (position == itemCount - 1) {
                holder.v_line.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return deviceDetailItems.size
        }

        /**
         * The child views are looked up once when the holder is created, so binding only sets text
         * and visibility.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleTextView: TextView = itemView.findViewById(R.id.tv_device_detail_item_title)
            val contentTextView: TextView = itemView.findViewById(R.id.tv_device_detail_item_content)
            val v_line : View = itemView.findViewById(R.id.v_line)
        }
    }
}
