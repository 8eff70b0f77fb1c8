// Stand-in for Aliyun Log Service's Android SDK (not served): LogException.
package com.aliyun.sls.android.sdk;

/** A refused or failed post: the service's message. */
public class LogException extends Exception {

    public LogException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
