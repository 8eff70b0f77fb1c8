/*
 * Checked exception that keeps both a message and the underlying cause.
 */
package com.renmera.net.exception;

/**
 * 网络连接失败（请求没有拿到响应）
 */
public class ConnectionException extends Exception {

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
