/*
 * Response bean of the login risk-control check; data wraps whether login is allowed and the
 * message to show otherwise.
 */
package com.renmera.login.econnoisseur.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 登录风控校验（verifyUserAndDevice）的返回：是否允许登录，不允许时的提示文案。
 */
public class RiskControlBean extends CommonResponse {

    private ResultBean data;

    public ResultBean getData() {
        return data;
    }

    public void setData(ResultBean data) {
        this.data = data;
    }

    public static class ResultBean {
        /**
         * A primitive boolean, so a ResultBean whose value was never set reads as not allowed.
         */
        private boolean allowLogin;
        private String message;

        public boolean isAllowLogin() {
            return allowLogin;
        }

        public void setAllowLogin(boolean allowLogin) {
            this.allowLogin = allowLogin;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
