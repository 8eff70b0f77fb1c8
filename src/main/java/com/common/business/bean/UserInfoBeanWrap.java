/*
 * Immutable notice of a change to the logged-in user: both fields are final and set once in the
 * constructor.
 */
package com.common.business.bean;

/**
 * 用户信息变化的通知：userInfoBean 为 null 表示已退出登录；changeUserDetail 为 true 表示本次变化的是会员详情
 */
public class UserInfoBeanWrap {

    public final UserInfoBean userInfoBean;

    public final boolean changeUserDetail;

    /**
     * The one-argument form reports a general change, with changeUserDetail false.
     */
    public UserInfoBeanWrap(UserInfoBean userInfoBean) {
        this(userInfoBean, false);
    }

    public UserInfoBeanWrap(UserInfoBean userInfoBean, boolean changeUserDetail) {
        this.userInfoBean = userInfoBean;
        this.changeUserDetail = changeUserDetail;
    }
}
