package com.lanlarex;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.lanlarex";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 8;

  public static final String VERSION_NAME = "1.0.8";

  public static final String BASE_URL = "http://203.0.113.10/";

  public static final String FUSION_PRIVACY_URL = "";

  public static final String FUSION_AGREEMENT_URL = "";

  public static final String FUSION_SCHEME_CODE = "";
}
