package com.brarotro.ingo.strolcheapp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brarotro.ingo.strolcheapp";
  public static final String BUILD_TYPE = "strolcheapp";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.1.1";
}
