/*
 * Sets up the AppLog SDK with A/B testing, automatic tracking and a web bridge limited to an
 * allowlist of hosts, then adds VolcanoInterceptor to ThirdLog. The allowlist reaches the config
 * only inside initAbTest. So setAb_h5_bridge_allows must run before initAbTest to have any effect.
 * Later calls tag the user and read experiment values.
 */
package com.renmera.abtest

import com.bytedance.applog.AppLog
import com.bytedance.applog.ILogger
import com.bytedance.applog.InitConfig
import com.bytedance.applog.UriConfig
import com.renmera.log.ThirdLog
import com.renmera.sdk.common.config.SdkConfig
import com.renmera.sdk.common.utils.LogUtils

import java.util.HashMap

object AbTestManager {
    /**
     * Hosts whose pages may use the SDK's web bridge; read only by initAbTest.
     */
    private var ab_h5_bridge_allows =
        listOf("h5.company.example", "uat-h5.company.example", "test-h5-app.company.example", "sit-h5-app.company.example")

    fun setAb_h5_bridge_allows(list : List<String>){
        ab_h5_bridge_allows = list
    }

    fun initAbTest(appId : String, channel: String){
        val initConfig = InitConfig(appId, channel)
        initConfig.setUriConfig(0)
        initConfig.setUriConfig(UriConfig.createByDomain("https://hsab.company.example", null))
        initConfig.setAbEnable(true)
        initConfig.setLogger(object : ILogger {
            override fun log(s: String?, throwable: Throwable?) {
                LogUtils.d("AppLog------->: ", "$s")
            }
        })
        initConfig.setAutoTrackEnabled(true)
        initConfig.setH5BridgeEnable(true)
        AppLog.setEncryptAndCompress(true)
        initConfig.setH5BridgeEnable(true)
        initConfig.setH5CollectEnable(false)
        initConfig.setH5BridgeAllowlist(ab_h5_bridge_allows)
        initConfig.setAutoStart(true)
        AppLog.init(SdkConfig.getApplicationContext(), initConfig)
        AppLog.setHeaderInfo(HashMap<String, Any>())
        ThirdLog.addBuriedPointInterceptor(
            2,
            VolcanoInterceptor
        )
        LogUtils.e("abtestManager", ab_h5_bridge_allows.toString())
    }

    fun setUserId(userid: String){
        AppLog.setUserUniqueID(userid)
    }

    /**
     * The result type is fixed by the default, so callers passing a String default get a String
     * back.
     */
    fun <T : Any?> getAbConfig(key: String, defaultValue: T) : T {
        return AppLog.getAbConfig(key, defaultValue)
    }
}
