package de.nortenia.kalenderbloodpressure;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.nortenia.kalenderbloodpressure";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 12000;
  public static final String VERSION_NAME = "1.2.0.0";
}
