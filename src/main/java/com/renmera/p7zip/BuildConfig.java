package com.renmera.p7zip;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.renmera.p7zip";
  public static final boolean LOG_DEBUG = false;
  public static final String BUILD_TYPE = "debug";
}
