/*
 * A bean for the raw response envelope. data is kept as a JsonElement so each caller can parse it
 * into its own type later.
 */
package com.common.business.http;

import com.google.gson.JsonElement;

/**
 * 原始返回体：{"code": 0, "act": 0, "msg": "", "url": "", "data": ...}。
 * data 保留为 JSON，由调用方按需要的类型再解析；act 见 ResponseActionEnum，url 为风控拦截时的跳转地址
 */
public class BaseRespBean {

    private int code;
    private int act;
    private String msg;
    private String url;
    /**
     * With Gson, data stays null when the field is absent, and may otherwise be an object, an
     * array, a primitive or JsonNull.
     */
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The whole data JSON is included, so this string can be long for large responses.
        return "BaseRespBean{" +
                "code=" + code +
                ", act=" + act +
                ", msg='" + msg + '\'' +
                ", url='" + url + '\'' +
                ", data=" + data +
                '}';
    }
}
