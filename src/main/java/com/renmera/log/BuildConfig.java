package com.renmera.log;

/**
 * Automatic generated configure file
 */
@SuppressWarnings("all")
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.renmera.log";
  public static final String BUILD_TYPE = "sit";
  public static final String SDK_PROTOCOL_VERSION = "0.3.0";
  public static final String LOG_RELEASE_VERSION = "0.5.0";
}
