/*
 * Reports the log SDK's own identity from one eager singleton: a fixed platform string plus two
 * values taken from the module's BuildConfig.
 */
package com.renmera.log.infoholder;

import com.renmera.log.BuildConfig;

/**
 * 日志 SDK 自身的信息：平台、协议版本与发布版本
 */
public final class SDKInfoHolder {

    /**
     * 本 SDK 的平台类型
     */
    private static final String SDK_TYPE = "android";

    private static final SDKInfoHolder INSTANCE = new SDKInfoHolder();

    public static SDKInfoHolder getInstance() {
        return INSTANCE;
    }

    private SDKInfoHolder() {
    }

    public String getSdkType() {
        return SDK_TYPE;
    }

    public String getSdkProtocolVersion() {
        // Both version values are compile-time BuildConfig constants, so they change only when the
        // log module is rebuilt.
        return BuildConfig.SDK_PROTOCOL_VERSION;
    }

    public String getSdkVersion() {
        return BuildConfig.LOG_RELEASE_VERSION;
    }
}
