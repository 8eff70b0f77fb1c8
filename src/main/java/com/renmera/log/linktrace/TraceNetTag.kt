/*
 * Supplies a tracing OkHttp call factory and marks each request with this instance as a tag keyed
 * by the TraceNetTag class, carrying an optional CustomizeSpanHandle for per-request span
 * handling.
 */
package com.renmera.log.linktrace

import com.aliyun.sls.android.okhttp.OKHttp3Tracer
import com.renmera.net.CallFactoryType
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

class TraceNetTag @JvmOverloads constructor(
    var customizeSpanHandle: CustomizeSpanHandle? = null
) : CallFactoryType {

    private var mFactory: Call.Factory? = null

    override fun getFactory(client: OkHttpClient): Call.Factory {
        // The factory is built from the first client passed in and reused afterwards, even if a
        // different client is given later.
        if (mFactory == null) {
            mFactory = OKHttp3Tracer.newCallFactory(client)
        }
        return mFactory!!
    }

    override fun getInstance(): CallFactoryType? {
        return this
    }

    override fun instrument(request: Request?): Request? {
        return request?.newBuilder()?.tag(
            TraceNetTag::class.java,
            this@TraceNetTag
        )?.build()
    }

    override fun getType(): Class<*> {
        return TraceNetTag::class.java
    }

    interface CustomizeSpanHandle {
        /**
         * 自定义的 Span 处理
         */
        fun customizeSpan(span: LKSpan, request: Request, statusCode: String?, lkCode: String?)
    }
}
