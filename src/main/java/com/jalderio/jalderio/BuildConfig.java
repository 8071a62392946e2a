package com.jalderio.jalderio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalderio.jalderio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Store360";
  public static final int VERSION_CODE = 3320;
  public static final String VERSION_NAME = "3.3.2";
  public static final String GIT_SHA = "d7bb5c2";
}
