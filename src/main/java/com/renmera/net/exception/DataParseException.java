/*
 * Checked exception carrying a parse failure's message and its cause.
 */
package com.renmera.net.exception;

/**
 * 返回数据解析成实体失败
 */
public class DataParseException extends Exception {

    public DataParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
