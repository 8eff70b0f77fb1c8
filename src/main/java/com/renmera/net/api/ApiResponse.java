/*
 * Holds a parsed API reply: protocol fields such as code, act and the messages, the raw body next
 * to its JSONObject form, the force-update flag, the trace id and the HTTP status. Every field is
 * filled through setters; getCode, getResultmessage and getData also implement NetModelProtocol,
 * so code written against that interface can read these three parts.
 */
package com.renmera.net.api;

import com.renmera.net.model.NetModelProtocol;

import org.json.JSONObject;

/**
 * 接口返回数据：协议字段（code、act、msg、errorMessage、isMandatoryUpdate）、
 * 整个返回体（strData 原文与 data 解析后的 JSONObject）以及 http 状态码和 lk-traceid
 */
public class ApiResponse implements NetModelProtocol {

    /**
     * 0 或 200 为成功，负数为系统错误，其余为业务错误
     */
    private int code;

    /**
     * 错误动作，见 ErrorActionEnum；-1 表示服务端没有下发
     */
    private int act = -1;

    private String msg;

    /**
     * 错误提示文案（返回体的 errorMessage，强制升级时为 msg）
     */
    private String resultmessage;

    /**
     * 返回体原文
     */
    private String strData;

    /**
     * 返回体解析成的 JSONObject，返回体不是合法 JSON 时为 null
     */
    private JSONObject data;

    /**
     * 强制升级标识，"1" 为强制升级
     */
    private String isMandatoryUpdate;

    /**
     * 响应头 lk-traceid
     */
    private String traceId;

    /**
     * http 状态码
     */
    private int status;

    /**
     * Until setCode is called, code stays 0, which counts as success, and act stays -1, meaning no
     * action was sent.
     */
    public ApiResponse() {
    }

    @Override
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

    @Override
    public String getResultmessage() {
        return resultmessage;
    }

    public void setResultmessage(String resultmessage) {
        this.resultmessage = resultmessage;
    }

    public String getStrData() {
        return strData;
    }

    public void setStrData(String strData) {
        this.strData = strData;
    }

    @Override
    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getIsMandatoryUpdate() {
        return isMandatoryUpdate;
    }

    public void setIsMandatoryUpdate(String isMandatoryUpdate) {
        this.isMandatoryUpdate = isMandatoryUpdate;
    }

    /**
     * 是否强制升级
     */
    public boolean isForceUpdate() {
        // Null-safe: a missing flag or any value other than "1", such as "0" or "true", gives
        // false.
        return "1".equals(isMandatoryUpdate);
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Leaves out the parsed JSONObject and the force-update flag; strData is printed whole, so
        // a large body gives a long string.
        return "ApiResponse{" +
                "code=" + code +
                ", act=" + act +
                ", msg='" + msg + '\'' +
                ", resultmessage='" + resultmessage + '\'' +
                ", status=" + status +
                ", traceId='" + traceId + '\'' +
                ", strData='" + strData + '\'' +
                '}';
    }
}
