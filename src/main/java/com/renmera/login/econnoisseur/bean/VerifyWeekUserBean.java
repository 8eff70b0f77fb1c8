/*
 * Holds the verifyDevice result as a single flag nested in data; getData() is null until set, so
 * the data object is needed before the flag can be read.
 */
package com.renmera.login.econnoisseur.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 反薅羊毛：查询手机号是否周卡/一次性卡用户（verifyDevice）的返回。
 * limitSmsLogin 为 true 时该用户的短信登录需要人机验证。
 */
public class VerifyWeekUserBean extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Primitive, so an unset value reads as false, meaning no extra verification.
         */
        private boolean limitSmsLogin;

        public boolean isLimitSmsLogin() {
            return limitSmsLogin;
        }

        public void setLimitSmsLogin(boolean limitSmsLogin) {
            this.limitSmsLogin = limitSmsLogin;
        }
    }
}
