/*
 * Scans for nearby Bluetooth LE advertisers whose complete local name contains "lkbtgateway",
 * decodes their manufacturer data into a BlGatewayBean, and walks the user through binding that
 * gateway to a store. initData reads the store from the intent and shows the searching screen. It
 * then checks location services and fine-location permission before startSearchGateway starts an
 * unfiltered balanced-mode scan. Permission results, onRestart and invoke can also start the scan,
 * and the startSearchGateway flag lets it start only once. scanCallback stores rssi and
 * blGatewayBean and switches pageState to End, which reveals the bind button. Binding goes through
 * a store confirmation and the naming panel before bindStoreDevice calls the server; the scan is
 * stopped in finish and onDestroy.
 */
package com.lanvivia.merchant.main.self

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.common.business.base.BaseActivity
import com.common.business.bean.BaseBean
import com.common.business.dialog.CustomDialog
import com.common.business.router.UrlRouter
import com.lanvivia.merchant.R
import com.lanvivia.merchant.api.ApiMessage
import com.lanvivia.merchant.main.self.bean.BlGatewayBean
import com.renmera.map.manager.LKLocationManager
import com.renmera.commonui.view.CustomTextView
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.personal.feature.self.dialog.DeviceSetNameDialog
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.ToastUtil

import java.nio.charset.StandardCharsets
import java.util.ArrayList

import okhttp3.Request

/**
 * 添加蓝牙网关
 */
@SuppressLint("MissingPermission")
class AddBtGatewayActivity : BaseActivity(), DeviceSetNameDialog.DialogListener, LKLocationManager.PermissionDialogCallBack, Function0<Unit> {
    /**
     * View references filled by initView. They stay null until onCreate has set the content view,
     * which is why every use goes through a safe call.
     */
    var tv_add_gateway_title: TextView? = null
    var tv_add_gateway_content_1: TextView? = null
    var tv_add_gateway_strength: TextView? = null
    var tv_add_gateway_result_content_1: TextView? = null
    var tv_add_gateway_result_content_2: TextView? = null
    var tv_add_gateway_result_content_3: TextView? = null
    var tv_add_gateway_specification_title: TextView? = null
    var tv_add_gateway_specification_content: TextView? = null
    var btn_add_gateway: CustomTextView? = null
    var btn_add_gateway_network: TextView? = null

    /**
     * The location-picker dialog, rebuilt on each tap of the name background. This activity is its
     * listener, so picks arrive in onClick.
     */
    private var dialog: DeviceSetNameDialog? = null

    companion object {
        /**
         * Shared by every instance of this activity. When it is 1, onResume replays a tap on the
         * bind button.
         */
        var addNetResult: Int = 0
    }

    private var isShowDialog: Boolean = false
    /**
     * Taken from the "storeId" extra and sent with the bind request. storeName is only shown in
     * the confirmation dialog.
     */
    private var storeId: String = ""

    private var storeName: String = ""


    /**
     * 1准备扫描
     * 2开始扫描
     * 3扫描结束
     */
    private enum class ActivityState {
        Ready, Start, End
    }


