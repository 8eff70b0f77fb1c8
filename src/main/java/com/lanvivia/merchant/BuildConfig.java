package com.lanvivia.merchant;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final boolean LOG_DEBUG = false;
    public static final String APPLICATION_ID = "com.lanvivia.merchant";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "product";
    public static final int VERSION_CODE = 49;
    public static final String VERSION_NAME = "2.8.0";

    public static final String DEFAULT_BUNDLE_VERSION = "2.8.0";

    public static final String DEFAULT_CONTAINR_VERSION = "2.6.0";

    public static final boolean DOKIT_STATUS = false;

}
