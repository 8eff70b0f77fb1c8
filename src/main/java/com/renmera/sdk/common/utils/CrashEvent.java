/*
 * Immutable value object carrying one throwable, two flags and extra strings. The static factory
 * takes the extras as varargs, and both the constructor and getExtraInfo copy the array, so
 * neither the sender nor a receiver can change the event's copy after it is built.
 */
package com.renmera.sdk.common.utils;

/**
 * 异常事件，由 CrashUtil 通过事件总线发出，由上报模块接收后处理。
 */
public class CrashEvent {

    /**
     * 异常本身
     */
    private final Throwable throwable;
    /**
     * 是否为代码中主动捕获的异常（非崩溃）
     */
    private final boolean catched;
    /**
     * 是否需要立即上报
     */
    private final boolean uploadImmediately;
    /**
     * 附加信息，没有时为空数组
     */
    private final String[] extraInfo;

    private CrashEvent(Throwable throwable, boolean catched, boolean uploadImmediately, String[] extraInfo) {
        this.throwable = throwable;
        this.catched = catched;
        this.uploadImmediately = uploadImmediately;
        // An explicit null array becomes an empty one, so getExtraInfo never returns null.
        this.extraInfo = extraInfo == null ? new String[0] : extraInfo.clone();
    }

    public static CrashEvent newInstance(Throwable throwable, boolean catched, boolean uploadImmediately, String... extraInfo) {
        return new CrashEvent(throwable, catched, uploadImmediately, extraInfo);
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isCatched() {
        return catched;
    }

    public boolean isUploadImmediately() {
        return uploadImmediately;
    }

    public String[] getExtraInfo() {
        return extraInfo.clone();
    }
}
