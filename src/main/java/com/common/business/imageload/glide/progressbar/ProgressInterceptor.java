/*
 * Image download progress keyed by URL. addListener registers a listener for a URL string, and
 * intercept wraps the body of a matching response in ProgressResponseBody, which calls that
 * listener while the body is read.
 */
package com.common.business.imageload.glide.progressbar;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片下载进度：按图片 url 登记监听，下载这个 url 时把响应体换成会报告进度的 ProgressResponseBody
 */
public class ProgressInterceptor implements Interceptor {

    /**
     * A concurrent map, because the interceptor reads it on network threads while callers add and
     * remove entries elsewhere. There is one listener per URL, a later add replaces the earlier
     * one, and entries stay until removeListener.
     */
    static final Map<String, ProgressListener> LISTENER_MAP = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        if (url != null && listener != null) {
            LISTENER_MAP.put(url, listener);
        }
    }

    public static void removeListener(String url) {
        if (url != null) {
            LISTENER_MAP.remove(url);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The lookup uses the request URL's string form, so it must equal the string given to
        // addListener exactly.
        ProgressListener listener = LISTENER_MAP.get(request.url().toString());
        // Without a listener or a body, the response is passed on untouched.
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), listener))
                .build();
    }
}
