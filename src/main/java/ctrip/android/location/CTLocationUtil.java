/*
 * Keeps the location library's shared state in static fields, with most accessors synchronized on
 * the class. That state is the cached coordinate (also written to SharedPreferences and read back
 * when memory is empty), the cached address and CTCtripCity with the time each was set, the last
 * located coordinate and city, and a mock coordinate that getCachedCoordinate returns ahead of
 * everything. The getSDKCached getters return an entry only while it is younger than the cache
 * time from CTLocationConfig's provider, so with no provider they give null, except for the mock
 * coordinate. Region tests all start from isValidLocation and build on one another.
 * getCtripCityFromCoordinate geocodes on a new thread and answers on the main looper.
 */
package ctrip.android.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.FoundationContextHolder;
import ctrip.geo.convert.AreaType;
import ctrip.geo.convert.GeoUtil;

import java.util.List;
import java.util.Locale;

/**
 * Shared state and helpers of the location library: the cached coordinate (kept in memory and in
 * SharedPreferences), cached address and Ctrip city, the mock coordinate, region tests
 * (mainland, Hong Kong, Macau, Taiwan, oversea) and the address lookup for a coordinate.
 */
public class CTLocationUtil {
    /** Read (and not used) by okio.zz. */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * SharedPreferences file holding the persisted coordinate under the keys lat, lng, accuracy,
     * coordinateType, provider and time.
     */
    private static final String PREFS = "ctrip_location_cache";
    /**
     * Returned by getUseLocationRateDuration only when no config provider is set.
     */
    private static final long DEFAULT_RATE_DURATION = 12 * 1000;

    /** Answer of getCtripCityFromCoordinate. */
    public interface LocationRequestCallback {
        void onFinish(CTCoordinate2D coordinate, CTGeoAddress geoAddress, CTCtripCity ctripCity);
    }

    /**
     * Time fields are System.currentTimeMillis values of the last set; 0 means never set, which
     * isFresh treats as stale.
     */
    private static CTCoordinate2D sCachedCoordinate;
    private static long sCoordinateTime;
    private static CTGeoAddress sCachedGeoAddress;
    private static long sGeoAddressTime;
    private static CTCtripCity sCachedCtripCity;
    private static long sCtripCityTime;
    /**
     * Preferred over the caches by getLastLocation; only valid coordinates and non-null cities are
     * stored here.
     */
    private static CTCoordinate2D sLastCoordinate;
    private static CTCtripCity sLastCity;
    /**
     * When non-null, getCachedCoordinate returns this instead of any real coordinate, and
     * getSDKCachedCoordinate returns it without a freshness check.
     */
    private static CTCoordinate2D sMockCoordinate;
    private static boolean sSysMockEnable;

    /**
     * Set together by setCtripCityParams; a non-empty sCtripCityParams is what getNeedCtripCity
     * tests.
     */
    private static String sEnvType;
    private static String sAppId;
    private static String sCtripCityParams;
    private static Context sContext;

    /**
     * Prefers the application context given to setCtripCityParams, else the global one; it may
     * still be null, and every caller here returns early in that case.
     */
    private static Context context() {
        if (sContext != null) {
            return sContext;
        }
        return FoundationContextHolder.getContext();
    }

    // ---- configuration ----

