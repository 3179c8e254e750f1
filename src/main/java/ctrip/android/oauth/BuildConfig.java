package ctrip.android.oauth;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "ctrip.android.oauth";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";

    public static final String PRD_AUTHORIZE_URL = "https://accounts.prd.example/oauth/preauthorise?";
    public static final String TEST_AUTHORIZE_URL = "https://accounts.uat.qa.nt.example/oauth/preauthorise?";
}
