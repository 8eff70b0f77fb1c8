/*
 * Response model that reuses the status type nested in UserInfoBean for its data, so the status
 * and the user share one definition.
 */
package com.common.business.bean.user;

import com.common.business.bean.UserInfoBean;
import com.renmera.net.model.CommonResponse;

/**
 * 用户状态（rights/findUserStatus）
 */
public class UserInfoStatusResponse extends CommonResponse {

    private UserInfoBean.UserInfoStatus data;

    public UserInfoBean.UserInfoStatus getData() {
        return data;
    }

    public void setData(UserInfoBean.UserInfoStatus data) {
        this.data = data;
    }
}
