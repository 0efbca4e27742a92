package com.ixmerio.xfinder4company;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tordalia.vfleet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.1.3";
  public static final String APP_VERSION = "3.14";
  public static final boolean LOG_DEBUG = DEBUG;
  public static final boolean CHAT_DEBUG = DEBUG;
  public static final boolean CRASH_HANDLER = true;
}
