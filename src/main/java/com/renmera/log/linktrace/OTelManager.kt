/*
 * Installs link tracing by seeding the device id, hooking the tracing call factory and
 * instrumentation delegate into OkHttp, and then listening for upload tokens. Each non-null token
 * builds credentials and initializes the SLS SDK again with the tracer on, so the SDK is not
 * initialized until the first token arrives. isEnabled starts false and is the switch LKTracer
 * checks before it creates any span.
 */
package com.renmera.log.linktrace

import android.content.Context
import androidx.lifecycle.Observer
import com.aliyun.sls.android.core.SLSAndroid
import com.aliyun.sls.android.core.configuration.Credentials
import com.aliyun.sls.android.core.utdid.Utdid
import com.aliyun.sls.android.okhttp.OKHttp3Tracer
import com.aliyun.sls.android.okhttp.OkHttp3Configuration
import com.common.business.PlatformLoad
import com.common.business.bizenum.AppEnvEnum
import com.renmera.log.infoholder.DeviceInfoHolder
import com.renmera.log.upload.TokenManager
import com.renmera.log.upload.TokenResult
import com.renmera.log.upload.XlogConstants
import com.renmera.net.HttpClients
import com.renmera.sdk.common.config.SdkConfig
import com.renmera.sdk.common.manager.SharedPreferencesManager

object OTelManager {

    var isEnabled: Boolean = false

    fun install(context: Context, project: String, instanceId: String) {
        Utdid.getInstance().setUtdid(context, DeviceInfoHolder.getInstance().androidId)

        HttpClients.newCallFactory(TraceNetTag())

        OKHttp3Tracer.registerOKHttp3InstrumentationDelegate(LKOKHttp3InstrumentationDelegate())

        val configuration = OkHttp3Configuration()
        // Response capture is turned on for traced OkHttp calls.
        configuration.captureResponse = true
        OKHttp3Tracer.updateOkHttp3Configuration(configuration)

        // observeForever keeps this observer for the life of the process, so every later token
        // runs the full initialize and setCredentials again.
        TokenManager.getInstance()
            .getTokenLiveData().observeForever(object : Observer<TokenResult.Token> {
                override fun onChanged(token: TokenResult.Token?) {
                    token ?: return
                    //先构建 credentials
                    val credentials = Credentials()
                    credentials.accessKeyId = token.AccessKeyId
                    credentials.accessKeySecret = token.AccessKeySecret
                    credentials.securityToken = token.SecurityToken
                    // The trace credentials use the same env-derived name for their logstore that
                    // the builder below uses as env.
                    val traceCredentials = credentials.createTraceCredentials()
                    traceCredentials.endpoint = XlogConstants.endpoint
                    traceCredentials.project = project
                    traceCredentials.logstore = getStorageNameByEnv()
                    traceCredentials.instanceId = instanceId
                    //再init
                    SLSAndroid.initialize(SdkConfig.getApplicationContext(), credentials, { builder ->
                        builder.enableTracer = true
                        builder.env = getStorageNameByEnv()
                        builder.userInfo = ConfigUserInfo
                    })
                    SLSAndroid.setExtra("blackBoxId", SharedPreferencesManager.getInstance().getString("td_device_id"))
                    SLSAndroid.setCredentials(credentials)
                }

            })

    }

    /**
     * Picks the logstore and env name from the packaging environment: SIT and DEBUG map to "dev",
     * UAT maps to "uat", and every other value, unknown ones included, maps to "release".
     */
    private fun getStorageNameByEnv(): String {
        return when (PlatformLoad.getInstance().getPackEnvEnum()) {
            AppEnvEnum.ENV_SIT, AppEnvEnum.ENV_DEBUG -> {
                "dev"
            }
            AppEnvEnum.ENV_UAT -> {
                "uat"
            }
            else -> {
                "release"
            }
        }
    }
}
