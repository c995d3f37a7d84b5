package pru.cd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pru.sanjayfin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sanjay_financial";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
