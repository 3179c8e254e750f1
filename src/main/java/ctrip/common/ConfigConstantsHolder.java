package ctrip.common;

/**
 * The app's build constants (app id, version, scheme, source id...), filled once at start by
 * AppInitializer.initAppConfigConstants from the brand's AppConfig and read everywhere after.
 */
public class ConfigConstantsHolder {

    /** Version shown to users, e.g. "3.7.2". */
    public static String VERSION_NAME = "";
    public static String APP_ID = "";
    public static String APP_TAG = "";
    /** Inner version code sent to servers as cver. */
    public static String INNER_VERSION = "";
    public static String SYSTEMCODE = "";
    public static String SOURCEID = "";
    public static String SID_JINLI = "";
    public static String UBT_APPID = "";
    /** The app's own url scheme. */
    public static String APP_SCHEME = "";
    /** Test server ip used in the test environments. */
    public static String SERVER_IP_TEST = "";
}
