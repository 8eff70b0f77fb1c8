/*
 * Reads fields of the logged-in user for log records. Every getter goes through currentUser, which
 * swallows the exception UserInfoManager throws before it is set up. Callers therefore see null
 * both when nobody is logged in and when the user module is not ready.
 */
package com.renmera.log.collector;

import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;

/**
 * @desc 用户信息采集类：取当前登录用户，未登录（或用户模块尚未初始化）时各项为 null
 */
public final class UserInfoCollector {

    private UserInfoCollector() {
    }

    public static String getUserId() {
        UserInfoBean user = currentUser();
        return user == null ? null : user.getUser_id();
    }

    public static String getUserNick() {
        UserInfoBean user = currentUser();
        // Both the user and its detail object are null-checked, since the nickname sits one level
        // deeper than id and phone.
        return user == null || user.getUserInfoDetail() == null ? null : user.getUserInfoDetail().getUser_name();
    }

    public static String getUserPhone() {
        UserInfoBean user = currentUser();
        return user == null ? null : user.getPhone();
    }

    private static UserInfoBean currentUser() {
        // Only UnsupportedOperationException is caught; any other exception from UserInfoManager
        // reaches the caller of the getter.
        try {
            return UserInfoManager.getInstance().getUserInfo();
        } catch (UnsupportedOperationException e) {
            // UserInfoManager.appContext 未设置：用户模块还没初始化
            return null;
        }
    }
}
