/*
 * initGlide builds an OkHttp client with a 15-second connect timeout, a 30-second read timeout and
 * ProgressInterceptor. It then replaces Glide's GlideUrl-to-InputStream loader with one backed by
 * that client, so only loads started after this call go through the interceptor.
 */
package com.common.business.imageload.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.common.business.imageload.glide.progressbar.ProgressInterceptor;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Glide 的网络层换成 OkHttp，并挂上 ProgressInterceptor，使 ProgressInterceptor.addListener 能收到下载进度
 */
public class GlideConfig {

    public static void initGlide(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new ProgressInterceptor())
                .build();
        // The application context is used so the Glide instance is not tied to an activity passed
        // in.
        Glide.get(context.getApplicationContext()).getRegistry()
                .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
