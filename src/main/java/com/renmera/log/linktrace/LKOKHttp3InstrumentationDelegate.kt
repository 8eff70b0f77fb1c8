/*
 * Decides which OkHttp requests the SLS instrumentation traces, and how their spans are named and
 * marked. Only requests tagged with a TraceNetTag are instrumented. A span is named after the last
 * two URL path segments. customizeSpan marks OK only for HTTP status "200" with a JSON body whose
 * "code" is "0", and marks ERROR with a reason otherwise. It then hands the span, wrapped in
 * LKSpan, to the tag's customizeSpanHandle. No extra headers are injected.
 */
package com.renmera.log.linktrace

import android.text.TextUtils
import com.aliyun.sls.android.okhttp.OKHttp3InstrumentationDelegate
import com.aliyun.sls.android.ot.Span
import org.json.JSONObject
import okhttp3.Request

class LKOKHttp3InstrumentationDelegate : OKHttp3InstrumentationDelegate {
    override fun shouldInstrument(request: Request?): Boolean {
        return request?.tag(TraceNetTag::class.java) != null
    }

    override fun nameSpan(request: Request?): String? {
        val url = request?.url()?.encodedPath()
        if (TextUtils.isEmpty(url)) return null
        // "/user/info" splits into ["", "user", "info"], giving "user/info". A path of "/" splits
        // into ["", ""] and gives "/".
        val paths = url!!.split("/")
        //比如http://xxx.xx.xx/user/info,取user/info
        return when {
            paths.size >= 2 -> paths[paths.size - 2] + "/" + paths[paths.size - 1]
            paths.size == 1 -> paths[paths.size - 1] + "}"
            else -> null
        }
    }

    override fun customizeSpan(request: Request?, span: Span?) {
        if (span == null) return
        try {
            var common_http_status: String? = null
            var common_http_body: String? = null
            var common_http_code: String? = null
            span?.attribute?.iterator()?.forEach {
                if ("http.status_code" == it.key) {
                    // Only String values are read. A non-String status becomes null and ends in
                    // the error branch as "http.status_code=null".
                    common_http_status = it.value as? String
                } else if ("http.response.body" == it.key) {
                    common_http_body = it.value as? String
                }
            }
            if (common_http_status == "200") {
                // 'http.response.body': '{"code":"10010002","data":{},"msg":"Signature expired"}'
                if (!TextUtils.isEmpty(common_http_body)) {
                    // A body that is not valid JSON throws here. The catch below then marks the
                    // span ERROR with the exception message.
                    val jObject = JSONObject(common_http_body)
                    // optString turns a numeric code into text, so both "0" and 0 count as
                    // success.
                    common_http_code = if (jObject.opt("code") != null) jObject.optString("code") else null
                    if (common_http_code == "0") {
                        span?.status = Span.StatusCode.OK
                    } else {
                        span?.status = Span.StatusCode.ERROR
                        span?.statusMessage = "response.body.code!=0"
                    }
                } else {
                    span?.status = Span.StatusCode.ERROR
                    span?.statusMessage = "response.body=null"
                }
            } else {
                span?.status = Span.StatusCode.ERROR
                span?.statusMessage = "http.status_code=$common_http_status"
            }

            // 交给请求自带的处理器进一步定制span
            request?.let {
                it.tag(TraceNetTag::class.java)?.run {
                    // The handler runs after the default status is set, so it can override it. The
                    // status and code it receives may be null.
                    customizeSpanHandle?.customizeSpan(
                        LKSpan(span),
                        request,
                        common_http_status,
                        common_http_code
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            span?.status = Span.StatusCode.ERROR
            span?.statusMessage = e.message
        }
    }

    override fun injectCustomHeaders(request: Request?): Map<String, String>? {
        return null
    }
}
