// Stand-in for Huawei's HMS call failure (com.huawei.hms.common.ApiException).
package com.huawei.hms.common;

/** An HMS call that failed, with HMS's status code. */
public class ApiException extends Exception {

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
