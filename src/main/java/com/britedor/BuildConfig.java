package com.britedor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.britedor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "1.16.2";
  public static final boolean SELECTA = false;
  public static final boolean FIREBASE_ANALYTICS = true;
  public static final String WHITE_LABEL_NAME = "BriteDor";
  public static final boolean DEVELOPMENT = false;
  public static final String API_URL = "https://api.survey-app.example";
  public static final String API_CLIENT_ID = "YOUR_API_CLIENT_ID";
  public static final String API_CLIENT_SECRET = "YOUR_API_CLIENT_SECRET";
  public static final String GOOGLE_GCM_APP = "com.britedor";
  public static final String GOOGLE_GCM_ENVIRONMENT = "prod";
  public static final String PUSH_NOTIFICATION_APP = "My Dialogues";
  public static final boolean DISABLE_INVITE = false;
}
