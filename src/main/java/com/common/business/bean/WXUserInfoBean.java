/*
 * Serializable holder whose public fields are filled directly; the fixed serialVersionUID keeps
 * stored copies readable after compatible changes.
 */
package com.common.business.bean;

import java.io.Serializable;

/**
 * 微信用户信息（微信 sns/userinfo 接口的返回），sex：1 男，2 女，0 未知
 */
public class WXUserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String openid;
    public String unionid;
    public String nickname;
    public String headimgurl;
    public int sex;
}
