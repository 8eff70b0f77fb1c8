/*
 * Exception for a failing HTTP status; code 404 gives the message "Http response code: 404".
 */
package com.renmera.net.exception;

/**
 *
 * description 网络失败状态码
 */
public class HttpFailCodeException extends Exception {

    public HttpFailCodeException(int code) {
        super("Http response code: " + code);
    }
}
