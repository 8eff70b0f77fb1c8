/*
 * Event asking for a switch to a URL or to a tab index, and it can pass a WritableMap of params on
 * to the RN page.
 */
package com.renmera.rn.event;

import com.facebook.react.bridge.WritableMap;

public class SwitchTabEvent {
    private String url;  //跳转的地址

    private int tab_index;  //第几页

    //透传给 rn 页面的 params
    private WritableMap nativeMap;

    /**
     * Leaves tab_index at 0 and nativeMap null. An event built this way has the same index as a
     * request for tab 0, so url must be checked first.
     */
    public SwitchTabEvent(String url) {
        this.url = url;
    }

    /**
     * Leaves url and nativeMap null.
     */
    public SwitchTabEvent(int tab_index) {
        this.tab_index = tab_index;
    }

    public SwitchTabEvent(int tab_index, WritableMap nativeMap) {
        this.tab_index = tab_index;
        this.nativeMap = nativeMap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTab_index() {
        return tab_index;
    }

    public void setTab_index(int tab_index) {
        this.tab_index = tab_index;
    }

    public WritableMap getNativeMap() {
        return nativeMap;
    }

    public void setNativeMap(WritableMap nativeMap) {
        this.nativeMap = nativeMap;
    }
}
