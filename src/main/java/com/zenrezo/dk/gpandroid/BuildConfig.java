package com.zenrezo.dk.gpandroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.zenrezo.dk.gpandroid";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 12547;
  public static final String VERSION_NAME = "0.4.0";
}
