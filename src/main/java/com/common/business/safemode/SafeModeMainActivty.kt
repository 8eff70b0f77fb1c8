/*
 * Shows a recovery screen whose look is driven by the integer status and redrawn by
 * showViewWithStatus. onCreate sets up the preference stores and the child-process helper, then
 * registers a patch callback whose codes 9 and 12 switch the screen to the patch-installing (4) or
 * patch-installed (5) state. onResume asks the helper to query for a patch, at most once per five
 * seconds. The clean button runs DataCleanManager on an io thread and moves status 2 to 3 on
 * success, or back to 0 on error. States 3 and 5 rebind that button to KillApp, which back
 * navigation also calls.
 */
package com.common.business.safemode

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.common.business.R
import com.renmera.commonui.view.CustomTextView
import com.renmera.sdk.common.manager.DataCleanManager
import com.renmera.sdk.common.manager.MMKVManager
import com.renmera.sdk.common.manager.SharedPreferencesManager
import com.renmera.sdk.common.utils.AppStatusUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.commonbns_activity_safe_mode_main.*

class SafeModeMainActivty : AppCompatActivity() {

    val TAG = "SafeModeMainActivty"

    // Time in ms of the last call isFastDoubleClick accepted; starting at 0 means the first call
    // always passes.
    private var lastClickTime: Long = 0

    // Holds the clean subscription so onDestroy can dispose it.
    var disposable: Disposable? = null
    // 0 default, 2 cleaning, 3 cleaned, 4 patch installing, 5 patch installed; any other value
    // leaves the views as they are.
    var status = 0
    // sdkInit must run before init because init uses the helper it sets up, and initView must
    // follow setContentView because the synthetic view references need the inflated layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseBundle()
        setContentView(R.layout.commonbns_activity_safe_mode_main)
        initView()
        sdkInit()
        init()
    }

    // Exceptions are only printed, so the screen still shows even if setup fails.
    private fun sdkInit() {
        try {
            SharedPreferencesManager.appContext(application)
            MMKVManager.appContext(application)
            SafeModeChildProcessHelper.getInstance().init(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun init() {
        try {
            // The callback may arrive off the main thread, so runOnUiThread moves the status
            // change and redraw onto it.
            SafeModeChildProcessHelper.getInstance().setPatchLoadCallBack(object : SafeModeChildProcessHelper.PatchLoadCallBack {
                override fun onLoad(code: Int, info: String) {
                    runOnUiThread {
                        Log.i(TAG, "code=" + code + " info=" + info)
                        when (code) {
                            9 -> {
                                status = 4
                                showViewWithStatus()
                            }
                            12 -> {
                                // Version code 105, for example, resets the key
                                // watch_crash_handler_count_105 to 0.
                                var versionCode = AppStatusUtils.getVersionCode(this@SafeModeMainActivty).toString()
                                //wathhandler累计计数
                                MMKVManager.getInstance().setInteger("watch_crash_handler_count_${versionCode}", 0)
                                MMKVManager.getInstance().setInteger("watch_before_register_crash_handler", 0)

                                status = 5
                                showViewWithStatus()
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onResume() {
        super.onResume()
        // A resume within 5 s of the last accepted query skips sending queryPatch.
        if (!isFastDoubleClick()) {
            SafeModeChildProcessHelper.getInstance().sendMsg("queryPatch")
        }
    }

    override fun onBackPressed() {
        // The activity finishes first, then the helper kills the app.
        super.onBackPressed()
        SafeModeChildProcessHelper.getInstance().KillApp(this)
    }

    private fun initView() {
        try {
            iv_back.setOnClickListener {
                onBackPressed()
            }

            showViewWithStatus()

            tv_clean_cache.setOnClickListener {
                // Disabled at once so a second tap cannot start another clean; it is re-enabled
                // only on the error path.
                tv_clean_cache.isEnabled = false
                status = 2
                this.showViewWithStatus()

                // Only onNext is emitted; an exception thrown by cleanAllData inside the create
                // lambda is routed to the error consumer.
                disposable = Observable.create(ObservableOnSubscribe<String> { emitter ->
                    DataCleanManager.cleanAllData(this@SafeModeMainActivty)
                    emitter.onNext("1")
                })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                Consumer {
                                    status = 3
                                    this.showViewWithStatus()
                                },
                                Consumer<Throwable> { e ->
                                    Log.e(TAG, "cleanAllData error", e)
                                    // State 0 does not touch the button, so its alpha and enabled
                                    // flag are restored by hand here.
                                    status = 0
                                    this.showViewWithStatus()
                                    tv_clean_cache.alpha = 1f
                                    tv_clean_cache.isEnabled = true
                                }
                        )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Returns true inside 5000 ms of the last accepted call without moving lastClickTime, so the
    // window is measured from that call: accepted at 10000, a call at 13000 is rejected, and a
    // call at 15000 is accepted (timeD 5000 is not under 5000). A zero or negative difference also
    // counts as accepted.
    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        return if (0 < timeD && timeD < 5000) {
            true
        } else {
            lastClickTime = time
            false
        }
    }

    private fun parseBundle() {

    }

    // Each branch sets all three loader views, so only one is visible after any known state.
    private fun showViewWithStatus() {
        when (this.status) {
            0 -> {
                v_loading_default.visibility = View.VISIBLE
                v_loading_running.visibility = View.GONE
                v_loading_complete.visibility = View.GONE
                tv_tip_title.text = "异常中"
                tv_tip_content.text = "当前检测出应用连续异常"
            }

            2 -> {
                v_loading_default.visibility = View.GONE
                v_loading_running.visibility = View.VISIBLE
                v_loading_complete.visibility = View.GONE
                tv_tip_title.text = "清理中"
                tv_tip_content.text = "此过程可能需要几分钟时间"
                tv_clean_cache.alpha = 0.5f
            }

            3 -> {
                v_loading_default.visibility = View.GONE
                v_loading_running.visibility = View.GONE
                v_loading_complete.visibility = View.VISIBLE
                tv_clean_cache_tip.visibility = View.INVISIBLE
                tv_tip_title.text = "清理完成"
                tv_tip_content.text = "请关闭应用后再次重启"
                tv_clean_cache.alpha = 1f
                tv_clean_cache.text = "关闭应用"
                tv_clean_cache.isEnabled = true
                // Replaces the clean listener, so the same button now closes the app.
                tv_clean_cache.setOnClickListener {
                    SafeModeChildProcessHelper.getInstance().KillApp(this)
                }
            }

            // The button is left untouched here, so the user can still start a clean while the
            // patch installs.
            4 -> {
                v_loading_default.visibility = View.GONE
                v_loading_running.visibility = View.VISIBLE
                v_loading_complete.visibility = View.GONE
                tv_tip_title.text = "正在安装补丁，请不要关闭应用"
                tv_tip_content.text = "您也可以尝试清理缓存进行修复"
            }

            5 -> {
                v_loading_default.visibility = View.GONE
                v_loading_running.visibility = View.GONE
                v_loading_complete.visibility = View.VISIBLE
                tv_clean_cache_tip.visibility = View.INVISIBLE
                tv_tip_title.text = "补丁安装完成"
                tv_tip_content.text = "请关闭应用后再次重启"
                tv_clean_cache.alpha = 1f
                tv_clean_cache.text = "关闭应用"
                tv_clean_cache.isEnabled = true
                tv_clean_cache.setOnClickListener {
                    SafeModeChildProcessHelper.getInstance().KillApp(this)
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops delivery of the clean result to an activity that has been destroyed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }
}
