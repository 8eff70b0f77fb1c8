package com.lanvivia.merchant.voip

import com.mivaro.mobile.yunxin.voip.OnPrintStatisticsListener
import com.mivaro.mobile.yunxin.voip.VoipHelper
import com.renmera.sdk.common.manager.AppManager
import com.renmera.sdk.common.utils.LogUtils

import org.json.JSONObject

/**
 * voip单呼入口：H5 经 VoipBridge 传来通话参数，在当前页面上发起单呼（可收起为悬浮窗）
 * 参数：voipUserName voip帐号，callee 被叫号码，displayName 显示名，userName 用户名，serialNumber 业务流水号
 */
object VOIPManager {

    private const val TAG = "VOIPManager"

    fun singleCall(param: JSONObject?) {
        val activity = AppManager.getAppManager().topActiveActivity
        if (activity == null || param == null) {
            LogUtils.e(TAG, "singleCall: no page or no param")
            return
        }
        val voipHelper = VoipHelper.Builder()
            .setEnvironment(VoipHelper.ENVIRONMENT_PRD)
            .setCanReturn(true)
            .setSingleCall(true)
            .setContext(activity)
            .setUserName(param.optString("voipUserName"))
            .setCalledNumber(param.optString("callee"))
            .setDisplayName(param.optString("displayName"))
            .setHeadUserName(param.optString("userName"))
            .setSerialNumber(param.optString("serialNumber"))
            .setOnPrintStatisticsListener(OnPrintStatisticsListener { tag, userName, statisticsMessage ->
                LogUtils.e("printStatistics", tag + userName + statisticsMessage)
            })
            .build()
        activity.runOnUiThread { voipHelper.call() }
    }
}
