/*
 * Holds one non-final OAuth2 callback URL string for Weibo.
 */
package com.common.business.config;

public class ShareConfig {

    public static String weiboRequestUrl = "https://com.common.business.api.weibo.com/oauth2/default.html";

}