    /** Keeps the parameters the Ctrip city lookup sends (environment, app id, client JSON). */
    public static void setCtripCityParams(String envType, String appId, String paramsJson, Context context) {
        sEnvType = envType;
        sAppId = appId;
        sCtripCityParams = paramsJson;
        // The application context is kept rather than the one passed in, so a static field does
        // not hold an activity; a null argument keeps the earlier context.
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    /** A Ctrip city can only be asked for once setCtripCityParams has been called. */
    public static boolean getNeedCtripCity() {
        return !TextUtils.isEmpty(sCtripCityParams);
    }

    public static void setLogEnable(boolean enable) {
        LocationLogUtil.setLogEnable(enable);
    }

    public static long getUseLocationRateDuration() {
        CTLocationConfig.LocationConfigProvider provider = CTLocationConfig.getLocationConfigProvider();
        if (provider != null) {
            return provider.getLocationRateDuration();
        }
        return DEFAULT_RATE_DURATION;
    }

    public static boolean getSysMockEnable() {
        return sSysMockEnable;
    }

    public static CTCoordinate2D getMockCoordinate() {
        return sMockCoordinate;
    }

    public static void setMockCoordinate(CTCoordinate2D coordinate) {
        sMockCoordinate = coordinate;
    }

    // ---- system state ----

    /** True when the GPS or the network location provider is switched on. */
    public static boolean isLocationServiceAvailable() {
        Context context = context();
        if (context == null) {
            return false;
        }
        // Any exception from the system service is read as location being off.
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return false;
            }
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    // ---- coordinate cache ----

    public static synchronized void setCachedCoordinate(CTCoordinate2D coordinate) {
        // Rejected coordinates (null, NaN, out of range, the invalid markers or 0,0) leave the
        // earlier cache and its time untouched.
        if (!isValidLocation(coordinate)) {
            return;
        }
        sCachedCoordinate = coordinate.clone_2();
        sCoordinateTime = System.currentTimeMillis();
        Context context = context();
        if (context != null) {
            // Numbers are stored as strings, and the type as its enum name or "" when absent, for
            // loadStoredCoordinate to parse back; apply writes asynchronously.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("lat", String.valueOf(coordinate.latitude))
                    .putString("lng", String.valueOf(coordinate.longitude))
                    .putString("accuracy", String.valueOf(coordinate.accuracy))
                    .putString("coordinateType", coordinate.coordinateType == null ? "" : coordinate.coordinateType.name())
                    .putString("provider", coordinate.provider)
                    .putLong("time", sCoordinateTime)
                    .apply();
        }
    }

    /** The last cached coordinate, or the mock one when set; read back from storage after a restart. */
    public static synchronized CTCoordinate2D getCachedCoordinate() {
        // The mock coordinate is never persisted, so it lasts only for this process.
        if (sMockCoordinate != null) {
            return sMockCoordinate;
        }
        // Storage is read only while memory is empty, so after one successful load later calls do
        // not touch SharedPreferences.
        if (sCachedCoordinate == null) {
            loadStoredCoordinate();
        }
        return sCachedCoordinate;
    }

    /** The cached coordinate while it is younger than the configured cache time, else null. */
    public static synchronized CTCoordinate2D getSDKCachedCoordinate() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        // For example, with a 60000 ms cache time, a coordinate set 45 s ago is returned, but one
        // set 61 s ago gives null, even though getCachedCoordinate still returns it.
        if (coordinate == null || coordinate == sMockCoordinate) {
            return coordinate;
        }
        if (!isFresh(sCoordinateTime, coordinateCacheTime())) {
            return null;
        }
        return coordinate;
    }

    private static void loadStoredCoordinate() {
        Context context = context();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // No lat key means nothing was ever stored, so the cache stays null.
        if (!sp.contains("lat")) {
            return;
        }
        try {
            // Arguments go longitude first, as in the other constructions here. A missing lng
            // parses "" and throws, and an unknown type name makes valueOf throw; either way the
            // catch below leaves the cache null.
            CTCoordinate2D coordinate = new CTCoordinate2D(Double.parseDouble(sp.getString("lng", "")),
                    Double.parseDouble(sp.getString("lat", "")), Double.parseDouble(sp.getString("accuracy", "-1")));
            String type = sp.getString("coordinateType", "");
            if (!TextUtils.isEmpty(type)) {
                coordinate.coordinateType = CTCoordinateType.valueOf(type);
            }
            coordinate.provider = sp.getString("provider", "");
            coordinate.fromCache = true;
            coordinate.updateAllTypes();
            sCachedCoordinate = coordinate;
            // A missing time reads as 0, so a loaded coordinate is served by getCachedCoordinate
            // but counts as stale for getSDKCachedCoordinate.
            sCoordinateTime = sp.getLong("time", 0);
        } catch (Exception e) {
            LocationLogUtil.e("loadStoredCoordinate: " + e);
        }
    }

