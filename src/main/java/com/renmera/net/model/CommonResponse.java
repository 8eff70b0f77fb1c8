/*
 * Base for typed reply classes: it holds only code and msg, and each subclass adds its own data
 * field of the needed type, as CommonBean does with Object.
 */
package com.renmera.net.model;

import java.io.Serializable;

/**
 * 通用返回体的公共字段：{"code": 0, "msg": "", "data": ...}。
 * data 的类型各接口不同，由子类自己声明，这里不声明 data（否则 Gson 会因字段重名无法解析子类）
 */
public class CommonResponse implements Serializable {

    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
