/*
 * Reads the signed-in user's id from `UserInfoManager`'s user info and falls back to an empty
 * string.
 */
package com.renmera.webview.appoint;

import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;

public class IMChatUserInfoManagerTemp {
    /**
     * 获取用户ID
     */
    public static String getUserId() {
        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            UserInfoBean.UserInfoDetail userInfoDetail = userInfoBean.getUserInfoDetail();
            if (userInfoDetail != null) {
                return userInfoDetail.getId();
            }
        }
        // Reached when either the user info or its detail object is null, so callers get `""`
        // rather than null.
        return "";
    }

}
