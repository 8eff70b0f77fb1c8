// Stand-in for React Native's com.facebook.react.bridge.PromiseImpl: the promise a JS call gets.
// Here it keeps the answer so that a run can read it; only the first answer counts.
package com.facebook.react.bridge;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PromiseImpl implements Promise {

    private final CountDownLatch settled = new CountDownLatch(1);
    private volatile boolean resolved;
    private volatile boolean rejected;
    private Object value;
    private String code;
    private String message;
    private WritableMap userInfo;
    private Throwable throwable;
    /** The JS call that got this promise ("Module.method"), for the JS side's view. */
    String call = "promise";

    @Override
    public synchronized void resolve(Object value) {
        if (isSettled()) {
            return;
        }
        this.value = value;
        resolved = true;
        settled.countDown();
        ReactContext.toJS(call + " " + this);
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null, null);
    }

    @Override
    public void reject(String code, String message, WritableMap userInfo) {
        reject(code, message, null, userInfo);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable.getMessage(), throwable, null);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        reject(code, message, throwable, null);
    }

    @Override
    public void reject(Throwable throwable) {
        reject("EUNSPECIFIED", throwable.getMessage(), throwable, null);
    }

    private synchronized void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
        if (isSettled()) {
            return;
        }
        this.code = code;
        this.message = message;
        this.throwable = throwable;
        this.userInfo = userInfo;
        rejected = true;
        settled.countDown();
        ReactContext.toJS(call + " " + this + (userInfo == null ? "" : " " + userInfo));
    }

    public boolean isSettled() {
        return resolved || rejected;
    }

    public boolean isResolved() {
        return resolved;
    }

    public boolean isRejected() {
        return rejected;
    }

    /** What resolve got. */
    public Object getValue() {
        return value;
    }

    /** The rejection's code (EUNSPECIFIED for a plain Throwable, as in React Native). */
    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public WritableMap getUserInfo() {
        return userInfo;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /** Waits up to timeoutMillis for an answer given on another thread; true once settled. */
    public boolean await(long timeoutMillis) throws InterruptedException {
        return settled.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        if (resolved) {
            return "resolved " + value;
        }
        return rejected ? "rejected " + code + " " + message : "pending";
    }
}