    public static double getCachedLatitude() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        // Without a coordinate, the invalid markers are returned, which isValidLocation itself
        // rejects.
        return coordinate == null ? CTCoordinate2D.kInvalidLatitude : coordinate.latitude;
    }

    public static double getCachedLongitude() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        return coordinate == null ? CTCoordinate2D.kInvalidLongitude : coordinate.longitude;
    }

    public static CTCountryType getCachedCountryType() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        if (coordinate == null) {
            return CTCountryType.UNKNOWN;
        }
        // An invalid but non-null coordinate (an invalid mock, for instance) fails both tests and
        // yields UNKNOWN.
        if (isDemosticLocation(coordinate)) {
            return CTCountryType.Domestic;
        }
        return isOverseaLocation(coordinate) ? CTCountryType.OVERSEA : CTCountryType.UNKNOWN;
    }

    public static CTHMTType getCachedHMTType() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        if (coordinate == null) {
            return CTHMTType.NONE;
        }
        // Tested in the order Hong Kong, Macau, Taiwan; mainland and oversea coordinates both
        // yield NONE.
        if (isHongkongLocation(coordinate)) {
            return CTHMTType.HONGKONG;
        }
        if (isMacauLocation(coordinate)) {
            return CTHMTType.MACAU;
        }
        if (isTaiwanLocation(coordinate)) {
            return CTHMTType.TAIWAN;
        }
        return CTHMTType.NONE;
    }

    // ---- address and city cache ----

    public static synchronized void setCachedGeoAddress(CTGeoAddress geoAddress) {
        if (geoAddress == null) {
            return;
        }
        sCachedGeoAddress = geoAddress;
        sGeoAddressTime = System.currentTimeMillis();
    }

    public static synchronized CTGeoAddress getCachedGeoAddress() {
        return sCachedGeoAddress;
    }

    /**
     * Address and city live only in memory, with no mock or storage fallback, so they are gone
     * after a restart.
     */
    public static synchronized CTGeoAddress getSDKCachedGeoAddress() {
        return isFresh(sGeoAddressTime, cityCacheTime()) ? sCachedGeoAddress : null;
    }

    public static synchronized void setCachedCtripCity(CTCtripCity ctripCity) {
        if (ctripCity == null) {
            return;
        }
        sCachedCtripCity = ctripCity;
        sCtripCityTime = System.currentTimeMillis();
    }

    public static synchronized CTCtripCity getCachedCtripCity() {
        return sCachedCtripCity;
    }

    public static synchronized CTCtripCity getSDKCachedCtripCity() {
        return isFresh(sCtripCityTime, cityCacheTime()) ? sCachedCtripCity : null;
    }

    public static synchronized void setOrUpdateLastCoordinate(CTCoordinate2D coordinate) {
        // Keeps the caller's object itself, unlike setCachedCoordinate, and leaves the persisted
        // cache alone.
        if (isValidLocation(coordinate)) {
            sLastCoordinate = coordinate;
        }
    }

    public static synchronized void setOrUpdateLastCity(CTCtripCity city) {
        if (city != null) {
            sLastCity = city;
        }
    }

    /** The last located coordinate with the country, province and city last found for it. */
    public static synchronized LocationDetail getLastLocation() {
        // Falls back to the cached coordinate, which may be the mock; null when neither exists.
        CTCoordinate2D coordinate = sLastCoordinate != null ? sLastCoordinate : getCachedCoordinate();
        if (coordinate == null) {
            return null;
        }
        LocationDetail detail = new LocationDetail(coordinate);
        // Names come first from the last or cached city, with the city name taken from the first
        // entity. Names still null are then filled from the cached address. For example, a city
        // with a country and province but empty CityEntities takes its city from the address.
        CTCtripCity city = sLastCity != null ? sLastCity : sCachedCtripCity;
        if (city != null) {
            detail.country = city.CountryName;
            detail.province = city.ProvinceName;
            if (city.CityEntities != null && !city.CityEntities.isEmpty() && city.CityEntities.get(0) != null) {
                detail.city = city.CityEntities.get(0).CityName;
            }
        }
        if (sCachedGeoAddress != null) {
            if (detail.country == null) detail.country = sCachedGeoAddress.country;
            if (detail.province == null) detail.province = sCachedGeoAddress.province;
            if (detail.city == null) detail.city = sCachedGeoAddress.city;
        }
        return detail;
    }

    private static long coordinateCacheTime() {
        CTLocationConfig.LocationConfigProvider provider = CTLocationConfig.getLocationConfigProvider();
        // No provider gives 0, which isFresh treats as already expired.
        return provider == null ? 0 : provider.getCoordinateCacheEffectiveTime();
    }

    private static long cityCacheTime() {
        CTLocationConfig.LocationConfigProvider provider = CTLocationConfig.getLocationConfigProvider();
        return provider == null ? 0 : provider.getCityCacheEffectiveTime();
    }

    private static boolean isFresh(long time, long validFor) {
        // For example, an entry set 10000 ms ago with validFor 30000 is fresh, and the boundary
        // itself counts as fresh. A time or validFor of 0 is always stale.
        return time > 0 && validFor > 0 && System.currentTimeMillis() - time <= validFor;
    }

    // ---- conversions ----

    /** A coordinate from a Baidu result: GCJ02 unless the result says WGS84. */
    public static CTCoordinate2D getCoordinateFromLocation(BDLocation location) {
        if (location == null) {
            return null;
        }
        CTCoordinate2D coordinate = new CTCoordinate2D(location.getLongitude(), location.getLatitude(), location.getRadius());
        coordinate.provider = "baidu_net";
        // Any other coorType, null included, is taken as GCJ02.
        coordinate.coordinateType = "wgs84".equalsIgnoreCase(location.getCoorType()) ? CTCoordinateType.WGS84 : CTCoordinateType.GCJ02;
        // Stamped with the receive time, not a time from the Baidu result.
        coordinate.timestampFromUpdate = System.currentTimeMillis();
        coordinate.updateAllTypes();
        return coordinate;
    }

    /** A coordinate from an Android location, which is always WGS84. */
    public static CTCoordinate2D getCoordinateFromLocation(Location location) {
        if (location == null) {
            return null;
        }
        CTCoordinate2D coordinate = new CTCoordinate2D(location.getLongitude(), location.getLatitude(), location.getAccuracy());
        coordinate.provider = location.getProvider() == null ? "" : location.getProvider();
        coordinate.coordinateType = CTCoordinateType.WGS84;
        // Uses the fix time carried by the Android location.
        coordinate.timestampFromUpdate = location.getTime();
        coordinate.updateAllTypes();
        return coordinate;
    }

    /** Great-circle distance in metres. */
    public static double getDistance(CTCoordinate2D a, CTCoordinate2D b) {
        // -1 marks missing input, since a real distance is never negative.
        if (a == null || b == null) {
            return -1;
        }
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        // Haversine term. Math.min below clamps rounding just above 1 so asin cannot return NaN.
        // For example, two points one degree of latitude apart on one meridian give sqrt(h) ≈
        // 0.008727 and a result of about 111319 m.
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Drops an administrative suffix (省, 市, 特别行政区, 自治区) from a name. */
    public static String trimCityName(String name) {
        if (name == null) {
            return null;
        }
        String result = name.trim();
        // Longer suffixes come before the shorter ones they end with, so "壮族自治区" is removed whole
        // rather than just "自治区"; only the first match is dropped.
        String[] suffixes = {"特别行政区", "壮族自治区", "回族自治区", "维吾尔自治区", "自治区", "省", "市"};
        for (String suffix : suffixes) {
            // At least two characters must remain. "香港特别行政区" (7 characters) becomes "香港" and "海南省"
            // becomes "海南", but a two-character name ending in 市 is returned unchanged.
            if (result.endsWith(suffix) && result.length() > suffix.length() + 1) {
                return result.substring(0, result.length() - suffix.length());
            }
        }
        return result;
    }

    // ---- regions ----

    public static boolean isValidLocation(CTCoordinate2D coordinate) {
        if (coordinate == null) {
            return false;
        }
        double lat = coordinate.latitude;
        double lng = coordinate.longitude;
        // NaN fails every comparison, so the range test below would let it through; it must be
        // rejected here.
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return false;
        }
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            return false;
        }
        if (lat == CTCoordinate2D.kInvalidLatitude || lng == CTCoordinate2D.kInvalidLongitude) {
            return false;
        }
        // A coordinate of exactly 0,0 is also treated as no fix.
        return !(lat == 0 && lng == 0);
    }

    public static boolean isHongkongLocation(CTCoordinate2D c) {
        // Plain rectangle tests. For example, 22.30, 114.17 lies inside this box and outside
        // Macau's, so it counts as Hong Kong.
        return isValidLocation(c) && c.latitude >= 22.13 && c.latitude <= 22.57 && c.longitude >= 113.82 && c.longitude <= 114.45
                && !isMacauLocation(c);
    }

    public static boolean isMacauLocation(CTCoordinate2D c) {
        return isValidLocation(c) && c.latitude >= 22.10 && c.latitude <= 22.22 && c.longitude >= 113.52 && c.longitude <= 113.62;
    }

    public static boolean isTaiwanLocation(CTCoordinate2D c) {
        return isValidLocation(c) && GeoUtil.getAreaType(c.latitude, c.longitude) == AreaType.TAIWAN;
    }

    /** Mainland China, without Hong Kong, Macau and Taiwan. */
    public static boolean isMainlandLocation(CTCoordinate2D c) {
        // A point that GeoUtil calls mainland but that falls in the Hong Kong or Macau box counts
        // only as that region.
        return isValidLocation(c) && GeoUtil.getAreaType(c.latitude, c.longitude) == AreaType.MAINLAND
                && !isHongkongLocation(c) && !isMacauLocation(c);
    }

    /** China: the mainland, Hong Kong, Macau and Taiwan. */
    public static boolean isDemosticLocation(CTCoordinate2D c) {
        return isMainlandLocation(c) || isHongkongLocation(c) || isMacauLocation(c) || isTaiwanLocation(c);
    }

    public static boolean isOverseaLocation(CTCoordinate2D c) {
        // Oversea is any valid coordinate that is none of the four Chinese regions, so invalid
        // input is neither domestic nor oversea.
        return isValidLocation(c) && !isDemosticLocation(c);
    }

    // ---- address / city lookup ----

    /**
     * Finds the address of a coordinate with the platform Geocoder on a worker thread and answers
     * on the main thread. The Ctrip city comes from Ctrip's city service, which this build has no
     * client for, so it is answered as null (callers then fall back to the cache or report
     * CTLocationFailTypeCtripCity).
     */
    public static void getCtripCityFromCoordinate(String bizType, long sequenceId, final CTCoordinate2D coordinate,
                                                  final boolean needGeoAddress, final boolean needCtripCity,
                                                  final LocationRequestCallback callback) {
        // Without a callback nothing runs and no thread is started.
        if (callback == null) {
            return;
        }
        // The callback always runs on the main thread, whatever thread called this.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, because Geocoder lookups block and must stay off the
        // main thread.
        new Thread(() -> {
            CTGeoAddress address = null;
            // Geocoding is skipped when not asked for or when the coordinate is invalid; the
            // callback still runs with a null address, and the city argument is always null.
            if (needGeoAddress && isValidLocation(coordinate)) {
                address = reverseGeocode(coordinate);
            }
            final CTGeoAddress result = address;
            main.post(() -> callback.onFinish(coordinate, result, null));
        }, "CTLocationUtil-geocode").start();
    }

    private static CTGeoAddress reverseGeocode(CTCoordinate2D coordinate) {
        Context context = context();
        // Without a context or a platform geocoder backend, no address is produced.
        if (context == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Asks for at most one result and uses the first.
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(coordinate.latitude, coordinate.longitude, 1);
            if (list == null || list.isEmpty()) {
                return null;
            }
            CTGeoAddress address = new CTGeoAddress(list.get(0));
            address.coordinate = coordinate;
            return address;
        } catch (Exception e) {
            LocationLogUtil.e("reverseGeocode: " + e);
            return null;
        }
    }
}
