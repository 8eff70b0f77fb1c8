// Stand-in for Aliyun Log Service's Android OkHttp tracing (com.aliyun.sls.android.okhttp), not served: OKHttp3Tracer.
package com.aliyun.sls.android.okhttp;

import com.aliyun.sls.android.ot.Attribute;
import com.aliyun.sls.android.ot.Span;
import com.aliyun.sls.android.ot.SpanKind;
import com.aliyun.sls.android.trace.Tracer;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Traces OkHttp calls: each request the delegate accepts runs in a client span that carries the
 * W3C traceparent header, http.method, http.url, http.status_code and (with captureResponse) up to
 * 64 KB of the response body as http.response.body.
 */
public final class OKHttp3Tracer {

    private static final long MAX_BODY = 64 * 1024;
    private static volatile OKHttp3InstrumentationDelegate delegate;
    private static volatile OkHttp3Configuration configuration = new OkHttp3Configuration();

    private OKHttp3Tracer() {
    }

    public static void registerOKHttp3InstrumentationDelegate(OKHttp3InstrumentationDelegate d) {
        delegate = d;
    }

    public static void updateOkHttp3Configuration(OkHttp3Configuration c) {
        if (c != null) {
            configuration = c;
        }
    }

    /** A call factory over client whose calls are traced. */
    public static Call.Factory newCallFactory(OkHttpClient client) {
        return client.newBuilder().addInterceptor(OKHttp3Tracer::intercept).build();
    }

    private static Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        OKHttp3InstrumentationDelegate d = delegate;
        if (d == null || !d.shouldInstrument(request)) {
            return chain.proceed(request);
        }
        String name = d.nameSpan(request);
        Span span = Tracer.startSpan(name != null ? name : request.method() + " " + request.url().encodedPath(), false);
        span.setKind(SpanKind.CLIENT);
        span.setHost(request.url().host());
        span.getAttribute().add(Attribute.of("http.method", request.method()));
        span.getAttribute().add(Attribute.of("http.url", request.url().toString()));
        Request.Builder traced = request.newBuilder()
                .header("traceparent", "00-" + span.getTraceId() + "-" + span.getSpanId() + "-01");
        Map<String, String> extra = d.injectCustomHeaders(request);
        if (extra != null) {
            for (Map.Entry<String, String> h : extra.entrySet()) {
                traced.header(h.getKey(), h.getValue());
            }
        }
        try {
            Response response = chain.proceed(traced.build());
            span.getAttribute().add(Attribute.of("http.status_code", String.valueOf(response.code())));
            if (configuration.captureResponse) {
                span.getAttribute().add(Attribute.of("http.response.body", response.peekBody(MAX_BODY).string()));
            }
            d.customizeSpan(request, span);
            return response;
        } catch (IOException e) {
            span.setStatus(Span.StatusCode.ERROR);
            span.setStatusMessage(e.toString());
            throw e;
        } finally {
            span.end();
        }
    }
}
