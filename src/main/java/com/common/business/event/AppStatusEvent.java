/*
 * Groups the app foreground and background signals as static nested event classes. The foreground
 * event carries a flag, false by default, for whether automatic login is needed.
 */
package com.common.business.event;

/**
 * 用来做统一事件，使用的静态内部类减少事件包
 */

public class AppStatusEvent {


    //应用进入前台
    public static class AppForegroundEvent {
        public boolean needAutoLogin;
        public AppForegroundEvent() {
        }

        public AppForegroundEvent(boolean needAutoLogin) {
            this.needAutoLogin = needAutoLogin;
        }


    }

    //应用进入后台
    public static class AppBackgroundEvent {
    }
}
