package com.valbevia.com.junglerun.nordedex;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.valbevia.com.junglerun.nordedex";
  public static final String BUILD_TYPE = "release_prog";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 121;
  public static final String VERSION_NAME = "1.58";
}
