package com.renmera.customer;

public final class BuildConfig {
    public static final String BUILD_TYPE = "sit";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.renmera.customer";
}
