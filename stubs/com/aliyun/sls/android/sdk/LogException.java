// Stand-in for Aliyun Log Service's Android SDK (not served): LogException.
package com.aliyun.sls.android.sdk;

/** A refused or failed post: the service's error code and message. */
public class LogException extends Exception {

    private final String errorCode;

    public LogException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
