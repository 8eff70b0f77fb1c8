/*
 * String constants for URL schemes, which UrlRouter's switch compares case-sensitively with the
 * text before ://, plus the query pair string isShare=1.
 */
package com.common.business.router;

/**
 * 说明：协议定义的类
 */
public class UrlScheme {

    public static final String SCHEME_MERCHANT_SPACE = "merchant";

    public static final String SCHEME_LEKE_FITNESS = "lekefitness";

    public static final String SCHEME_LEKE_COACH = "lekecoach";

    public static final String SCHEME_LEKE_SPACE = "lekespace";

    public static final String SCHEME_CONTAINER_SPACE = "container";

    public static final String SCHEME_HTTP = "http";

    public static final String SCHEME_HTTPS = "https";

    public static final String IS_SHARE = "isShare=1";
}
