package com.renmera.bsdiff;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.renmera.bsdiff";
  public static final String BUILD_TYPE = "debug";
  // Fields from default config.
  public static final boolean LOG_DEBUG = false;
}
