package com.zenrezo.dk.global.googleplay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.zenrezo.dk.global.googleplay";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 10131;
  public static final String VERSION_NAME = "0.4.0";
}
