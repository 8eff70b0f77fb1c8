// Stand-in for Aliyun Log Service's Android OkHttp tracing (com.aliyun.sls.android.okhttp), not served.
package com.aliyun.sls.android.okhttp;

import com.aliyun.sls.android.ot.Span;

import java.util.Map;

import okhttp3.Request;

/** Tells {@link OKHttp3Tracer} which requests to trace and how to name and finish their spans. */
public interface OKHttp3InstrumentationDelegate {

    boolean shouldInstrument(Request request);

    /** The span's name; null keeps the default (method and path). */
    String nameSpan(Request request);

    /** Called after the response, before the span ends. */
    void customizeSpan(Request request, Span span);

    /** Extra headers sent with the traced request; may be null. */
    Map<String, String> injectCustomHeaders(Request request);
}
