package seldetro.com.ihagroy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "seldetro.com.ihagroy";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 111;
    public static final String VERSION_NAME = "5.0.4";
}
