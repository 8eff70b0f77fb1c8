package com.renmera.share;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.renmera.share";
  public static final String BUILD_TYPE = "sit";
}
