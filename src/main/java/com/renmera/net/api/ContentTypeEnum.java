/*
 * Pairs each request body format, JSON or form-encoded, with the Content-Type string sent for it;
 * the string is fixed at construction.
 */
package com.renmera.net.api;

/**
 * 请求体格式：JSON 时整个业务对象序列化为请求体，FORM 时业务字段逐个作为表单项
 */
public enum ContentTypeEnum {
    JSON("application/json; charset=utf-8"),
    FORM("application/x-www-form-urlencoded");

    private String contentType;

    ContentTypeEnum(String contentType) {
        this.contentType = contentType;
    }

    /**
     * 作为 okhttp MediaType 解析的字符串
     */
    public String getContentType() {
        return contentType;
    }
}
