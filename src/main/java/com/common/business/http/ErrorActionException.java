/*
 * An exception whose message records the act value and the response's msg, which reads "msg=null"
 * when no response is given.
 */
package com.common.business.http;

/**
 * 返回体带有客户端动作（act != 0）时结束请求流的异常，动作已在抛出前执行
 */
public class ErrorActionException extends Exception {

    public ErrorActionException(int act, BaseRespBean respBean) {
        super("act=" + act + " msg=" + (respBean == null ? null : respBean.getMsg()));
    }
}
