/*
 * Carries one URL string, set in the constructor, as a public field.
 */
package com.common.business.event;

/**
 * 有赞web页面
 */

public class EYouzanWebEvent {

    public String url;

    public EYouzanWebEvent(String url) {
        this.url = url;
    }
}
