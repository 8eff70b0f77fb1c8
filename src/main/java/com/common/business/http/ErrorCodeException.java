/*
 * An exception whose message records the code and the response's msg, which reads "msg=null" when
 * no response is given.
 */
package com.common.business.http;

/**
 * 返回体 code 不是成功码时结束请求流的异常，错误码对应的处理已在抛出前执行
 */
public class ErrorCodeException extends Exception {

    public ErrorCodeException(int code, BaseRespBean respBean) {
        super("code=" + code + " msg=" + (respBean == null ? null : respBean.getMsg()));
    }
}
