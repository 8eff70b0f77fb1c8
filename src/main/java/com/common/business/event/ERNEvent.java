/*
 * The nested OpenPage event wraps a router URL that can be set by constructor or setter and read
 * through the getter or the public field.
 */
package com.common.business.event;

/**
 * RN相关事件
 */

public class ERNEvent {


    //RN打开页面
    public static class OpenPage {

        public String routerUrl;

        public OpenPage() {
        }

        public OpenPage(String routerUrl) {
            this.routerUrl = routerUrl;
        }

        public String getRouterUrl() {
            return routerUrl;
        }

        public void setRouterUrl(String routerUrl) {
            this.routerUrl = routerUrl;
        }
    }
}
