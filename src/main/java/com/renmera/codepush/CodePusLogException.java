package com.renmera.codepush;

/**
 * 带 code push 错误码（4001 等，见 CodePushLogUtils）的异常，reject 给 js
 */
public class CodePusLogException extends Exception {

    private final int code;

    public CodePusLogException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
