/*
 * Wraps any request payload of type T next to two identity strings, so one envelope class serves
 * every request body type.
 */
package com.renmera.net.model;

/**
 * 通用请求体：{"userId": "", "passId": "", "requestData": {...}}，
 * 业务参数放在 requestData 中；userId/passId 为空串时由服务端按登录态补全
 */
public class CommonRequest<T> {

    private String userId;

    private String passId;

    private T requestData;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public T getRequestData() {
        return requestData;
    }

    public void setRequestData(T requestData) {
        this.requestData = requestData;
    }
}
