/*
 * Declares the three values every parsed response exposes: a numeric code, a message and a JSON
 * data payload.
 */
package com.renmera.net.model;

import org.json.JSONObject;

/**
 * @file: NetModelProtocol.java
 * @desc: 返回数据基本格式
 */
public interface NetModelProtocol {

    int getCode();
    String getResultmessage();
    JSONObject getData();

}
