/*
 * Shared string constants for the map module: parameter keys for coordinates and Android package
 * names of map apps.
 */
package ctrip.business.map;

/**
 * Some constants in map module
 */
public class CTMapUtil {

    /**
     * Keys under which latitude and longitude are passed as strings.
     */
    public static final String PARAM_LAT_STRING = "mGeoLatStr";
    public static final String PARAM_LON_STRING = "mGeoLongStr";

    /**
     * Separate keys, marked with a google suffix, for the Google coordinate pair.
     */
    public static final String PARAM_LAT_STRING_GOOGLE = "mGeoLatStr_google";
    public static final String PARAM_LON_STRING_GOOGLE = "mGeoLongStr_google";

    /**
     * Package name of Tencent Maps, alongside the other map app package names below.
     */
    public static final String PACKAGE_TENCENT_MAP_NAME = "com.tencent.map";
    public static final String PACKAGE_AUTONAVI_MAP_NAME = "com.autonavi.minimap";//高德地图包名
    public static final String PACKAGE_BAIDU_MAP_NAME = "com.baidu.BaiduMap";//百度地图包名
    public static final String PACKAGE_GOOGLE_MAP_NAME = "com.google.android.apps.maps";//gg地图包名
}
