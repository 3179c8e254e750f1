/*
 * Offers the user a list of installed third-party map apps (Tencent, AMap, Baidu, Google Maps) and
 * launches the chosen one, either with a route between two points or with a single POI. A public
 * popup method hops to the main thread, rebuilds mMapList from installed apps filtered by whether
 * the points lie overseas or in Taiwan, puts the last chosen app first, and shows a list dialog.
 * Its selection handler builds an app-specific URI, passes the intent through a launch filter and
 * starts the activity. The singleton shares mMapList, the static mContext set by getInstance, and
 * a SharedPreferences entry holding the last chosen map tag; each step is reported through UBT
 * traces.
 */
package ctrip.android.map.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.model.LatLng;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.env.Package;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.R;
import ctrip.android.map.model.CtripLatLng;
import ctrip.android.map.model.MapModel;
import ctrip.android.map.model.MapNavigationModel;
import ctrip.android.map.model.MapPoiMarkerModel;
import ctrip.android.map.model.MapType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.geo.convert.GeoType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Only the eager instance below exists, so every caller shares mMapList and mContext; getInstance
 * must be called with a usable context before any popup, because route launches and the finishing
 * check in getStrings read the static mContext.
 */
@Deprecated
public class MapNavigationUtilV2 {
    public static int NormalNav = 1;
    public static int OverseaNav= 2;
    /**
     * Holds the same value that the click, cancel and awake traces write as their literal "appid"
     * field.
     */
    private final static String APP_ID = "99999999";
    /**
     * Each app has a display name, listed in the dialog, and a tag; the tag is what saveSelectMap
     * stores and what the selection handlers switch on.
     */
    private final static String BAIDU_MAP_NAME = "百度地图";
    private final static String BAIDU_MAP_TAG = "baidu";
    /**
     * Navigation modes as found in MapNavigationModel.getNavigationType(); the Baidu URI passes
     * the mode through as is, while AMap, Google and Tencent translate it, and anything other than
     * walking or transit counts as driving.
     */
    private final static String NAVIGATE_MODE_WALK = "walking";
    private final static String NAVIGATE_MODE_TRANS = "transit";
    // default = driving
    private final static String NAVIGATE_MODE_DRIV = "driving";

    private final static String AUTONAVI_MAP_NAME = "高德地图";
    private final static String AUTONAVI_MAP_TAG = "autonavi";
    private final static String TENCENT_MAP_NAME = "腾讯地图";
    private final static String TENCENT_MAP_TAG = "tencent";
    private final static String GOOGLE_MAP_NAME = "Google Maps";
    private final static String GOOGLE_MAP_TAG = "google";
    /**
     * Key of the last chosen map tag inside the preferences file named by MAP_CACHE_NAME; written
     * by saveSelectMap and read by addLastMapToTop.
     */
    private final static String MAP_TAG = "map_type_tag";
    private final static String MAP_CACHE_NAME = "MapNavigationUtil";
    /**
     * Lowest AMap versionCode accepted by openAutoNaviMap; a lower installed code produces the
     * not-supported toast instead of a launch.
     */
    private final static double AUTO_NAVI_SUPPORT_MIN_VERSION_CODE = 153;
    private final static double AUTO_NAVI_SUPPORT_MIN_VERSION_NO = 413;
    /**
     * Robust redirect slot: every method first calls PatchProxy.proxy with it, and when the
     * returned result isSupported, the method returns that result (or just returns) instead of
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static MapNavigationUtilV2 instance = new MapNavigationUtilV2();
    /**
     * Static and overwritten by each getInstance call, so the last caller's context is the one
     * used to start route activities and to show the navigation and Google tips dialogs.
     */
    private static Context mContext;
    /**
     * Built in the static initializer, so FoundationContextHolder must already hold a context when
     * this class is first touched; the editor below is shared by every saveSelectMap call.
     */
    private static final SharedPreferences mapCacheSettings = FoundationContextHolder.getContext().getSharedPreferences(MAP_CACHE_NAME, Context.MODE_PRIVATE);
    private static final SharedPreferences.Editor mapCacheSettingsEditor = mapCacheSettings.edit();
    /**
     * Rebuilt by initialMapList on every popup; the dialog's item index i maps straight into this
     * list when the user taps, so the list must not change between showing the dialog and the
     * selection.
     */
    private ArrayList<MapModel> mMapList = new ArrayList<>();
    private MapNavigationModel mMapNavigationModel;
    private Bundle mCoordsData;
    private final String NAV_GOOGLE_MAP_NAME;
    private final String NAV_GAODE_MAP_NAME;
    private final String NAV_BAIDU_MAP_NAME;
    private final String NAV_TENCENT_MAP_NAME;

    /**
     * Private, so the eager instance is the only one; the NAV_* values equal the names later
     * handed to OnMapSelectedCallback.
     */
    private MapNavigationUtilV2() {
        NAV_GOOGLE_MAP_NAME = "GoogleMap";
        NAV_GAODE_MAP_NAME = "AMap";
        NAV_BAIDU_MAP_NAME = "BaiduMap";
        NAV_TENCENT_MAP_NAME = "TencentMap";
    }

