package dev.rand.zulutime;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "dev.rand.zulutime";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.20";
  public static final int VERSION_CODE = 37;
}
