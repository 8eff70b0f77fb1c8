/*
 * The result of a WeChat authorization. Only actionEnum is set by the constructor; openId, unionId
 * and map stay null until assigned.
 */
package com.common.business.event;

import com.common.business.bizenum.WXActionEnum;

import java.util.HashMap;

/**
 * 微信授权（登录、绑定）的结果
 */
public class EWXEvent {

    public WXActionEnum actionEnum;
    public String openId;
    public String unionId;
    /**
     * 额外信息，例如 phoneNum
     */
    public HashMap<String, String> map;

    public EWXEvent(WXActionEnum actionEnum) {
        this.actionEnum = actionEnum;
    }
}
