package ctrip.android.location;

import java.util.HashSet;

/**
 * Holds the location library's configuration: a provider that serves values from the
 * "locationConfig" mobile config (set by LocationInit) and a default permission handler.
 */
public class CTLocationConfig {

    /** Serves configuration values to the location library. */
    public interface LocationConfigProvider {
        /** Biz types listed under the given config key, or null. */
        HashSet<String> getBizTypeList(String locTypeKey);

        boolean disableForceDefaultLocation();

        /** How long (ms) a cached coordinate may be reused. */
        long getCoordinateCacheEffectiveTime();

        /** How long (ms) a cached Ctrip city/address may be reused. */
        long getCityCacheEffectiveTime();

        /** Minimum time (ms) between two forced locating runs. */
        long getLocationRateDuration();

        boolean isCompareToSystemLocationEnable();

        boolean needSystemLocationBackup();

        long getLocationConfigByKey(String locTypeKey, long defaultValue);
    }

    private static LocationConfigProvider sLocationConfigProvider;
    private static ILocationPermissionHandler sDefaultPermissionHandler;

    public static void init(LocationConfigProvider provider, ILocationPermissionHandler defaultPermissionHandler) {
        sLocationConfigProvider = provider;
        sDefaultPermissionHandler = defaultPermissionHandler;
    }

    public static LocationConfigProvider getLocationConfigProvider() {
        return sLocationConfigProvider;
    }
}
