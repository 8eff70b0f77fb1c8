/*
 * Carries a tab index and an optional router URL; the one-argument constructor leaves routerUrl
 * null.
 */
package com.common.business.event;

/**
 * 返回到首页并且如果有路由地址,则跳转到制定路由
 */
public class EBackToHomeAndRouterEvent {

    public int tabIndex;
    public String routerUrl;

    public EBackToHomeAndRouterEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public EBackToHomeAndRouterEvent(int tabIndex, String routerUrl) {
        this.routerUrl = routerUrl;
        this.tabIndex = tabIndex;
    }
}
