package com.norderel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norderel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.1";
  public static final String FLICK_OAUTH_CLIENT_ID = "YOUR_OAUTH_CLIENT_ID";
  public static final String FIREBASE_URL = "https://sample-app.example";
}
