/*
 * Response model with one wrapper level: data holds user_info, typed as the detail class nested in
 * UserInfoBean, so getData().getUser_info() yields that detail, and either step may be null.
 */
package com.common.business.bean.user;

import com.common.business.bean.UserInfoBean;
import com.renmera.net.model.CommonResponse;

/**
 * 用户完整信息（GET_USER_INFO）：data.user_info 为会员详情
 */
public class UserMessageResult extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private UserInfoBean.UserInfoDetail user_info;

        public UserInfoBean.UserInfoDetail getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean.UserInfoDetail user_info) {
            this.user_info = user_info;
        }
    }
}
