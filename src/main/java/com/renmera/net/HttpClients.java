/*
 * Keeps one OkHttpClient for all requests and a registry of Call.Factory types keyed by class.
 * getOkHttpClientInstance builds the client on first use; resetNetConfig switches to the test
 * configuration and replaces the client; newCallFactory records a type and builds its factory on
 * the shared client. Both client methods lock the class, so a reset and a first build never
 * interleave.
 */
package com.renmera.net;

import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 全局共用的 OkHttpClient，以及按回调 tag 类型选用的 Call.Factory（见 CallFactoryType）
 */
public class HttpClients {

    /**
     * Seconds; reads and writes share the 30-second limit.
     */
    private static final long CONNECT_TIMEOUT = 15;
    private static final long READ_WRITE_TIMEOUT = 30;

    private static OkHttpClient okHttpClient;

    /**
     * 测试网络配置（http_setting=test）：走系统代理，便于抓包
     */
    private static boolean testNetConfig = false;

    /**
     * newCallFactory writes here without the class lock, hence the concurrent map; registering the
     * same type again replaces the earlier entry.
     */
    private static final Map<Class<?>, CallFactoryType> callFactoryTypeMap = new ConcurrentHashMap<>();

    /**
     * 第一次使用时创建，之后所有请求共用同一个连接池
     */
    public static synchronized OkHttpClient getOkHttpClientInstance() {
        if (okHttpClient == null) {
            okHttpClient = buildClient();
        }
        return okHttpClient;
    }

    private static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS);
        if (!testNetConfig) {
            // 正式配置不走代理
            builder.proxy(Proxy.NO_PROXY);
        }
        return builder.build();
    }

    /**
     * 切换到测试网络配置：丢弃旧的 client（关闭空闲连接），之后新建的请求使用系统代理
     */
    public static synchronized void resetNetConfig() {
        testNetConfig = true;
        if (okHttpClient != null) {
            // Only idle connections are closed; calls already running on the old client carry on.
            okHttpClient.connectionPool().evictAll();
        }
        okHttpClient = buildClient();
    }

    /**
     * 注册一种 tag 类型的 Call.Factory：回调 mTag 的类型与 getType() 相同的请求改由它发出，
     * 返回基于全局 client 的 Factory
     */
    public static Call.Factory newCallFactory(CallFactoryType callFactoryType) {
        callFactoryTypeMap.put(callFactoryType.getType(), callFactoryType.getInstance());
        return callFactoryType.getFactory(getOkHttpClientInstance());
    }

    public static Map<Class<?>, CallFactoryType> getCallFactoryTypeMap() {
        return callFactoryTypeMap;
    }
}