    /**
     * Set before the Bluetooth check, so startScan is reached at most once per instance. Once set,
     * every later call to startSearchGateway does nothing, even when Bluetooth was off.
     */
    private var startSearchGateway: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_gateway)
        // Router injection runs after setContentView and before initData reads the intent extras.
        ARouter.getInstance().inject(this)

        LKLocationManager.appContext(this)
        // initView must run before initData, because showActivityState writes to the views found
        // here.
        initView()
        initData()
    }


    private fun initView() {
        tv_add_gateway_title = findViewById(R.id.tv_add_gateway_title)
        tv_add_gateway_content_1 = findViewById(R.id.tv_add_gateway_content_1)
        tv_add_gateway_strength = findViewById(R.id.tv_add_gateway_strength)
        tv_add_gateway_result_content_1 = findViewById(R.id.tv_add_gateway_result_content_1)
        tv_add_gateway_result_content_2 = findViewById(R.id.tv_add_gateway_result_content_2)
        tv_add_gateway_result_content_3 = findViewById(R.id.tv_add_gateway_result_content_3)
        tv_add_gateway_specification_title = findViewById(R.id.tv_add_gateway_specification_title)
        tv_add_gateway_specification_content = findViewById(R.id.tv_add_gateway_specification_content)
        btn_add_gateway = findViewById(R.id.btn_add_gateway)
        btn_add_gateway_network = findViewById(R.id.btn_add_gateway_network)
        btn_add_gateway_network?.setOnClickListener {
            UrlRouter(this).router("merchant://app.vendor.example/platform/deviceConnectionNetwork1")
        }
        btn_add_gateway?.setOnClickListener {
            //判断当前是否为失败的设备
            if (blGatewayBean?.messageType.isNullOrEmpty() || blGatewayBean?.messageType == "02") {
                ToastUtil.showLong("蓝牙网关设备不可用，请重置设备后重试")
            } else {
                val bindDialog = CustomDialog(this, CustomDialog.NORMAL_TYPE)
                bindDialog.show()
                bindDialog.setContent("确定绑定的门店：$storeName?")
                bindDialog.setConfirmText("确定")
                bindDialog.setCancelText("取消")
                // Confirming only reveals the naming panel. The actual bind request is sent from
                // btn_add_gateway_with_name.
                bindDialog.setConfirmListener { v, dialog ->
                    // 显示蓝牙设备名称设置界面
                    findViewById<ConstraintLayout>(R.id.cl_set_device_name).visibility = View.VISIBLE
                }
            }
        }

        findViewById<CustomTextView>(R.id.btn_add_gateway_with_name).setOnClickListener {
            bindStoreDevice()
        }

        findViewById<ConstraintLayout>(R.id.cl_set_device_name_bg).setOnClickListener {
            // A new dialog is built on each tap and replaces the previous reference.
            dialog = DeviceSetNameDialog(this, this)
            dialog?.show()
        }


    }

    private fun initData() {
        val intent: Intent? = intent
        // A missing extra becomes an empty string, not the text "null".
        storeId = intent?.getStringExtra("storeId") ?: ""
        storeName = intent?.getStringExtra("storeName") ?: ""
        // The searching screen is shown before any permission or switch check, so it is visible
        // while those prompts are open.
        showActivityState(ActivityState.Start)

        // With both GPS and network location off, LKLocationManager is asked to prompt. This
        // activity is passed as context, dialog callback and Function0, so onGranted, onDenied and
        // invoke are how control returns here.
        if (!checkSwitch()) {
            LKLocationManager.requestLocationPermission(this, this, this)
            isShowDialog = true
        } else {
            // From API 23 fine location must be granted at run time. Older versions skip straight
            // to scanning.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermision()
                    return
                }
                startSearchGateway()
            } else {
                startSearchGateway()
            }
        }
    }

    /**
     * The latest matching advertisement's RSSI as decimal text, for example "-72". The End branch
     * parses it with toLong, and it is always written before pageState becomes End.
     */
    var rssi = ""
    private fun startSearchGateway() {
        if (!startSearchGateway) {
            startSearchGateway = true
            val bluetoothManager = this@AddBtGatewayActivity.getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = bluetoothManager.adapter
            //判断蓝牙是否打开
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
                openBTDialog()
                return
            }

            // 获取BLE扫描器
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner()
            // 创建扫描过滤器列表
            var filters: MutableList<ScanFilter> = ArrayList()
            // 创建扫描设置
            var settings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build()
            // 开始扫描
            bluetoothLeScanner?.startScan(filters, settings, scanCallback)
        }
    }

    /**
     * Replaced on each advertisement whose name matches. It becomes null when that advertisement
     * has no manufacturer-data field.
     */
    var blGatewayBean: BlGatewayBean? = null
    /**
     * Start and any value other than Ready or Start use separate layouts; anything else falls into
     * the End branch.
     */
    private fun showActivityState(state: ActivityState) {
        if (state == ActivityState.Start) {
            //开始扫描
            tv_add_gateway_title?.text = "正在搜索"
            tv_add_gateway_content_1?.text = "正在搜索设备"
            tv_add_gateway_strength?.visibility = View.GONE
            tv_add_gateway_result_content_1?.visibility = View.GONE
            tv_add_gateway_result_content_2?.visibility = View.GONE
            tv_add_gateway_result_content_3?.visibility = View.GONE
            tv_add_gateway_specification_title?.visibility = View.VISIBLE
            tv_add_gateway_specification_content?.visibility = View.VISIBLE
            // Five seconds after the searching screen appears, the connect-network hint is shown,
            // but only if no gateway has moved pageState to End yet.
            handler.postDelayed({
                if (pageState == ActivityState.Start) {
                    findViewById<CustomTextView>(R.id.tv_add_gateway_conneet_net_content).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_add_gateway_conneet_net_icon).visibility = View.VISIBLE
                }
            }, 5000)


            Glide.with(this).load(R.mipmap.search_bt_blue).into(findViewById<ImageView>(R.id.iv_add_gateway_state))
            btn_add_gateway?.visibility = View.GONE
            btn_add_gateway_network?.visibility = View.GONE
        } else if (state == ActivityState.Ready) {
            //准备扫描
            tv_add_gateway_title?.text = "正在搜索"
            tv_add_gateway_content_1?.text = "正在搜索网关广播信号"
            tv_add_gateway_strength?.visibility = View.VISIBLE
            tv_add_gateway_strength?.text = "RSSI $rssi dBm"
            tv_add_gateway_strength?.setTextColor(ContextCompat.getColor(this, R.color.color_ffff5a20))
            Glide.with(this).load(R.mipmap.search_bt_blue).into(findViewById<ImageView>(R.id.iv_add_gateway_state))
            tv_add_gateway_result_content_1?.visibility = View.VISIBLE
            tv_add_gateway_result_content_2?.visibility = View.VISIBLE
            tv_add_gateway_result_content_3?.visibility = View.GONE
            tv_add_gateway_specification_title?.visibility = View.VISIBLE
            tv_add_gateway_specification_content?.visibility = View.VISIBLE
            btn_add_gateway?.visibility = View.GONE
            btn_add_gateway_network?.visibility = View.GONE

        } else {
            //扫描结束
            tv_add_gateway_title?.text = "已检测到设备"
            tv_add_gateway_content_1?.text = "若设备网络已连好，开始绑定门店"
            tv_add_gateway_strength?.visibility = View.VISIBLE
            // RSSI above -90 dBm picks the first color and anything else the second. For example,
            // "-75" takes the first, while "-90" and "-95" take the second.
            if (rssi.toLong() > -90) {
                tv_add_gateway_strength?.setTextColor(ContextCompat.getColor(this, R.color.color_00c22c))
            } else {
                tv_add_gateway_strength?.setTextColor(ContextCompat.getColor(this, R.color.color_ffff5a20))
            }
            Glide.with(this).load(R.mipmap.search_bt_green).into(findViewById<ImageView>(R.id.iv_add_gateway_state))
            tv_add_gateway_strength?.text = "RSSI $rssi dBm"
            tv_add_gateway_result_content_1?.visibility = View.VISIBLE
            // The callback only reaches End with a non-empty deviceId, so this normally replaces
            // the placeholder text.
            if (!blGatewayBean?.deviceId.isNullOrEmpty()) {
                tv_add_gateway_result_content_1?.text = "设备id：${blGatewayBean?.deviceId}"
            }

            tv_add_gateway_result_content_2?.visibility = View.GONE
            tv_add_gateway_result_content_3?.visibility = View.VISIBLE
            tv_add_gateway_specification_title?.visibility = View.GONE
            tv_add_gateway_specification_content?.visibility = View.GONE
            // The network hint from the five-second timer is hidden here, in case it was already
            // shown.
            findViewById<CustomTextView>(R.id.tv_add_gateway_conneet_net_content).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_add_gateway_conneet_net_icon).visibility = View.GONE
            btn_add_gateway?.visibility = View.VISIBLE
            btn_add_gateway_network?.visibility = View.VISIBLE
        }
    }

    /**
     * Reads the manufacturer-data field out of a lowercase hex dump by walking the advertising
     * structures. Each structure starts with two hex characters of field length, which counts the
     * type byte, and type "ff" marks the field. For example, "05ff01020304" gives k = 0 and
     * length 5, so the result is substring(4, 12) = "01020304", which is the four data bytes.
     * A field that runs past the end of the dump gives null.
     */
    fun extractDeviceData(inputStr: String): String? {
        var k = 0
        // Four hex characters, one length byte and one type byte, are needed before a structure
        // can be inspected.
        while (k + 4 <= inputStr.length) {
            var positionNum = inputStr.substring(k, k + 2)
            val fieldLength = positionNum.toInt(16)
            // A zero length byte marks padding after the last structure, so the search stops
            // there.
            if (fieldLength == 0) {
                return null
            }
            if (inputStr.substring(k + 2, k + 4) == "ff") {
                // The field has length - 1 data bytes, which is (length - 1) * 2 hex characters. The end
                // index k + 2 + length * 2 equals the start k + 4 plus that count.
                if (k + 2 + fieldLength * 2 > inputStr.length) {
                    return null
                }
                return inputStr.substring(k + 4, k + 2 + fieldLength * 2)
            }
            // Skips the length byte plus fieldLength bytes. For example, "020106" moves k from 0
            // to 6.
            k += (fieldLength + 1) * 2
        }
        return null
    }

    /**
     * Created without a looper argument during construction, so it binds to the thread building
     * the activity. The five-second timer uses it.
     */
    private val handler = Handler()
    /**
     * Holds Start until the scan callback finds a gateway with a device id, then End.
     */
    private var pageState = ActivityState.Start
    /**
     * Walks advertising structures laid out as [length][type][data]..., where length covers the
     * type byte plus the data. For example, bytes 04 09 41 42 43 decode to the name "ABC".
     */
    private fun extractDeviceName(bytes: ByteArray): String? {
        var position = 0
        while (position < bytes.size) {
            // Bytes are signed, so the length is masked to read values above 127 correctly.
            val fieldLength = bytes[position].toInt() and 0xFF
            if (fieldLength == 0) {
                // 到达数据末尾
                break
            }
            // Only type 0x09 is read. A device that advertises only a shortened name yields null
            // and is ignored by scanCallback.
            if (position + 1 < bytes.size && bytes[position + 1] == 0x09.toByte()) {
                // 0x09 是Complete Local Name字段类型
                val nameLength = fieldLength - 1
                // A name that claims more bytes than the record holds yields null rather than
                // throwing.
                if (position + 2 + nameLength > bytes.size) {
                    return null
                }
                val nameBytes = bytes.copyOfRange(position + 2, position + 2 + nameLength)
                return String(nameBytes, StandardCharsets.UTF_8)
            }
            // Moves past the length byte and the fieldLength bytes it covers.
            position += fieldLength + 1
        }
        return null
    }

    private fun extractDeviceData(bytes: ByteArray): String? {
        var position = 0
        while (position < bytes.size) {
            val fieldLength = bytes[position].toInt()
            if (fieldLength == 0) {
                // 到达数据末尾
                break
            }
            if (position + 1 < bytes.size && bytes[position + 1].toInt() == 0xFF) {
                // 0xFF 是厂商自定义数据字段类型
                val dataLength = fieldLength - 1
                val dataBytes = bytes.copyOfRange(position + 2, position + 2 + dataLength)
                return String(dataBytes, StandardCharsets.UTF_8)
            }
            position += fieldLength + 1
        }
        return null
    }


    /**
     * Writes two lowercase hex digits per byte, which is the form extractDeviceData(String)
     * compares against "ff". The mask stops sign extension, so byte -1 gives "ff" and not
     * "ffffffff". 0x0A gets a leading zero to become "0a".
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val builder = StringBuilder()
        for (byte in bytes) {
            val hex = Integer.toHexString(byte.toInt() and 0xFF)
            if (hex.length == 1) {
                builder.append('0')
            }
            builder.append(hex)
        }
        return builder.toString()
    }

    /**
     * CRC-8 with polynomial 0x07, initial value 0, processed most significant bit first, with no
     * reflection or final XOR. Converting to a byte after each shift drops bit 8. For example,
     * input 0x01 shifts to 0x80 after seven rounds, and the eighth gives 0x100 xor 0x07, truncated
     * to 0x07.
     */
    fun calculateCRC8(data: ByteArray): ByteArray {
        var crc: Byte = 0x00
        val polynomial: Byte = 0x07
        for (b in data) {
            crc = (crc.toInt() xor b.toInt()).toByte()
            for (i in 0 until 8) {
                crc = if ((crc.toInt() and 0x80) != 0) {
                    ((crc.toInt() shl 1) xor polynomial.toInt()).toByte()
                } else {
                    (crc.toInt() shl 1).toByte()
                }
            }
        }
        return byteArrayOf(crc)
    }

    /**
     * The Bluetooth-off dialog. Any earlier one is dismissed before a new one is built.
     */
    var customDialog: CustomDialog? = null

    /**
     * Does nothing when no gateway with a device id has been found. The name is read from the
     * naming panel's text field.
     */
    private fun bindStoreDevice() {
        if (!blGatewayBean?.deviceId.isNullOrEmpty()) {
            // Names longer than 30 characters, counted in UTF-16 units by String.length, are
            // rejected before any request is sent.
            if (findViewById<EditText>(R.id.tv_device_name).text.toString().length > 30) {
                ToastUtil.showLong("名称过长，请输入15字符以内")
                return
            }
            ApiMessage.bindStoreDevice(
                storeId,
                findViewById<EditText>(R.id.tv_device_name).text.toString(),
                blGatewayBean?.deviceId,
                blGatewayBean?.supplierId,
                object : ApiRequestCallBack<BaseBean<Boolean>>() {
                    override fun onError(netModel: ApiResponse) {
                        ToastUtil.showLong("绑定失败，请重试")
                    }

                    override fun onSuccess(response: BaseBean<Boolean>?) {
                        // Only a true data flag counts as bound. Success calls finish, which also
                        // stops the scan.
                        if (response?.data == true) {
                            ToastUtil.showLong("绑定成功")
                            finish()
                        } else {
                            ToastUtil.showLong("绑定失败，请重试")
                        }
                    }

                    override fun onFailure(
                        apiRequest: ApiRequest?,
                        callback: ApiRequestCallBack<*>?,
                        request: Request?
                    ) {
                        // Transport failures are left to the base callback's handling; no toast is
                        // shown here.
                        super.onFailure(apiRequest, callback, request)
                    }
                })
        }
    }

    /**
     * Stays null until startSearchGateway runs with Bluetooth on. Both stop calls use safe calls
     * because of this.
     */
    var bluetoothLeScanner: BluetoothLeScanner? = null

    // 扫描回调，用于处理扫描结果
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            // 获取设备信息
            val advertisingData = result.scanRecord?.bytes ?: return  // 获取广播数据

            // 调用方法获取设备名称
            val deviceName = extractDeviceName(advertisingData) ?: return

            // 判断设备名称是否包含 "lkbtgateway"
            if (deviceName.contains("lkbtgateway")) {
                // RSSI is stored before the device id is checked. A gateway without usable data
                // still updates it but leaves the screen unchanged.
                rssi = result.rssi.toString()
                var blDeviceData = extractDeviceData(bytesToHex(advertisingData))
                // The manufacturer-data hex text is handed to BlGatewayBean. A missing field
                // leaves the bean null.
                blGatewayBean = blDeviceData?.let { BlGatewayBean(it) }
                if (blGatewayBean?.deviceId.isNullOrEmpty()) return

                // Scanning keeps running after End, so each later matching advertisement renders
                // End again with fresh RSSI and bean.
                pageState = ActivityState.End
                showActivityState(pageState)
            }
        }

        // 处理批量扫描结果
        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            super.onBatchScanResults(results)

        }

        // 处理扫描失败的情况
        override fun onScanFailed(errorCode: Int) {
            // Only logged. The screen stays in the searching state.
            LogUtils.e("devuser", "蓝牙扫描失败，错误代码: $errorCode")
        }
    }


    // 停止扫描
    override fun finish() {
        // Stopping the scan here as well as in onDestroy means it ends as soon as the screen is
        // closing.
        super.finish()
        try {
            // Stopping the scan in finish covers exits such as the Bluetooth dialog and a
            // successful bind. Exceptions from stopScan are ignored.
            bluetoothLeScanner?.stopScan(scanCallback)
        } catch (e: Exception) {

        }
    }

    /**
     * A second stop for exits that reach onDestroy without finish. Exceptions are ignored here
     * too.
     */
    override fun onDestroy() {
        try {
            bluetoothLeScanner?.stopScan(scanCallback)
        } catch (e: Exception) {

        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


    /**
     * Request code 1 is the one onRequestPermissionsResult checks.
     */
    private fun requestPermision() {
        val permissions: Array<String> = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        ActivityCompat.requestPermissions(this, permissions, 1)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            //从已有的权限中进行判断
            if (grantResults.isEmpty()) {
                return
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) { //拒绝了
                // On denial the LKLocationManager prompt is shown again, with this activity as the
                // callback.
                LKLocationManager.requestLocationPermission(this, this, this)
                return
            }
            startSearchGateway()
        }
    }


    override fun onResume() {
        super.onResume()
        // Replays the full bind-button flow, including the messageType check and the store
        // confirmation.
        if (addNetResult == 1) {
            btn_add_gateway?.performClick()
        }
    }

    /**
     * Coming back from another screen rechecks fine-location permission and retries the scan. Once
     * the flag is set, the retry does nothing.
     */
    override fun onRestart() {
        super.onRestart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermision()
                return
            }
            startSearchGateway()
        } else {
            startSearchGateway()
        }
    }

    /**
     * Called by DeviceSetNameDialog. 1 and 2 select the first two locations, and any other id
     * selects the third. Each pick fills both the location label and an editable default name.
     */
    override fun onClick(btnId: Int) {
        if (btnId == 1) {
            // 前门
            findViewById<TextView>(R.id.tv_device_location_name).text = "前门"
            findViewById<EditText>(R.id.tv_device_name).setText("前门的蓝牙网关")
        } else if (btnId == 2) {
            // 后门
            findViewById<TextView>(R.id.tv_device_location_name).text = "后门"
            findViewById<EditText>(R.id.tv_device_name).setText("后门的蓝牙网关")
        } else {
            // 操房门口
            findViewById<TextView>(R.id.tv_device_location_name).text = "操房门口"
            findViewById<EditText>(R.id.tv_device_name).setText("操房门口的蓝牙网关")
        }
    }

    private fun openSwitchDialog() {
    }

    /**
     * Either GPS or network location being on counts as on.
     */
    private fun checkSwitch(): Boolean {
        var locationManager: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 判断是否打开GPS定位服务
        val isOpenGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // 判断是否打开网络定位服务
        val isNetworkLocation = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // 当GPS定位服务开启或者网络定位服务时，就可以定位到地理位置信息
        return  isOpenGps || isNetworkLocation
    }

    private fun openBTDialog() {
        customDialog?.dismiss()
        customDialog = CustomDialog(this@AddBtGatewayActivity, CustomDialog.NORMAL_TYPE)
        isShowDialog = true
        // The dialog cannot be cancelled from its buttons. Confirming dismisses it and closes the
        // screen.
        customDialog!!.show()
        customDialog!!.setTitle("蓝牙开关")
        customDialog!!.setContent("蓝牙未开启，请打开蓝牙开关")
        customDialog!!.setConfirmText("确认")
        customDialog!!.showCancelButton(false)
        customDialog!!.setConfirmListener { v, dialog ->
            dialog.dismiss()
            finish()
        }
    }

    /**
     * The Function0 passed to LKLocationManager. It starts the scan only if it has not been
     * started.
     */
    override fun invoke() {
        if (!startSearchGateway) {
            startSearchGateway()

        }
    }

    /**
     * Only sets a flag and does not start the scan itself.
     */
    override fun onGranted(flow: Int) {
        isShowDialog = true
    }

    /**
     * Refusing location closes the screen, which also stops any scan.
     */
    override fun onDenied(flow: Int) {
        finish()
    }
}
