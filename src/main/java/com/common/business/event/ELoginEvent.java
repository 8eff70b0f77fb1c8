/*
 * Groups login-related events as static nested classes. There are two logout variants, each
 * holding a reLogin flag that defaults to true, and two refresh variants, each carrying a
 * UserInfoBean. The logout flags are private and read through isReLogin, while the user fields are
 * public.
 */
package com.common.business.event;

import com.common.business.bean.UserInfoBean;

/**
 * 登录相关使用的事件
 */

public class ELoginEvent {

    //强制注销事件
    public static class LogoutEvent {

        /**
         * Stays true unless the boolean constructor is given false.
         */
        private boolean reLogin = true;

        public LogoutEvent() {
        }

        public LogoutEvent(boolean reLogin) {
            this.reLogin = reLogin;
        }

        public boolean isReLogin() {
            return reLogin;
        }

    }

    public static class TokenLogoutEvent {

        private boolean reLogin = true;

        public TokenLogoutEvent() {
        }

        public TokenLogoutEvent(boolean reLogin) {
            this.reLogin = reLogin;
        }

        public boolean isReLogin() {
            return reLogin;
        }

    }

    public static class RefreshFromEvent {
        public UserInfoBean loginUser;

        public RefreshFromEvent(UserInfoBean loginUser) {
            this.loginUser = loginUser;
        }
    }

    //刷新登录状态事件
    public static class RefreshLoginStateEvent {
        /**
         * Holds whatever reference the caller passes, including null.
         */
        public UserInfoBean userInfo;

        public RefreshLoginStateEvent(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }
    }

}