    /**
     * A null model counts as domestic (false); otherwise the decision is delegated to the
     * coordinate overload, which ignores the start point when navigating from the user's location.
     */
    private static boolean isOverseaNavigate(MapNavigationModel navigationModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{navigationModel}, null, changeQuickRedirect, true, 12525, new Class[]{MapNavigationModel.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (navigationModel == null) {
            return false;
        }
        return isOverseaNavigate(navigationModel.getFromCoordinate(), navigationModel.getToCoordinate(), navigationModel.isNavigateFromUserLocation());
    }

    /**
     * Records the full navigation request under the o_map_navigate_location event before any
     * validation, so null models are also traced, with an errorParams entry in place of the
     * coordinate fields.
     */
    private static void logNavigateLocation(MapNavigationModel navigationModel, Context context) {
        if (PatchProxy.proxy(new Object[]{navigationModel, context}, null, changeQuickRedirect, true, 12529, new Class[]{MapNavigationModel.class, Context.class}).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap();
        map.put("NavigateVer", "v2");
        if (navigationModel != null) {
            map.put("isNavigateFromUserLocation", Boolean.valueOf(navigationModel.isNavigateFromUserLocation()));
            map.put("fromLocation", navigationModel.getFromCoordinate() != null ? navigationModel.getFromCoordinate().toString() : null);
            map.put("toLocation", navigationModel.getToCoordinate() != null ? navigationModel.getToCoordinate().toString() : null);
            map.put("fromAddressTitle", navigationModel.getFromWhere());
            map.put("toAddressTitle", navigationModel.getToWhere());
            map.put("navigateMode", navigationModel.getNavigationType());
            map.put("fromGoogleAddressTitle", navigationModel.getFromGoogleAddressTitle());
            map.put("toGoogleAddressTitle", navigationModel.getToGoogleAddressTitle());
            map.put("fromGooglePlaceId", navigationModel.getFromGooglePlaceId());
            map.put("toGooglePlaceId", navigationModel.getToGooglePlaceId());
        } else {
            map.put("errorParams", "navigationModel is null");
        }
        map.put("isMainThread", Boolean.valueOf(ThreadUtils.isMainThread()));
        // Records the context's class name rather than the context itself, or a marker text when
        // it is null.
        map.put("context_msg", context == null ? "context is null" : context.getClass().getName());
        UBTLogUtil.logDevTrace("o_map_navigate_location", map);
    }

    /**
     * Convenience overload for route launches: isFromPoi is false, so a failed launch shows the
     * navigation-not-supported toast rather than the POI one.
     */
    private static void startThirdMapActivityWithFilter(Context context, Intent intent, String mapNameStr, String intentUriStr, String logFrom) {
        if (PatchProxy.proxy(new Object[]{context, intent, mapNameStr, intentUriStr, logFrom}, null, changeQuickRedirect, true, 12537, new Class[]{Context.class, Intent.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        startThirdMapActivityWithFilter(context, intent, mapNameStr, intentUriStr, logFrom, false);
    }

    /**
     * Hands the intent to CTMapOpenThirdAppUtil.openThirdMapAppFilter; the activity is started
     * only if the filter calls onPass, and nothing is started or logged here when it calls
     * onNoPass.
     */
    static void startThirdMapActivityWithFilter(final Context context, final Intent intent, final String mapNameStr, final String intentUriStr, final String logFrom, final boolean isFromPoi) {
        if (PatchProxy.proxy(new Object[]{context, intent, mapNameStr, intentUriStr, logFrom, new Byte(isFromPoi ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12538, new Class[]{Context.class, Intent.class, String.class, String.class, String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        CTMapOpenThirdAppUtil.openThirdMapAppFilter(context, intent, mapNameStr, new CTMapOpenThirdAppUtil.OnOpenThirdAppFilterCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNoPass() {
            }

            @Override
            public void onPass() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12557, new Class[0]).isSupported) {
                    return;
                }
                // Starting happens inside the callback, so it may run after this method has
                // returned; the captured context and intent are final for that reason.
                MapNavigationUtilV2.startThirdMapActivity(context, intent, intentUriStr, logFrom, isFromPoi);
            }
        });
    }

    /**
     * Gathers the valid points (the start only when not navigating from the user's location) and
     * returns true as soon as any one is overseas or in Taiwan. Example: from user location with a
     * destination in Taiwan gives [to] and true; two (0,0) points give an empty list and false.
     */
    private static boolean isOverseaNavigate(CtripMapLatLng fromCoordinate, CtripMapLatLng toCoordinate, boolean isNavigateFromUserLocation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fromCoordinate, toCoordinate, new Byte(isNavigateFromUserLocation ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12526, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, Boolean.TYPE});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        List<CtripMapLatLng> coordinates = new ArrayList<>();
        if (!isNavigateFromUserLocation && isValidCoordinate(fromCoordinate)) {
            coordinates.add(fromCoordinate);
        }
        if (isValidCoordinate(toCoordinate)) {
            coordinates.add(toCoordinate);
        }
        for (CtripMapLatLng mapLatLng : coordinates) {
            if (isOverseaLatLng(mapLatLng)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public variant for callers holding raw strings; latitude and longitude are joined with a
     * comma, so a null part appears as the text "null" in the trace.
     */
    public static void logNavigateLocation(boolean isNavigateFromUserLocation, String fromLat, String fromLng, String toLat, String toLng, String coordinateType, String fromAddressTitle, String toAddressTitle, String navigateMode) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNavigateFromUserLocation ? (byte) 1 : 0), fromLat, fromLng, toLat, toLng, coordinateType, fromAddressTitle, toAddressTitle, navigateMode}, null, changeQuickRedirect, true, 12533, new Class[]{Boolean.TYPE, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("isNavigateFromUserLocation", Boolean.valueOf(isNavigateFromUserLocation));
        map.put("fromLocation", fromLat + "," + fromLng);
        map.put("toLocation", toLat + "," + toLng);
        map.put("coordinateType", coordinateType);
        map.put("fromAddressTitle", fromAddressTitle);
        map.put("toAddressTitle", toAddressTitle);
        map.put("navigateMode", navigateMode);
        UBTLogUtil.logDevTrace("o_map_navigate_location", map);
    }

    /**
     * Percent-encodes in UTF-8, then turns the "+" that URLEncoder uses for spaces into "%20", as
     * URI query values expect. Example: "West Lake" becomes "West%20Lake". Null or empty input is
     * returned unchanged, and so is the input if encoding throws.
     */
    static String URLEncode(String s) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s}, null, changeQuickRedirect, true, 12510, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (TextUtils.isEmpty(s)) {
            return s;
        } else {
            try {
                return URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20");
            } catch (Exception e) {
                e.printStackTrace();
                return s;
            }
        }
    }

    /**
     * Reads the last saved tag and, when that app is installed and allowed, adds it as the first
     * entry of mMapList; the tag is returned so initialMapList can skip it later. With no saved
     * value the default "" is returned and nothing is added.
     */
    private String addLastMapToTop(boolean showGaodeMap, boolean showTXMap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(showGaodeMap ? (byte) 1 : 0), new Byte(showTXMap ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 12513, new Class[]{Boolean.TYPE, Boolean.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        String mapId = mapCacheSettings.getString(MAP_TAG, "");
        if (!StringUtil.emptyOrNull(mapId)) {
            // Stands apart from the else-if chain below, but a stored tag matches only one value,
            // so at most one entry is added here; Tencent and AMap also need their show flag.
            if (mapId.equals("tencent") && showTXMap && DeviceUtil.isAppInstalled(FoundationContextHolder.context, "com.tencent.map")) {
                MapModel mapModel = new MapModel();
                mapModel.setName(TENCENT_MAP_NAME);
                mapModel.setTag("tencent");
                this.mMapList.add(mapModel);
            }
            if (mapId.equals("baidu")) {
                if (DeviceUtil.isAppInstalled(FoundationContextHolder.context, "com.baidu.BaiduMap")) {
                    MapModel mapModel2 = new MapModel();
                    mapModel2.setName("百度地图");
                    mapModel2.setTag("baidu");
                    this.mMapList.add(mapModel2);
                }
            } else if (mapId.equals("autonavi")) {
                if (showGaodeMap && DeviceUtil.isAppInstalled(FoundationContextHolder.context, "com.autonavi.minimap")) {
                    MapModel mapModel3 = new MapModel();
                    mapModel3.setName("高德地图");
                    mapModel3.setTag("autonavi");
                    this.mMapList.add(mapModel3);
                }
            } else if (mapId.equals("google") && DeviceUtil.isAppInstalled(FoundationContextHolder.context, "com.google.android.apps.maps")) {
                MapModel model = new MapModel();
                model.setName("Google Maps");
                model.setTag("google");
                this.mMapList.add(model);
            }
        }
        return mapId;
    }

    /**
     * Validates a navigation model and normalises it: without the needed coordinates it returns
     * early (with a toast on dev packages); otherwise it converts the start point to the
     * destination's coordinate family and stores the model, which is mutated in place, in
     * mMapNavigationModel.
     */
    @Deprecated
    private void checkNavigationModel(@NonNull MapNavigationModel navigationModel) {
        if (navigationModel.isNavigateFromUserLocation()) {
            if (navigationModel.getToCoordinate() == null) {
                if (Package.isDEVPackage()) {
                    Toast.makeText(FoundationContextHolder.context, "coordinate is empty!", Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            }
        } else if (navigationModel.getFromCoordinate() == null || navigationModel.getToCoordinate() == null) {
            if (Package.isDEVPackage()) {
                Toast.makeText(FoundationContextHolder.context, "coordinate is empty!", Toast.LENGTH_LONG).show();
                return;
            }
            return;
        }
        // Stays null when navigating from the user's location, and that null is written back into
        // the model at the end.
        CtripMapLatLng fromCoordinate = null;
        CtripLatLng.CTLatLngType coordinateType = null;
        if (!navigationModel.isNavigateFromUserLocation()) {
            fromCoordinate = navigationModel.getFromCoordinate();
        }
        // CTCoordinate2D takes longitude first, so the destination's longitude and latitude are
        // passed in that order.
        CTCoordinate2D toCoordinate = new CTCoordinate2D(navigationModel.getToCoordinate().getLongitude(), navigationModel.getToCoordinate().getLatitude());
        // The destination's type decides both the CTCoordinateType on toCoordinate and the
        // CtripLatLng type stored on the model; the start point is converted to match.
        switch (navigationModel.getToCoordinate().getCoordinateType()) {
            case GCJ02:
                toCoordinate.setCoordinateType(CTCoordinateType.GCJ02);
                if (fromCoordinate != null) {
                    fromCoordinate.convertGCJ02LatLng();
                }
                coordinateType = CtripLatLng.CTLatLngType.COMMON;
                break;
            case WGS84:
                toCoordinate.setCoordinateType(CTCoordinateType.WGS84);
                if (fromCoordinate != null) {
                    fromCoordinate.convertWGS84LatLng();
                }
                coordinateType = CtripLatLng.CTLatLngType.GPS;
                break;
            case BD09:
                if (fromCoordinate != null) {
                    // The converted value is written back into fromCoordinate, and its type is
                    // then set to BD09.
                    LatLng gcj02 = fromCoordinate.convertBD02LatLng();
                    fromCoordinate.setLatLng(gcj02.latitude, gcj02.longitude);
                    fromCoordinate.setCoordinateType(GeoType.BD09);
                }
                coordinateType = CtripLatLng.CTLatLngType.BAIDU;
            // BD09 has no break, so it runs on into default: the destination ends up typed UNKNOWN
            // while coordinateType stays BAIDU, and the GCJ02 dev check below is skipped for it.
            default:
                toCoordinate.setCoordinateType(CTCoordinateType.UNKNOWN);
                break;
        }
        // Only on dev packages: a destination labelled GCJ02 that falls in Taiwan or overseas
        // raises a toast; release builds continue silently.
        if (toCoordinate.getCoordinateType() == CTCoordinateType.GCJ02 && (CTLocationUtil.isTaiwanLocation(toCoordinate) || CTLocationUtil.isOverseaLocation(toCoordinate)) && Package.isDEVPackage()) {
            Toast.makeText(FoundationContextHolder.context, "coordinateType is illegal!", Toast.LENGTH_LONG).show();
        }
        // mMapNavigationModel is the caller's object, so setting the start point and type here
        // changes the model the caller holds.
        this.mMapNavigationModel = navigationModel;
        this.mMapNavigationModel.setFromCoordinate(fromCoordinate);
        this.mMapNavigationModel.setCoordinateType(coordinateType);
    }

    /**
     * Maps modes to the short Google navigation letters: "transit" gives "r", "walking" gives "w";
     * anything else, null included, gives "driving" rather than a letter.
     */
    public static String convertGoogleNavigationMode(String navigateModeStr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{navigateModeStr}, null, changeQuickRedirect, true, 12521, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return "transit".equals(navigateModeStr) ? "r" : "walking".equals(navigateModeStr) ? "w" : "driving";
    }

    /**
     * Produces the travelmode value for the Google directions URL; transit and walking pass
     * through, every other value, null included, becomes "driving".
     */
    private static String convertGoogleTravelMode(String navigateModeStr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{navigateModeStr}, null, changeQuickRedirect, true, 12509, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if ("transit".equals(navigateModeStr)) {
            return "transit";
        } else {
            if ("walking".equals(navigateModeStr)) {
                return "walking";
            }
            return "driving";
        }
    }

    /**
     * Produces the Tencent routeplan type: "transit" gives "bus", "walking" gives "walk", and
     * anything else, null included, gives "drive".
     */
    public static String convertTenCentNavigationMode(String navigateModeStr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{navigateModeStr}, null, changeQuickRedirect, true, 12522, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return "transit".equals(navigateModeStr) ? "bus" : "walking".equals(navigateModeStr) ? "walk" : "drive";
    }

    /**
     * Maps a GeoType to Baidu's coord_type value; BD09 becomes "bd09ll", and null or any type
     * other than GCJ02, BD09 and WGS84 falls back to "gcj02".
     */
    static String getBaiduCooType(GeoType geoType) {
        if (geoType == GeoType.GCJ02) {
            return "gcj02";
        } else {
            if (geoType == GeoType.BD09) {
                return "bd09ll";
            }
            if (geoType == GeoType.WGS84) {
                return "wgs84";
            }
            return "gcj02";
        }
    }

    /**
     * Builds the origin or destination query part for a Google directions URL. Without a placeId,
     * coordinates win over the address: (31.24, 121.49) gives "&destination=31.24,121.49". With a
     * placeId, the address wins and the id is appended: "Hotel" with id "X" gives
     * "&destination=Hotel&destination_place_id=X". Returns null when no address or coordinates
     * exist.
     */
    static String getGooglePlaceStr(boolean isOrigin, CtripMapLatLng latlng, String address, String placeId) {
        String destStr;
        String str;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isOrigin ? (byte) 1 : 0), latlng, address, placeId}, null, changeQuickRedirect, true, 12508, new Class[]{Boolean.TYPE, CtripMapLatLng.class, String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String loc = null;
        if (!isOrigin) {
            loc = "destination";
            str = "destination_place_id";
        } else {
            loc = "origin";
            str = "origin_place_id";
        }
        // No place id: the coordinates are preferred, and the address is used only when latlng is
        // null.
        if (TextUtils.isEmpty(placeId)) {
            if (latlng != null) {
                destStr = latlng.getLatitude() + "," + latlng.getLongitude();
            } else {
                destStr = TextUtils.isEmpty(address) ? null : address;
            }
            if (!TextUtils.isEmpty(destStr)) {
                destStr = "&" + loc + "=" + destStr;
            }
        } else {
            if (TextUtils.isEmpty(address)) {
                if (latlng != null) {
                    destStr = latlng.getLatitude() + "," + latlng.getLongitude();
                } else {
                    destStr = null;
                }
            } else {
                destStr = address;
            }
            if (!TextUtils.isEmpty(destStr)) {
                destStr = "&" + loc + "=" + destStr;
            }
            // The place id is added only when an origin or destination value exists, so a lone
            // place id produces null.
            if (!TextUtils.isEmpty(destStr) && !TextUtils.isEmpty(placeId)) {
                destStr = destStr + "&" + str + "=" + placeId;
            }
        }
        return destStr;
    }

    /**
     * Stores the context in the static mContext on every call, replacing the previous one, and
     * returns the shared instance.
     */
    @Deprecated
    public static MapNavigationUtilV2 getInstance(Context context) {
        mContext = context;
        return instance;
    }

    /**
     * Turns mMapList into the dialog's display names, in list order, so index i in the dialog
     * equals index i in mMapList. An empty list shows the no-map toast and returns null; a
     * finishing Activity in mContext also returns null, so the callers skip the dialog.
     */
    @Nullable
    private String[] getStrings() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12517, new Class[0]);
        if (result.isSupported) {
            return (String[]) result.result;
        } else if (this.mMapList.size() == 0) {
            CommonUtil.showToast(FoundationContextHolder.context.getString(R.string.no_map_tip));
            return null;
        } else {
            int i = 0;
            String[] strings = new String[this.mMapList.size()];
            Iterator<MapModel> it = this.mMapList.iterator();
            while (it.hasNext()) {
                strings[i] = it.next().getName();
                i++;
            }
            // Checks mContext even for the POI flow, which shows its dialog with its own context
            // parameter.
            if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
                return null;
            }
            return strings;
        }
    }

    /**
     * Reads the installed package's versionName and strips its dots before parsing, so "10.2.1"
     * becomes 1021.0; a missing package or empty name gives 0.0, and a name holding other
     * non-digit characters makes Double.parseDouble throw NumberFormatException.
     */
    private double getVeisonName(Context context, String packageName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, packageName}, this, changeQuickRedirect, false, 12519, new Class[]{Context.class, String.class});
        if (result.isSupported) {
            return ((Double) result.result).doubleValue();
        }
        PackageManager manager = context.getPackageManager();
        String name = "";
        try {
            name = manager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(name)) {
            return Double.parseDouble(name.replace(".", ""));
        }
        return 0.0d;
    }

    /**
     * Returns the installed versionCode, or 0 when the package is not found; that 0 is below
     * AUTO_NAVI_SUPPORT_MIN_VERSION_CODE, so a missing AMap is reported as not supported.
     */
    private int getVersionCode(String packageName) {
        int versionCode = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{packageName}, this, changeQuickRedirect, false, 12520, new Class[]{String.class});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        PackageManager manager = FoundationContextHolder.context.getPackageManager();
        try {
            versionCode = manager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Rebuilds mMapList in a fixed order (saved app first, then Tencent, AMap, Baidu, Google),
     * each entry present only if installed and, for Tencent and AMap, allowed. Example: saved
     * "baidu", with Baidu, AMap and Google installed and AMap allowed, gives [Baidu, AMap,
     * Google].
     */
    private void initialMapList(boolean showGaodeMap, boolean showTXMap) {
        if (PatchProxy.proxy(new Object[]{new Byte(showGaodeMap ? (byte) 1 : 0), new Byte(showTXMap ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 12512, new Class[]{Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // A fresh list replaces the old one instead of clearing it.
        this.mMapList = new ArrayList<>();
        String firstMapTag = addLastMapToTop(showGaodeMap, showTXMap);
        // The default "" keeps firstMapTag non-null when nothing is saved; then equals() never
        // matches, so every allowed and installed app is added.
        if (firstMapTag != null) {
            if (showTXMap && DeviceUtil.isAppInstalled(FoundationContextHolder.context, "com.tencent.map") && !firstMapTag.equals("tencent")) {
                MapModel mapModel = new MapModel();
                mapModel.setName(TENCENT_MAP_NAME);
                mapModel.setTag("tencent");
                this.mMapList.add(mapModel);
            }
            if (showGaodeMap && DeviceUtil.isAppInstalled(FoundationContextHolder.context, "com.autonavi.minimap") && !firstMapTag.equals("autonavi")) {
                MapModel mapModel2 = new MapModel();
                mapModel2.setName("高德地图");
                mapModel2.setTag("autonavi");
                this.mMapList.add(mapModel2);
            }
            if (DeviceUtil.isAppInstalled(FoundationContextHolder.context, "com.baidu.BaiduMap") && !firstMapTag.equals("baidu")) {
                MapModel mapModel3 = new MapModel();
                mapModel3.setName("百度地图");
                mapModel3.setTag("baidu");
                this.mMapList.add(mapModel3);
            }
            if (DeviceUtil.isAppInstalled(FoundationContextHolder.context, "com.google.android.apps.maps") && !firstMapTag.equals("google")) {
                MapModel mapModel4 = new MapModel();
                mapModel4.setName("Google Maps");
                mapModel4.setTag("google");
                this.mMapList.add(mapModel4);
            }
        }
    }

    /**
     * Taiwan counts as overseas whatever the coordinate type; a GCJ02 point outside Taiwan counts
     * as domestic without further checks, and other types go to CTLocationUtil.isOverseaLocation.
     * Null is domestic.
     */
    private static boolean isOverseaLatLng(CtripMapLatLng latLng) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{latLng}, null, changeQuickRedirect, true, 12528, new Class[]{CtripMapLatLng.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (latLng == null) {
            return false;
        }
        CTCoordinate2D coordinate = CTNavigationAdapterMapUtil.createCTCoordinate2DFromCtripMapLatLng(latLng);
        boolean isTaiwanLocation = CTLocationUtil.isTaiwanLocation(coordinate);
        if (isTaiwanLocation) {
            return true;
        }
        if (latLng.getCoordinateType() == GeoType.GCJ02) {
            return false;
        }
        return CTLocationUtil.isOverseaLocation(coordinate);
    }

    /**
     * AMap is offered everywhere when the openOverseaAmap config switch is on; otherwise only when
     * no relevant point is overseas or in Taiwan.
     */
    private static boolean isShowGDNavigate(MapNavigationModel navigationModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{navigationModel}, null, changeQuickRedirect, true, 12523, new Class[]{MapNavigationModel.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (CTNavigationMCDConfigUtil.openOverseaAmap()) {
            return true;
        } else {
            return !isOverseaNavigate(navigationModel);
        }
    }

    /**
     * Tencent Map has no config override: it is offered only for domestic routes.
     */
    private static boolean isShowTXNavigate(MapNavigationModel navigationModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{navigationModel}, null, changeQuickRedirect, true, 12524, new Class[]{MapNavigationModel.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return !isOverseaNavigate(navigationModel);
    }

    /**
     * Null, or latitude and longitude both exactly 0.0, are treated as having no coordinate; such
     * points are left out of the overseas check.
     */
    private static boolean isValidCoordinate(CtripMapLatLng latLng) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{latLng}, null, changeQuickRedirect, true, 12527, new Class[]{CtripMapLatLng.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (latLng == null) {
            return false;
        } else {
            if (latLng.getLatitude() == 0.0d && latLng.getLongitude() == 0.0d) {
                return false;
            }
            return true;
        }
    }

    /**
     * A config switch chooses between two converters that turn a point into the coordinate system
     * the target map app expects; route launches call this for both ends.
     */
    static CtripMapLatLng latLngAdapterTargetMap(CtripMapLatLng latLng, MapType mapType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{latLng, mapType}, null, changeQuickRedirect, true, 12535, new Class[]{CtripMapLatLng.class, MapType.class});
        if (result.isSupported) {
            return (CtripMapLatLng) result.result;
        } else if (CTNavigationMCDConfigUtil.useNewConvertAdapterMap()) {
            return CTNavigationAdapterMapUtil.convertLatLngAdapterMapType(latLng, mapType);
        } else {
            return GeoUtils.convertGeoTypeV2(latLng, mapType);
        }
    }

    /**
     * Sent when the dialog would have no items: records which of the four map packages are
     * installed; any exception while gathering these is swallowed, so the caller's early return is
     * unaffected.
     */
    private static void logNavigateLocationEmptyOption() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12531, new Class[0]).isSupported) {
            return;
        }
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("ver", "v2");
            map.put("baiduInstalled", Boolean.valueOf(DeviceUtil.isAppInstalled(FoundationContextHolder.context, "com.baidu.BaiduMap")));
            map.put("gdInstalled", Boolean.valueOf(DeviceUtil.isAppInstalled(FoundationContextHolder.context, "com.autonavi.minimap")));
            map.put("txInstalled", Boolean.valueOf(DeviceUtil.isAppInstalled(FoundationContextHolder.context, "com.tencent.map")));
            map.put("googleInstalled", Boolean.valueOf(DeviceUtil.isAppInstalled(FoundationContextHolder.context, "com.google.android.apps.maps")));
            UBTLogUtil.logDevTrace("o_map_navigate_location_empty_option", map);
        } catch (Exception e) {
        }
    }

    /**
     * Shared error trace for every launch path; from names the step or map tag, and the
     * current-thread flag helps tell background calls apart.
     */
    public static void logNavigateLocationError(String from, String errorMsg) {
        if (PatchProxy.proxy(new Object[]{from, errorMsg}, null, changeQuickRedirect, true, 12532, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("NavigateVer", "v2");
        map.put("from", from);
        map.put("errorMsg", errorMsg);
        map.put("isMainThread", Boolean.valueOf(ThreadUtils.isMainThread()));
        UBTLogUtil.logDevTrace("o_map_navigate_location_error", map);
    }

    /**
     * POI counterpart of logNavigateLocation, written under the same o_map_navigate_location
     * event, so the two kinds are told apart only by their fields.
     */
    private static void logOpenMapPoiParams(MapPoiMarkerModel poiDisplayModel, Context context) {
        if (PatchProxy.proxy(new Object[]{poiDisplayModel, context}, null, changeQuickRedirect, true, 12530, new Class[]{MapPoiMarkerModel.class, Context.class}).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (poiDisplayModel != null) {
            map.put("addressTitle", poiDisplayModel.getAddressTitle());
            map.put("content", poiDisplayModel.getContent());
            map.put("poiLatLng", poiDisplayModel.getCtripMapLatLng() != null ? poiDisplayModel.getCtripMapLatLng().toString() : null);
            map.put("googleAddressTitle", poiDisplayModel.getGoogleAddressTitle());
            map.put("googlePlaceId", poiDisplayModel.getGooglePlaceId());
        } else {
            map.put("errorParams", "poiDisplayModel is null");
        }
        map.put("isMainThread", Boolean.valueOf(ThreadUtils.isMainThread()));
        map.put("context_msg", context == null ? "context is null" : context.getClass().getName());
        UBTLogUtil.logDevTrace("o_map_navigate_location", map);
    }

    /**
     * Called from each route launcher's finally block, so every attempt is traced with its URI;
     * the URI is null when building failed before it existed.
     */
    public static void logOpenMapUri(String map, String uri, String errorMsg) {
        if (PatchProxy.proxy(new Object[]{map, uri, errorMsg}, null, changeQuickRedirect, true, 12534, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("mapType", map);
        infoMap.put("openUri", uri);
        infoMap.put("errorMsg", errorMsg);
        UBTLogUtil.logDevTrace("o_map_navigate_open_uri", infoMap);
    }

    private void openAutoNaviMap(String mapNameStr, CtripMapLatLng fromLatLng, CtripMapLatLng toLatLng, String fromWhere, String toWhere, String navigateMode, boolean isNavigateFromUserLocation) {
        if (PatchProxy.proxy(new Object[]{mapNameStr, fromLatLng, toLatLng, fromWhere, toWhere, navigateMode, new Byte(isNavigateFromUserLocation ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 12511, new Class[]{String.class, CtripMapLatLng.class, CtripMapLatLng.class, String.class, String.class, String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        String errorMsg = null;
        String intentUriStr = null;
        try {
            CtripMapLatLng fromLatLng2 = latLngAdapterTargetMap(fromLatLng, MapType.GAODE);
            CtripMapLatLng toLatLng2 = latLngAdapterTargetMap(toLatLng, MapType.GAODE);
            // A missing start point is accepted only when navigating from the user's location; the
            // return still passes through finally, which logs "params error".
            if ((fromLatLng2 == null && !isNavigateFromUserLocation) || toLatLng2 == null) {
                errorMsg = "params error";
                return;
            }
            double version = getVersionCode("com.autonavi.minimap");
            LogUtil.d("versionNo:" + version);
            // versionCode is widened to double only for this comparison with the double constant.
            if (version < AUTO_NAVI_SUPPORT_MIN_VERSION_CODE) {
                showMapNotSupportToast();
                errorMsg = "version NotSupport";
                return;
            }
            StringBuffer sb = new StringBuffer();
            sb.append("androidamap://route");
            sb.append("?sourceApplication=ctrip");
            // With no start point, slat, slon and sname are left out, so AMap starts from the
            // device location.
            if (!isNavigateFromUserLocation && fromLatLng2 != null) {
                sb.append("&slat=" + fromLatLng2.getLatitude() + "&slon=" + fromLatLng2.getLongitude());
                sb.append("&sname=" + (TextUtils.isEmpty(fromWhere) ? "起点" : fromWhere));
            }
            sb.append("&dlat=" + toLatLng2.getLatitude() + "&dlon=" + toLatLng2.getLongitude());
            sb.append("&dname=" + (TextUtils.isEmpty(toWhere) ? "终点" : toWhere)).append("&dev=0&m=0");
            // route type: 1 transit, 4 walking, 2 driving
            int routeType = 2;
            // Case-insensitive match: "Transit" gives 1, "WALKING" gives 4, and null or any other
            // mode keeps the driving value 2.
            if (!TextUtils.isEmpty(navigateMode)) {
                if ("transit".equalsIgnoreCase(navigateMode)) {
                    routeType = 1;
                } else if ("walking".equalsIgnoreCase(navigateMode)) {
                    routeType = 4;
                }
            }
            sb.append("&t=" + routeType);
            intentUriStr = sb.toString();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(intentUriStr));
            intent.addCategory("android.intent.category.DEFAULT");
            // Setting the package keeps the VIEW intent from being resolved by other apps that
            // handle the same scheme.
            intent.setPackage("com.autonavi.minimap");
            startThirdMapActivityWithFilter(mContext, intent, mapNameStr, intentUriStr, AUTONAVI_MAP_TAG);
        } catch (Throwable e) {
            LogUtil.e("start auto naviMap exception:" + e);
            errorMsg = e.toString();
        } finally {
            if (!TextUtils.isEmpty(errorMsg)) {
                errorMsg = "intentUriStr=" + intentUriStr + ", errorMsg=" + errorMsg;
                logNavigateLocationError(AUTONAVI_MAP_TAG, errorMsg);
            }
            logOpenMapUri(AUTONAVI_MAP_TAG, intentUriStr, errorMsg);
        }
    }

    private void openBaiduMap(String mapNameStr, CtripMapLatLng fromLatLng, CtripMapLatLng toLatLng, String fromWhere, String toWhere, String navigateMode, boolean isNavigateFromUserLocation) {
        if (PatchProxy.proxy(new Object[]{mapNameStr, fromLatLng, toLatLng, fromWhere, toWhere, navigateMode, new Byte(isNavigateFromUserLocation ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 12506, new Class[]{String.class, CtripMapLatLng.class, CtripMapLatLng.class, String.class, String.class, String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        String errorMsg = null;
        String intentUriStr = null;
        try {
            double fromLatitude = 0.0d;
            double fromLongitude = 0.0d;
            double toLatitude;
            double toLongitude;
            String coordType = null;
            // From the user's location only the destination is used, in its own system, tagged by
            // coord_type; fromLatLng is not read, so it may be null here.
            if (isNavigateFromUserLocation) {
                coordType = getBaiduCooType(toLatLng.getCoordinateType());
                toLatitude = toLatLng.getLatitude();
                toLongitude = toLatLng.getLongitude();
            } else {
                CtripMapLatLng fromBaiduLatLng;
                CtripMapLatLng toBaiduLatLng;
                // When the two ends use different systems, both are converted to Baidu coordinates
                // and coordType stays null, so no coord_type is sent; when they match, the raw
                // values go out with their shared type.
                if (fromLatLng.getCoordinateType() != toLatLng.getCoordinateType()) {
                    fromBaiduLatLng = CTNavigationAdapterMapUtil.convertLatLngAdapterMapType(fromLatLng, MapType.BAIDU);
                    toBaiduLatLng = CTNavigationAdapterMapUtil.convertLatLngAdapterMapType(toLatLng, MapType.BAIDU);
                } else {
                    fromBaiduLatLng = fromLatLng;
                    toBaiduLatLng = toLatLng;
                    coordType = getBaiduCooType(toLatLng.getCoordinateType());
                }
                fromLatitude = fromBaiduLatLng.getLatitude();
                fromLongitude = fromBaiduLatLng.getLongitude();
                toLatitude = toBaiduLatLng.getLatitude();
                toLongitude = toBaiduLatLng.getLongitude();
            }
            StringBuffer sb = new StringBuffer();
            sb.append("intent://map/direction?");
            String fromWhere2 = "起点";
            if (!TextUtils.isEmpty(fromWhere)) {
                fromWhere2 = fromWhere;
            }
            // From the user's location the URI has no origin, so Baidu starts from the device
            // location.
            if (isNavigateFromUserLocation) {
                sb.append("destination=");
            } else {
                sb.append("origin=latlng:");
                sb.append(fromLatitude + "," + fromLongitude);
                sb.append("|name:" + fromWhere2);
                sb.append("&destination=");
            }
            sb.append("latlng:");
            sb.append(toLatitude + "," + toLongitude);
            if (!TextUtils.isEmpty(toWhere)) {
                sb.append("|name:" + toWhere);
            } else {
                sb.append("|name:终点");
            }
            // The mode is passed through unchanged, and an empty one falls back to "driving".
            sb.append(String.format("&mode=%s", !TextUtils.isEmpty(navigateMode) ? navigateMode : NAVIGATE_MODE_DRIV));
            if (!TextUtils.isEmpty(coordType)) {
                sb.append("&coord_type=" + coordType);
            }
            // The #Intent;...;end suffix is Android's intent-URI syntax: it gives the parsed
            // intent the bdapp scheme and the Baidu package.
            sb.append("&src=ctrip|ctripWiress").append("#Intent;").append("scheme=bdapp;package=com.baidu.BaiduMap;end");
            intentUriStr = sb.toString();
            LogUtil.d("baidu intentUri" + intentUriStr);
            // Intent.getIntent parses the intent-URI syntax; a malformed string throws
            // URISyntaxException, which the catch turns into an error trace.
            Intent intent = Intent.getIntent(intentUriStr);
            intent.addFlags(0);
            startThirdMapActivityWithFilter(mContext, intent, mapNameStr, intentUriStr, "baidu");
        } catch (Throwable e) {
            LogUtil.e(e.getMessage());
            errorMsg = e.toString();
        } finally {
            if (!TextUtils.isEmpty(errorMsg)) {
                errorMsg = "intentUriStr=" + intentUriStr + ", errorMsg=" + errorMsg;
                logNavigateLocationError("baidu", errorMsg);
            }
            logOpenMapUri("baidu", intentUriStr, errorMsg);
        }
    }

    private void openGoogleMap(String mapNameStr, CtripMapLatLng fromLatLng, CtripMapLatLng toLatLng, String fromWhere, String toWhere, String navigateMode, boolean isNavigateFromUserLocation, String fromGoogleAddressTitle, String toGoogleAddressTitle, String fromGooglePlaceId, String toGooglePlaceId) {
        if (PatchProxy.proxy(new Object[]{mapNameStr, fromLatLng, toLatLng, fromWhere, toWhere, navigateMode, new Byte(isNavigateFromUserLocation ? (byte) 1 : 0), fromGoogleAddressTitle, toGoogleAddressTitle, fromGooglePlaceId, toGooglePlaceId}, this, changeQuickRedirect, false, 12507, new Class[]{String.class, CtripMapLatLng.class, CtripMapLatLng.class, String.class, String.class, String.class, Boolean.TYPE, String.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        // Only the Google-specific titles are encoded and used here; fromWhere and toWhere never
        // reach the URL.
        String urlEncode = URLEncode(fromGoogleAddressTitle);
        String urlEncode2 = URLEncode(toGoogleAddressTitle);
        String errorMsg = null;
        String intentUriStr = null;
        try {
            CtripMapLatLng fromLatLng2 = latLngAdapterTargetMap(fromLatLng, MapType.GOOGLE);
            CtripMapLatLng toLatLng2 = latLngAdapterTargetMap(toLatLng, MapType.GOOGLE);
            StringBuilder sb = new StringBuilder();
            sb.append("https://www.google.com/maps/dir/?api=1");
            String originStr = null;
            // When navigating from the user's location the origin is left out, so Google starts
            // from the device location.
            if (!isNavigateFromUserLocation) {
                originStr = getGooglePlaceStr(true, fromLatLng2, urlEncode, fromGooglePlaceId);
            }
            String destStr = getGooglePlaceStr(false, toLatLng2, urlEncode2, toGooglePlaceId);
            if (originStr != null) {
                sb.append(originStr);
            }
            sb.append(destStr);
            sb.append("&travelmode=" + convertGoogleTravelMode(navigateMode));
            intentUriStr = sb.toString();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(intentUriStr));
            intent.addFlags(0);
            // An explicit component, so no chooser appears; if that activity does not exist,
            // startActivity throws and startThirdMapActivity shows the not-supported toast.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startThirdMapActivityWithFilter(mContext, intent, mapNameStr, intentUriStr, GOOGLE_MAP_TAG);
        } catch (Throwable e) {
            LogUtil.e("start google map exception:" + e);
            errorMsg = e.toString();
        } finally {
            if (!TextUtils.isEmpty(errorMsg)) {
                errorMsg = "intentUriStr=" + intentUriStr + ", errorMsg=" + errorMsg;
                logNavigateLocationError(GOOGLE_MAP_TAG, errorMsg);
            }
            logOpenMapUri(GOOGLE_MAP_TAG, intentUriStr, errorMsg);
        }
    }

    private void openTenCentGuideMap(String mapNameStr, CtripMapLatLng fromLatLng, CtripMapLatLng toLatLng, String fromWhere, String toWhere, String navigateMode, boolean isNavigateFromUserLocation) {
        if (PatchProxy.proxy(new Object[]{mapNameStr, fromLatLng, toLatLng, fromWhere, toWhere, navigateMode, new Byte(isNavigateFromUserLocation ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 12516, new Class[]{String.class, CtripMapLatLng.class, CtripMapLatLng.class, String.class, String.class, String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        String errorMsg = null;
        String intentUriStr = null;
        try {
            CtripMapLatLng fromLatLng2 = latLngAdapterTargetMap(fromLatLng, MapType.TENCENT);
            CtripMapLatLng toLatLng2 = latLngAdapterTargetMap(toLatLng, MapType.TENCENT);
            // Continues when there is a destination and either a start point or navigation from
            // the user's location; otherwise it falls through to the "params error" trace below.
            if ((fromLatLng2 != null || isNavigateFromUserLocation) && toLatLng2 != null) {
                double fromLatitude = fromLatLng2 != null ? fromLatLng2.getLatitude() : 0.0d;
                double fromLongitude = fromLatLng2 != null ? fromLatLng2.getLongitude() : 0.0d;
                double toLatitude = toLatLng2.getLatitude();
                double toLongitude = toLatLng2.getLongitude();
                String fromCoord = fromLatitude + "," + fromLongitude;
                String toCoord = toLatitude + "," + toLongitude;
                if (!isNavigateFromUserLocation) {
                    // A start point at exactly (0.0, 0.0) is replaced by CurrentLocation, just as
                    // navigation from the user's location is.
                    fromCoord = 0.0d == fromLatitude && 0.0d == fromLongitude ? "CurrentLocation" : fromCoord;
                }
                if (isNavigateFromUserLocation) {
                    fromCoord = "CurrentLocation";
                }
                // Place names go in raw here; they are URL-encoded only when the useURLEncode
                // config is on and the selection handler encoded them first.
                intentUriStr = "qqmap://map/routeplan?type=" + convertTenCentNavigationMode(navigateMode) + "&from=" + fromWhere + "&fromcoord=" + fromCoord + "&to=" + toWhere + "&tocoord=" + toCoord;
                // The intent has no action or package set, so resolution rests on the qqmap scheme
                // in its data.
                Intent intent = new Intent();
                intent.setData(Uri.parse(intentUriStr));
                startThirdMapActivityWithFilter(mContext, intent, mapNameStr, intentUriStr, TENCENT_MAP_TAG);
                return;
            }
            errorMsg = "params error";
        } catch (Throwable e) {
            e.printStackTrace();
            errorMsg = e.toString();
        } finally {
            if (!TextUtils.isEmpty(errorMsg)) {
                errorMsg = "intentUriStr=" + intentUriStr + ", errorMsg=" + errorMsg;
                logNavigateLocationError(TENCENT_MAP_TAG, errorMsg);
            }
            logOpenMapUri(TENCENT_MAP_TAG, intentUriStr, errorMsg);
        }
    }

    /**
     * Logs the request, rebuilds mMapList with the overseas filters, shows the list dialog, then
     * writes the o_map_awake trace. The selected entry's tag decides which launcher runs; the
     * callback gets the NAV_* style name after a launch, "" on cancel or missing coordinates, and
     * nothing when the Google tips dialog is declined.
     */
    private void popMapNavigationDialogAction(@NonNull final MapNavigationModel navigationModel, @Nullable final OnMapSelectedCallback callback) {
        if (PatchProxy.proxy(new Object[]{navigationModel, callback}, this, changeQuickRedirect, false, 12515, new Class[]{MapNavigationModel.class, OnMapSelectedCallback.class}).isSupported) {
            return;
        }
        // Logged before the null check, so a null model still leaves a trace carrying its
        // errorParams entry.
        logNavigateLocation(navigationModel, mContext);
        if (navigationModel == null) {
            logNavigateLocationError("popMapNavigationinit", "navigationModel == null");
            return;
        }
        // Both flags are worked out before initialMapList because it reads them while choosing
        // which apps to list.
        initialMapList(isShowGDNavigate(navigationModel), isShowTXNavigate(navigationModel));
        // Null means either no map is available (the toast has been shown) or the Activity is
        // finishing; both end here after the empty-option trace.
        String[] items = getStrings();
        if (items == null || items.length == 0) {
            logNavigateLocationEmptyOption();
            return;
        }
        try {
            // Any exception while showing the dialog is caught and traced with its stack, and the
            // method still goes on to the awake trace below.
            CtripAlertDialog.showAlert(mContext, null, items, null, new CtripAlertDialog.OnItemSelectedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemSelected(int i) {
                    if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 12554, new Class[]{Integer.TYPE}).isSupported) {
                        return;
                    }
                    LogUtil.d("onItemSelected message");
                    // An index at or beyond the list size is handled as cancel in the else branch
                    // below.
                    if (i < MapNavigationUtilV2.this.mMapList.size()) {
                        Map<String, Object> logMap = new HashMap<>();
                        logMap.put("system", "android");
                        logMap.put("appid", "99999999");
                        final MapModel model = MapNavigationUtilV2.this.mMapList.get(i);
                        final String mapNameStr = model.getName();
                        final CtripMapLatLng fromLatlng = navigationModel.getFromCoordinate();
                        final CtripMapLatLng toLatlng = navigationModel.getToCoordinate();
                        String fromWhere = navigationModel.getFromWhere();
                        String toWhere = navigationModel.getToWhere();
                        final String navigateMode = navigationModel.getNavigationType();
                        final boolean isNavigateFromUserLocation = navigationModel.isNavigateFromUserLocation();
                        final String fromGoogleAddressTitle = navigationModel.getFromGoogleAddressTitle();
                        final String toGoogleAddressTitle = navigationModel.getToGoogleAddressTitle();
                        final String fromGooglePlaceId = navigationModel.getFromGooglePlaceId();
                        final String toGooglePlaceId = navigationModel.getToGooglePlaceId();
                        // Java groups this as (!fromUser && from == null) || to == null: a missing
                        // destination always fails, and a missing start fails only when not
                        // navigating from the user's location.
                        if (!isNavigateFromUserLocation && fromLatlng == null || toLatlng == null) {
                            CommonUtil.showToast("导航信息获取失败，暂时无法导航");
                            MapNavigationUtilV2.logNavigateLocationError("onItemSelected", "params is null");
                            logMap.put("errorMsg", "params error");
                            UBTLogUtil.logTrace("c_thirdmap_map_click", logMap);
                            if (callback != null) {
                                callback.selectedMapCallback("");
                                return;
                            }
                            return;
                        }
                        // Encoding is done once here, so the Tencent, Baidu and AMap launchers get
                        // encoded place names; the Google path receives them too but builds its
                        // URL from the Google titles instead.
                        if (CTNavigationMCDConfigUtil.useURLEncode()) {
                            fromWhere = MapNavigationUtilV2.URLEncode(fromWhere);
                            toWhere = MapNavigationUtilV2.URLEncode(toWhere);
                        }
                        String tag = model.getTag();
                        int c = -1;
                        // The tag is turned into a case number, then dispatched; a tag outside the
                        // four known ones leaves c at -1, and then nothing opens and no callback
                        // fires.
                        switch (tag) {
                            case "tencent":
                                c = 0;
                                break;
                            case "google":
                                c = 1;
                                break;
                            case "baidu":
                                c = 2;
                                break;
                            case "autonavi":
                                c = 3;
                                break;
                        }
                        if (c == 0) {
                            logMap.put("maptype", "Tencent");
                            UBTLogUtil.logTrace("c_thirdmap_map_click", logMap);
                            MapNavigationUtilV2.this.openTenCentGuideMap(mapNameStr, fromLatlng, toLatlng, fromWhere, toWhere, navigateMode, isNavigateFromUserLocation);
                            // The tag is saved after the launch call, even though the actual start
                            // may still be pending inside the launch filter, so the next popup
                            // lists this app first.
                            MapNavigationUtilV2.this.saveSelectMap(model.getTag());
                            if (callback != null) {
                                callback.selectedMapCallback("TencentMap");
                            }
                        } else if (c == 1) {
                            logMap.put("maptype", "Google");
                            UBTLogUtil.logTrace("c_thirdmap_map_click", logMap);
                            // Copies into effectively final locals so the anonymous tips-dialog
                            // callback can capture them.
                            final String finalFromWhere = fromWhere;
                            final String finalToWhere = toWhere;
                            // Google opens only after the user confirms the tips dialog; saving
                            // the choice and the callback happen inside that confirmation, not at
                            // selection time.
                            new GoogleMapTipsDialog(MapNavigationUtilV2.mContext, new GoogleMapTipsDialog.DialogClickCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onPositiveBtnClick() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12555, new Class[0]).isSupported) {
                                        return;
                                    }
                                    MapNavigationUtilV2.this.openGoogleMap(mapNameStr, fromLatlng, toLatlng, finalFromWhere, finalToWhere, navigateMode, isNavigateFromUserLocation, fromGoogleAddressTitle, toGoogleAddressTitle, fromGooglePlaceId, toGooglePlaceId);
                                    MapNavigationUtilV2.this.saveSelectMap(model.getTag());
                                    if (callback != null) {
                                        callback.selectedMapCallback("GoogleMap");
                                    }
                                }

                                // Declining leaves no saved choice and calls no callback, so
                                // callers get no signal on this path.
                                @Override
                                public void onNegtiveBtnClick() {
                                }
                            }).show();
                        } else if (c == 2) {
                            logMap.put("maptype", "Baidu");
                            UBTLogUtil.logTrace("c_thirdmap_map_click", logMap);
                            MapNavigationUtilV2.this.openBaiduMap(mapNameStr, fromLatlng, toLatlng, fromWhere, toWhere, navigateMode, isNavigateFromUserLocation);
                            MapNavigationUtilV2.this.saveSelectMap(model.getTag());
                            if (callback != null) {
                                callback.selectedMapCallback("BaiduMap");
                            }
                        } else if (c == 3) {
                            logMap.put("maptype", "Gaode");
                            UBTLogUtil.logTrace("c_thirdmap_map_click", logMap);
                            MapNavigationUtilV2.this.openAutoNaviMap(mapNameStr, fromLatlng, toLatlng, fromWhere, toWhere, navigateMode, isNavigateFromUserLocation);
                            MapNavigationUtilV2.this.saveSelectMap(model.getTag());
                            if (callback != null) {
                                callback.selectedMapCallback("AMap");
                            }
                        }
                    } else {
                        // Cancel path: traced as a cancel click and reported to the callback with
                        // an empty string.
                        Map<String, Object> map = new HashMap<>();
                        map.put("system", "android");
                        map.put("appid", "99999999");
                        UBTLogUtil.logTrace("c_thirdmap_cancel_click", map);
                        if (callback != null) {
                            callback.selectedMapCallback("");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            logNavigateLocationError("showAlertException", e.toString() + "," + ThreadUtils.getStackTraceString(e.getStackTrace()));
        }
        // Runs right after showing the dialog, not after the selection, and lists the offered apps
        // in dialog order, comma-separated; only the Google, AMap and Baidu tags add a name here,
        // while Tencent entries add none.
        Map<String, Object> map2 = new HashMap<>();
        map2.put("system", "android");
        map2.put("appid", "99999999");
        StringBuilder mapNames = new StringBuilder();
        if (!this.mMapList.isEmpty()) {
            Iterator<MapModel> it = this.mMapList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                MapModel model = it.next();
                if (!StringUtil.isEmpty(mapNames.toString())) {
                    mapNames.append(",");
                }
                String tag = model.getTag();
                int c = -1;
                switch (tag) {
                    case "google":
                        c = 0;
                        break;
                    case "autonavi":
                        c = 1;
                        break;
                    case "baidu":
                        c = 2;
                        break;
                }
                if (c == 0) {
                    mapNames.append("Google");
                } else if (c == 1) {
                    mapNames.append("Gaode");
                } else if (c == 2) {
                    mapNames.append("Baidu");
                }
            }
        }
        map2.put("maptype", mapNames.toString());
        UBTLogUtil.logTrace("o_map_awake", map2);
    }

    /**
     * POI flow: logs the parameters, requires both a POI model and a context, lists apps by
     * whether the single POI is overseas, and on selection opens that POI through
     * MapPoiMarkerUtil; the listener receives the map tag, or "" on cancel, but nothing when the
     * Google tips dialog is declined.
     */
    private void popMapPoiMarkerDialogAction(final Context context, final MapPoiMarkerModel poiDisplayModel, final OnMapSelectedListener listener) {
        boolean showGaodeMap;
        if (PatchProxy.proxy(new Object[]{context, poiDisplayModel, listener}, this, changeQuickRedirect, false, 12514, new Class[]{Context.class, MapPoiMarkerModel.class, OnMapSelectedListener.class}).isSupported) {
            return;
        }
        logOpenMapPoiParams(poiDisplayModel, context);
        if (poiDisplayModel == null || context == null) {
            logNavigateLocationError("popMapPoiinit", "poiDisplayModel == null or context == null");
            return;
        }
        // A null POI coordinate counts as domestic in isOverseaLatLng, so all four apps may be
        // listed.
        boolean isOversea = isOverseaLatLng(poiDisplayModel.getCtripMapLatLng());
        if (CTNavigationMCDConfigUtil.openOverseaAmap() || !isOversea) {
            showGaodeMap = true;
        } else {
            showGaodeMap = false;
        }
        // Same rule as the route flow: AMap needs the config switch or a domestic POI, and Tencent
        // needs a domestic POI. Example: a POI in Taiwan with the switch off lists only Baidu and
        // Google.
        initialMapList(showGaodeMap, !isOversea);
        String[] items = getStrings();
        if (items == null || items.length == 0) {
            logNavigateLocationEmptyOption();
        } else {
            // The dialog uses the passed context, unlike the route flow, which uses mContext.
            CtripAlertDialog.showAlert(context, null, items, null, new CtripAlertDialog.OnItemSelectedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemSelected(int i) {
                    if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 12551, new Class[]{Integer.TYPE}).isSupported) {
                        return;
                    }
                    if (i < MapNavigationUtilV2.this.mMapList.size()) {
                        MapModel model = MapNavigationUtilV2.this.mMapList.get(i);
                        final String mapNameStr = model.getName();
                        final String mapTag = model.getTag();
                        Map<String, Object> logMap = new HashMap<>();
                        // POI clicks are traced with the tag and a PoiMarker origin, instead of
                        // the system and appid fields used by the route flow.
                        logMap.put("mapTag", mapTag);
                        logMap.put("logFrom", "PoiMarker");
                        UBTLogUtil.logTrace("c_thirdmap_map_click", logMap);
                        int c = -1;
                        switch (mapTag) {
                            case "tencent":
                                c = 0;
                                break;
                            case "google":
                                c = 1;
                                break;
                            case "baidu":
                                c = 2;
                                break;
                            case "autonavi":
                                c = 3;
                                break;
                        }
                        if (c == 0) {
                            MapPoiMarkerUtil.openTencentMapPoi(context, mapNameStr, poiDisplayModel);
                            MapNavigationUtilV2.this.saveSelectMap(model.getTag());
                            if (listener != null) {
                                listener.onMapSelected(new MapSelectedModel(mapTag));
                            }
                        } else if (c == 1) {
                            // As in the route flow, the Google POI opens only after confirmation,
                            // and the choice is saved and reported only then.
                            new GoogleMapTipsDialog(context, new GoogleMapTipsDialog.DialogClickCallback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onPositiveBtnClick() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12552, new Class[0]).isSupported) {
                                        return;
                                    }
                                    MapPoiMarkerUtil.openGoogleMapPoi(context, mapNameStr, poiDisplayModel);
                                    MapNavigationUtilV2.this.saveSelectMap(mapTag);
                                    if (listener != null) {
                                        listener.onMapSelected(new MapSelectedModel(mapTag));
                                    }
                                }

                                @Override
                                public void onNegtiveBtnClick() {
                                }
                            }).show();
                        } else if (c == 2) {
                            MapPoiMarkerUtil.openBaiduMapPoi(context, mapNameStr, poiDisplayModel);
                            MapNavigationUtilV2.this.saveSelectMap(mapTag);
                            if (listener != null) {
                                listener.onMapSelected(new MapSelectedModel(mapTag));
                            }
                        } else if (c == 3) {
                            MapPoiMarkerUtil.openGDMapPoi(context, mapNameStr, poiDisplayModel);
                            MapNavigationUtilV2.this.saveSelectMap(model.getTag());
                            if (listener != null) {
                                listener.onMapSelected(new MapSelectedModel(mapTag));
                            }
                        }
                    } else {
                        // POI cancel trace, marked poicancel so it can be told apart from a
                        // route-flow cancel.
                        Map<String, Object> logMap2 = new HashMap<>();
                        logMap2.put("system", "android");
                        logMap2.put("appid", "99999999");
                        logMap2.put("logFrom", "poicancel");
                        UBTLogUtil.logTrace("c_thirdmap_cancel_click", logMap2);
                        if (listener != null) {
                            listener.onMapSelected(new MapSelectedModel(""));
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the task inline when already on the main thread, otherwise posts it to the UI thread;
     * in the second case the public popup methods return before the dialog work starts.
     */
    private void runOnMainThread(final Runnable myRunnable) {
        if (PatchProxy.proxy(new Object[]{myRunnable}, this, changeQuickRedirect, false, 12536, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        if (ThreadUtils.isMainThread()) {
            myRunnable.run();
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12556, new Class[0]).isSupported) {
                        return;
                    }
                    myRunnable.run();
                }
            });
        }
    }

    /**
     * commit() writes the tag to disk before returning, so the next initialMapList call sees it
     * even if the process ends soon after.
     */
    private void saveSelectMap(String mapId) {
        if (PatchProxy.proxy(new Object[]{mapId}, this, changeQuickRedirect, false, 12518, new Class[]{String.class}).isSupported) {
            return;
        }
        SharedPreferences.Editor editor = mapCacheSettingsEditor;
        editor.putString(MAP_TAG, mapId);
        editor.commit();
    }

    /**
     * Shared by the AMap version check and by failed route launches in startThirdMapActivity.
     */
    private static void showMapNotSupportToast() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12540, new Class[0]).isSupported) {
            return;
        }
        CommonUtil.showToast(FoundationContextHolder.context.getString(R.string.map_navigation_not_support_tip));
    }

    /**
     * Used only when a POI launch throws, so POI failures get their own message.
     */
    private static void showMapPoiNotSupportToast() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12541, new Class[0]).isSupported) {
            return;
        }
        CommonUtil.showToast(FoundationContextHolder.context.getString(R.string.map_poi_not_support_tip));
    }

    /**
     * Any Throwable from startActivity, such as ActivityNotFoundException when the app or
     * component is missing, is caught: a toast chosen by isFromPoi is shown and the failure is
     * traced with the URI.
     */
    private static void startThirdMapActivity(Context context, Intent intent, String intentUriStr, String logFrom, boolean isFromPoi) {
        if (PatchProxy.proxy(new Object[]{context, intent, intentUriStr, logFrom, new Byte(isFromPoi ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 12539, new Class[]{Context.class, Intent.class, String.class, String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
            if (isFromPoi) {
                showMapPoiNotSupportToast();
            } else {
                showMapNotSupportToast();
            }
            logNavigateLocationError(logFrom, "mapType=" + logFrom + "," + e.toString() + ",intentUriStr=" + intentUriStr);
        }
    }

    /**
     * Public entry for route navigation: it throws IllegalStateException in the test environment,
     * otherwise it runs popMapNavigationDialogAction on the main thread, since the dialog must be
     * created there.
     */
    @Deprecated
    public void popMapNavigationDialog(@NonNull final MapNavigationModel navigationModel, @Nullable final OnMapSelectedCallback callback) {
        if (Env.isTestEnv()) {
            throw new IllegalStateException("The native interface is not available");
        }
        runOnMainThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12553, new Class[0]).isSupported) {
                    return;
                }
                MapNavigationUtilV2.this.popMapNavigationDialogAction(navigationModel, callback);
            }
        });
    }

    /**
     * Public entry for showing a POI in a map app, guarded the same way as popMapNavigationDialog
     * and also moved to the main thread.
     */
    @Deprecated
    public void popMapPoiMarkerDialog(final Context context, final MapPoiMarkerModel poiDisplayModel, final OnMapSelectedListener listener) {
        if (Env.isTestEnv()) {
            throw new IllegalStateException("The native interface is not available");
        }
        runOnMainThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12550, new Class[0]).isSupported) {
                    return;
                }
                MapNavigationUtilV2.this.popMapPoiMarkerDialogAction(context, poiDisplayModel, listener);
            }
        });
    }

    /**
     * Receives "TencentMap", "GoogleMap", "BaiduMap" or "AMap" after a launch attempt, or "" on
     * cancel or missing coordinates.
     */
    public interface OnMapSelectedCallback {
        void selectedMapCallback(String str);
    }

    /**
     * Receives a MapSelectedModel whose mapName holds the tag ("tencent", "google", "baidu" or
     * "autonavi"), or "" on cancel.
     */
    public interface OnMapSelectedListener {
        void onMapSelected(MapSelectedModel mapSelectedModel);
    }

    /**
     * Despite the field's name, the POI flow fills mapName with the tag rather than the display
     * name.
     */
    public static class MapSelectedModel {
        public String mapName;

        public MapSelectedModel(String name) {
            this.mapName = name;
        }
    }
}
