/*
 * Runs one ESP-Touch Wi-Fi provisioning attempt using the SSID, BSSID and password from the
 * launching intent, and switches the screen among an in-progress view, a success view and a
 * failure view. onCreate shows the in-progress view first and then reads the extras and starts the
 * attempt, so the progress view is already up before any result can arrive. executeEsptouch runs
 * the blocking executeForResult on a plain thread. A main-thread coroutine interrupts the task
 * after a fixed delay, and the worker thread reports the outcome through showState, which moves to
 * the UI thread. The retry button interrupts the current task and starts a new one, and the finish
 * button sets AddBtGatewayActivity.addNetResult to 1 before closing.
 */
package com.lanvivia.merchant.main.self

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.common.business.base.BaseActivity
import com.espressif.iot.esptouch.EsptouchTask
import com.espressif.iot.esptouch.IEsptouchResult
import com.lanvivia.merchant.R
import com.lanvivia.merchant.main.self.view.CircularProgressView
import com.renmera.commonui.view.CustomTextView
import com.renmera.sdk.common.utils.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DeviceConnectionNetworkActivity3 : BaseActivity() {

    /**
     * These are the three screen layouts that showState can select: READY is the in-progress view,
     * and SUCCESS and FAIL are the two outcomes.
     */
    enum class ActivityState {
        READY,
        SUCCESS,
        FAIL
    }

    /**
     * Each executeEsptouch call replaces this task. The timeout coroutine reads it only after its
     * wait, so it interrupts whichever task is current at that moment.
     */
    var mTask: EsptouchTask? = null
    /**
     * The worker thread writes this outcome. A null value, or one whose isSuc is false, is treated
     * as failure.
     */
    var results: IEsptouchResult? = null
    /**
     * initData fills these credentials from the intent extras, and executeEsptouch passes them to
     * each new task, so they must be set before the first attempt.
     */
    var apSsid: String = ""
    var apBssid: String = ""
    var apPassword: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_connection_network_3)
        initView()
        initData()
    }

    private fun initData() {
        apSsid = intent.getStringExtra("apSsid").toString()
        apBssid = intent.getStringExtra("apBssid").toString()
        apPassword = intent.getStringExtra("ap_Password").toString()
        // The first attempt starts only after all three credentials are assigned, because
        // EsptouchTask takes them when it is constructed.
        executeEsptouch()
    }

    private fun initView() {
        showState(ActivityState.READY)
        val iv_connection_network_ready = findViewById<CircularProgressView>(R.id.iv_connection_network_ready)
        // This starts the progress animation from 0 to 90. The retry handler repeats the same call
        // so that each new attempt restarts it.
        iv_connection_network_ready.animateProgress(0f, 90f)
        // 取消
        findViewById<CustomTextView>(R.id.ctv_connection_network_button_cancel).setOnClickListener {
            finish()
        }

        // 重试
        findViewById<CustomTextView>(R.id.ctv_connection_network_button_try).setOnClickListener {
            // This stops the previous task before executeEsptouch replaces mTask with a new one.
            mTask?.interrupt()
            executeEsptouch()
            showState(ActivityState.READY)
            val iv_connection_network_ready = findViewById<CircularProgressView>(R.id.iv_connection_network_ready)
            iv_connection_network_ready.animateProgress(0f, 90f)
        }

        // 完成
        findViewById<CustomTextView>(R.id.ctv_connection_network_button).setOnClickListener {
            // Only this button sets the static field, so leaving through cancel or back leaves it
            // unchanged.
            AddBtGatewayActivity.addNetResult = 1
            finish()
        }
    }

    private fun executeEsptouch() {
        // A new task is built on each call from the current credentials, with this activity as the
        // context.
        mTask = EsptouchTask(apSsid, apBssid, apPassword, this)
        // The provisioning packets are sent as broadcast rather than multicast.
        mTask?.setPackageBroadcast(true)
        // executeForResult blocks until the attempt ends, so it runs off the main thread, and
        // showState posts the outcome back to the UI thread.
        Thread {
            LogUtils.d("jdoe", "启动配网")
            results = mTask?.executeForResult()
            // Success needs both a non-null result and a true isSuc. Anything else, including an
            // attempt ended by the timeout interrupt, shows FAIL.
            if (results != null && results!!.isSuc) {
                showState(ActivityState.SUCCESS)
            } else {
                showState(ActivityState.FAIL)
            }
        }.start()
        // 启动协程并在主线程延迟20秒调用mTask.interrupt()
        CoroutineScope(Dispatchers.Main).launch {
            delay(20000) // 20秒延迟
            // The value of mTask is read after the wait, not when the coroutine was launched.
            mTask?.interrupt()
        }
    }

    /**
     * Every branch sets the visibility of the same eight views, so switching states never leaves
     * views from the previous state showing. The work is wrapped in runOnUiThread because the
     * worker thread also calls this method.
     */
    fun showState(state: ActivityState) {
        runOnUiThread {
            // READY hides both text lines and all three buttons and leaves only the progress view,
            // so retry and cancel are not offered during an attempt.
            if (state === ActivityState.READY) {
                findViewById<CircularProgressView>(R.id.iv_connection_network_ready)
                    .visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_connection_network_success)
                    .visibility = View.GONE
                findViewById<CustomTextView>(R.id.ctv_connection_network_button)
                    .visibility = View.GONE
                findViewById<ImageView>(R.id.iv_connection_network_fail)
                    .visibility = View.GONE
                findViewById<CustomTextView>(R.id.ctv_connection_network_button_try)
                    .visibility = View.GONE
                findViewById<CustomTextView>(R.id.ctv_connection_network_button_cancel)
                    .visibility = View.GONE
                findViewById<TextView>(R.id.tv_connection_network_content_1)
                    .visibility = View.GONE
                findViewById<TextView>(R.id.tv_connection_network_content_2)
                    .visibility = View.GONE

            } else if (state === ActivityState.SUCCESS) {
                // Success shows the finish button and puts the configured SSID in the second text
                // line.
                findViewById<ImageView>(R.id.iv_connection_network_success)
                    .visibility = View.VISIBLE
                findViewById<CustomTextView>(R.id.ctv_connection_network_button)
                    .visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_connection_network_content_1)
                    .visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_connection_network_content_1)
                    .text = "配置成功"
                findViewById<TextView>(R.id.tv_connection_network_content_2)
                    .visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_connection_network_content_2)
                    .text = "Wi-Fi：$apSsid"

                findViewById<CircularProgressView>(R.id.iv_connection_network_ready)
                    .visibility = View.GONE
                findViewById<ImageView>(R.id.iv_connection_network_fail)
                    .visibility = View.GONE
                findViewById<CustomTextView>(R.id.ctv_connection_network_button_try)
                    .visibility = View.GONE
                findViewById<CustomTextView>(R.id.ctv_connection_network_button_cancel)
                    .visibility = View.GONE

            } else {
                // Failure offers retry and cancel and shows a fixed network-instability reason,
                // whatever the actual result was.
                findViewById<ImageView>(R.id.iv_connection_network_fail)
                    .visibility = View.VISIBLE
                findViewById<CustomTextView>(R.id.ctv_connection_network_button_try)
                    .visibility = View.VISIBLE
                findViewById<CustomTextView>(R.id.ctv_connection_network_button_cancel)
                    .visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_connection_network_content_1)
                    .visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_connection_network_content_1)
                    .text = "配置失败"
                findViewById<TextView>(R.id.tv_connection_network_content_2)
                    .visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_connection_network_content_2)
                    .text = "错误原因：网络不稳定"

                findViewById<CircularProgressView>(R.id.iv_connection_network_ready)
                    .visibility = View.GONE
                findViewById<ImageView>(R.id.iv_connection_network_success)
                    .visibility = View.GONE
                findViewById<CustomTextView>(R.id.ctv_connection_network_button)
                    .visibility = View.GONE
            }
        }
    }
}
