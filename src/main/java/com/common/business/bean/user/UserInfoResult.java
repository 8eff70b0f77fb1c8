/*
 * Response model whose data is the logged-in user as one UserInfoBean, null until set.
 */
package com.common.business.bean.user;

import com.common.business.bean.UserInfoBean;
import com.renmera.net.model.CommonResponse;

/**
 * 登录/注册/绑定返回的登录用户
 */
public class UserInfoResult extends CommonResponse {

    private UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }

    public void setData(UserInfoBean data) {
        this.data = data;
    }
}
