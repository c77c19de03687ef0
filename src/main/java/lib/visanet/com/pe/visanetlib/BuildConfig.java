package lib.visanet.com.pe.visanetlib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "lib.visanet.com.pe.visanetlib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "3.2.2";
  // Fields from build type: release
  public static final boolean DEBUG_LOG = false;
}
