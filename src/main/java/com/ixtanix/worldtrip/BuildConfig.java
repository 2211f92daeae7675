package com.ixtanix.worldtrip;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixtanix.worldtrip";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "HuaWei";
  public static final int VERSION_CODE = 212;
  public static final String VERSION_NAME = "2.3.0";
  public static final boolean DEV_ENABLE = false;
  public static final String IMAGE_DOAMIN = "http://storage.vendor.example/";
  public static final String NEW_DOAMIN = "http://api.vendor.example/";
  public static final String OLD_DOMAIN = "http://api.vendor.example/";
  public static final String ARTICLE_DOAMIN = "http://trip.vendor.example/";
}
