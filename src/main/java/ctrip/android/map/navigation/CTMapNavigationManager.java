/*
 * Lets a caller pick a navigation map from a dialog and then launches that map with a route.
 * popMapNavigationDialog logs the call, checks its input, builds the item list and shows the
 * dialog on the main thread. The click handler caches the choice, logs it, dispatches by map type
 * to one of the open*Map methods and reports the choice to the listener. Each open method turns
 * the CTMapNavigationModel into a URI for that map, wraps it in an Intent and passes it to
 * NavigationUtil.startThirdMapActivity, logging the URI and any error in its finally block. Each
 * popMapNavigationDialog call reads the static currentCallPlatform once and then clears it.
 */
package ctrip.android.map.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;
import ctrip.android.map.navigation.language.CTNavigationLanguageData;
import ctrip.android.map.navigation.language.CTNavigationLanguageManager;
import ctrip.android.map.navigation.model.CTMapNavigationLatLng;
import ctrip.android.map.navigation.model.CTMapNavigationModel;
import ctrip.android.map.navigation.model.CTMapNavigationSupportMapModel;
import ctrip.android.map.navigation.model.MapSelectedResultModel;
import ctrip.android.map.navigation.type.CTMapNavigationBehaviorType;
import ctrip.android.map.navigation.type.NavigationMapType;
import ctrip.android.map.navigation.util.CTMapNavigationLogUtil;
import ctrip.android.map.navigation.widget.GoogleMapNavigationTipsDialog;
import ctrip.android.map.navigation.widget.NavigationMapDialogManager;
import ctrip.android.map.navigation.widget.NavigationMapItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对外暴露的地图导航管理类
 */
public class CTMapNavigationManager {
    /**
     * Every log call in this class passes this same behavior type, so all events here are reported
     * as navigation.
     */
    private static final CTMapNavigationBehaviorType behaviorType = CTMapNavigationBehaviorType.NAVIGATE;

    /**
     * Read by popMapNavigationDialog for logging and reset to null right after, so a caller must
     * set it just before each call; when it is null the call is logged as NATIVE.
     */
    public static CTMapNavigationCallPlatform currentCallPlatform;
    /**
     * Reports the chosen map to the listener by its English name; a null map type (a cancelled
     * dialog) is reported as an empty string, and a null listener makes this a no-op.
     */
    private static void callbackMapSelected(OnMapNavigationSelectedListener mapSelectedListener, NavigationMapType mapType) {
        if (mapSelectedListener == null) {
            return;
        }
        mapSelectedListener.onMapSelected(new MapSelectedResultModel(mapType != null ? mapType.getEnName() : ""));
    }

    private static void doPopMapNavigationDialog(final Activity activity, final CTMapNavigationModel param,
                                                 final List<NavigationMapItemModel> dataList,
                                                 final OnMapNavigationSelectedListener mapSelectedListener) {
        // The dialog calls back once per user action, with either a map item or a null or typeless
        // item for cancel.
        NavigationMapDialogManager.showDialog(activity, dataList, new NavigationMapDialogManager.OnItemClickListener() {
            @Override
            public void onItemClick(NavigationMapItemModel item) {
                // A null item or an item without a map type is treated as cancel: it is logged as
                // a cancel click and the listener gets an empty name.
                if (item == null || item.mapType == null) {
                    CTMapNavigationLogUtil.logCancelBtnClick(behaviorType);
                    callbackMapSelected(mapSelectedListener, null);
                    return;
                }
                final NavigationMapType mapType = item.mapType;
                // 缓存选择
                NavigationMapListDataUtil.saveCurrentSelectedMap(dataList, mapType);
                CTMapNavigationLogUtil.logMapBtnClick(behaviorType, mapType);
                // Map types other than these four are still cached, logged and reported to the
                // listener, but no app is launched for them.
                if (mapType == NavigationMapType.GOOGLE) {
                    openGoogleMap(activity, mapType, param, mapSelectedListener);
                } else if (mapType == NavigationMapType.BAIDU) {
                    openBaiduMap(activity, mapType, param);
                } else if (mapType == NavigationMapType.GAODE) {
                    openGaodeMap(activity, mapType, param);
                } else if (mapType == NavigationMapType.TENCENT) {
                    openTencentMap(activity, mapType, param);
                }
                // The GOOGLE callback is left to openGoogleMap because it can wait on a
                // confirmation dialog; if that dialog is dismissed with the negative button the
                // listener is never called.
                if (mapType != NavigationMapType.GOOGLE) {
                    callbackMapSelected(mapSelectedListener, mapType);
                }
            }
        });
    }

    /**
     * Builds the origin or destination query fragment of a Google directions URL. The title wins
     * over coordinates, and a place id is appended only when a fragment was built. Example:
     * destination, empty title, latLng 31.2,121.4, placeId "abc" gives
     * "&destination=31.2,121.4&destination_place_id=abc"; with title "Bund" and no place id it
     * gives "&destination=Bund".
     */
    private static String getGooglePlaceStr(boolean isOriginPlace, SimpleLatLng latLng, String title, String placeId) {
        String prefix = !isOriginPlace ? "destination" : "origin";
        String prefixId = !isOriginPlace ? "destination_place_id" : "origin_place_id";
        String tempTitleStr = TextUtils.isEmpty(title) ? null : title;
        // The coordinates are read only when there is no title, so latLng is dereferenced in that
        // case alone.
        String coorStr = TextUtils.isEmpty(tempTitleStr) ? latLng.getLatitude() + "," + latLng.getLongitude() : tempTitleStr;
        String placeStr = TextUtils.isEmpty(coorStr) ? coorStr : "&" + prefix + "=" + coorStr;
        if (TextUtils.isEmpty(placeStr) || TextUtils.isEmpty(placeId)) {
            return placeStr;
        }

        String idPlaceStr = placeStr + "&" + prefixId + "=" + placeId;
        return idPlaceStr;
    }

    /**
     * 返回当前设备已安装的受支持的地图列表
     */
    public static List<CTMapNavigationSupportMapModel> getSupportedMap() {
        // Returns an empty list rather than null when the installed-map lookup yields null.
        List<CTMapNavigationSupportMapModel> result = new ArrayList<>();
        List<NavigationMapType> maps = NavigationMapListDataUtil.getInstalledMapListWidthSDKType();
        if (maps == null) {
            return result;
        }
        for (NavigationMapType map: maps) {
            result.add(new CTMapNavigationSupportMapModel(map.getKey(), map.getDisplayName()));
        }
        return result;
    }

    /**
     * Opens the BAIDU map with an intent-scheme URI. Coordinates are converted only when the two
     * points use different coordinate types; otherwise they pass through unchanged and the shared
     * type is sent as coord_type.
     */
    private static void openBaiduMap(Activity activity, NavigationMapType mapType, CTMapNavigationModel param) {
        String openUri = null;
        String errorMsg = null;
        try {
            final boolean isFromUserLocation = param.isNavigateFromUserLocation();
            final CTMapNavigationLatLng fromMapLatlng = param.getFromLatLng();
            final CTMapNavigationLatLng toMapLatlng = param.getToLatLng();
            // A start point is required unless navigation starts from the user's location; a
            // destination is always required. Returning here still runs the finally block, which
            // logs the "params error" message.
            if ((fromMapLatlng == null && !isFromUserLocation) || toMapLatlng == null) {
                errorMsg = "params error";
                return;
            }

            String fromAddressStr = NavigationUtil.transAddressTitle(param.getFromAddressTitle(), true);
            String toAddressStr = NavigationUtil.transAddressTitle(param.getToAddressTitle(), false);
            String coordinateType = null;
            double fromLat = 0f;
            double fromLon = 0f;
            double toLat = 0;
            double toLon = 0f;
            // From the user's location, only the destination is used, and coord_type comes from
            // the destination's coordinate type.
            if (isFromUserLocation) {
                coordinateType = NavigationUtil.convertBaiduCooType(toMapLatlng.getCoordinateType());
                toLat = toMapLatlng.getLatitude();
                toLon = toMapLatlng.getLongitude();
            } else {
                String fromCoordinateType = fromMapLatlng.getCoordinateType();
                String toCoordinateType = toMapLatlng.getCoordinateType();
                // Mixed coordinate types: both points are converted for this map type and
                // coordinateType stays null, so no coord_type is appended. A null start type falls
                // through to the else branch and uses the destination's type.
                if (fromCoordinateType != null && !fromCoordinateType.equals(toCoordinateType)) {
                    SimpleLatLng temp1 = GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(param.getFromLatLng(), mapType);
                    SimpleLatLng temp2 = GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(param.getToLatLng(), mapType);
                    fromLat = temp1.getLatitude();
                    fromLon = temp1.getLongitude();
                    toLat = temp2.getLatitude();
                    toLon = temp2.getLongitude();

                } else {
                    coordinateType = NavigationUtil.convertBaiduCooType(toCoordinateType);
                    fromLat = fromMapLatlng.getLatitude();
                    fromLon = fromMapLatlng.getLongitude();
                    toLat = toMapLatlng.getLatitude();
                    toLon = toMapLatlng.getLongitude();
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append("intent://map/direction?");
            // From the user's location the URI has no origin and starts directly with destination;
            // otherwise it is origin=latlng:lat,lon|name:...&destination=.
            if (isFromUserLocation) {
                sb.append("destination=");
            } else {
                sb.append("origin=latlng:");
                sb.append(fromLat + "," + fromLon);
                sb.append("|name:" + fromAddressStr);
                sb.append("&destination=");
            }
            sb.append("latlng:");
            sb.append(toLat + "," + toLon);
            sb.append("|name:" + toAddressStr);
            sb.append(String.format("&mode=%s", NavigationUtil.convertBaiduNavigationMode(param.getNavigateMode())));
            // Omitted when coordinateType is null or empty, which is always the case after the
            // conversion branch above.
            if (!TextUtils.isEmpty(coordinateType)) {
                sb.append("&coord_type=" + coordinateType);
            }
            // The trailing "#Intent;...;end" part is parsed by Intent.getIntent into the intent's
            // scheme and target package.
            sb.append("&src=ctrip|ctripWiress#Intent;");
            sb.append("scheme=bdapp;package=com.baidu.BaiduMap;end");
            openUri = sb.toString();
            Intent intent = Intent.getIntent(openUri);
            intent.addFlags(0);
            NavigationUtil.startThirdMapActivity(activity, intent, openUri, mapType, behaviorType);
        } catch (Throwable e) {
            e.printStackTrace();
            errorMsg = e.toString();
        } finally {
            // Errors are logged with the URI built so far, which is null when the failure came
            // before the URI was assembled.
            if (!TextUtils.isEmpty(errorMsg)) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("openUri", openUri);
                CTMapNavigationLogUtil.logNavigateError(behaviorType, "openBaiduMap", mapType, errorMsg, extra);
            }
            // The open-URI event is logged on every path, both success and failure.
            CTMapNavigationLogUtil.logOpenMapUri(behaviorType, mapType, openUri, errorMsg);
        }
    }

    private static void openGaodeMap(Activity activity, NavigationMapType mapType, CTMapNavigationModel param) {
        String openUri = null;
        String errorMsg = null;
        try {
            // An installed version code from 1 to 152 is rejected with a localized toast; a code
            // of 0 or below skips this check.
            double vCode = NavigationUtil.getVersionCodeByPackageName(mapType.getPackageName());
            if (vCode > 0 && vCode < 153) {
                final String languageTxt = CTNavigationLanguageManager.getLanguageText(CTNavigationLanguageData.getNotSupportToastData());
                CTNavigationExternalApiProvider.showToast(languageTxt);
                errorMsg = "version NotSupport";
                return;
            }
            final boolean isFromUserLocation = param.isNavigateFromUserLocation();
            SimpleLatLng fromLatLng = GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(param.getFromLatLng(), mapType);
            SimpleLatLng toLatLng = GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(param.getToLatLng(), mapType);

            if ((fromLatLng == null && !isFromUserLocation) || toLatLng == null) {
                errorMsg = "params error";
                return;
            }
            String fromAddress = NavigationUtil.transAddressTitle(param.getFromAddressTitle(), true);
            String toAddress = NavigationUtil.transAddressTitle(param.getToAddressTitle(), false);
            StringBuffer sb = new StringBuffer();
            sb.append("androidamap://route");
            sb.append("?sourceApplication=ctrip");
            // The s* start parameters are left out when navigating from the user's location, and
            // only the d* destination parameters are sent.
            if (!isFromUserLocation) {
                sb.append("&slat=" + fromLatLng.getLatitude() + "&slon=" + fromLatLng.getLongitude());
                sb.append("&sname=" + fromAddress);
            }
            sb.append("&dlat=" + toLatLng.getLatitude() + "&dlon=" + toLatLng.getLongitude());
            sb.append("&dname=" + toAddress);
            sb.append("&dev=0");
            sb.append("&m=0");
            sb.append("&t=" + NavigationUtil.convertGaodeNavigationMode(param.getNavigateMode()));
            openUri = sb.toString();
            // The package is set explicitly so that only the GAODE app can handle this URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUri));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(mapType.getPackageName());
            NavigationUtil.startThirdMapActivity(activity, intent, openUri, mapType, behaviorType);
        } catch (Throwable e) {
            e.printStackTrace();
            errorMsg = e.toString();
        } finally {
            if (!TextUtils.isEmpty(errorMsg)) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("openUri", openUri);
                CTMapNavigationLogUtil.logNavigateError(behaviorType, "openGaodeMap", mapType, errorMsg, extra);
            }
            CTMapNavigationLogUtil.logOpenMapUri(behaviorType, mapType, openUri, errorMsg);
        }
    }

    /**
     * In the international SDK the map opens at once; otherwise a tips dialog must be confirmed
     * first, and both paths report the selection only after the launch attempt.
     */
    private static void openGoogleMap(final Activity activity, final NavigationMapType mapType, final CTMapNavigationModel param,
                                      final OnMapNavigationSelectedListener listener) {
        if (CTNavigationExternalApiProvider.isInternationalSDK()) {
            openGoogleMapExe(activity, mapType, param);
            callbackMapSelected(listener, mapType);
        } else {
            GoogleMapNavigationTipsDialog.showDialog(activity, new GoogleMapNavigationTipsDialog.DialogClickCallback() {
                @Override
                public void onPositiveBtnClick() {
                    openGoogleMapExe(activity, mapType, param);
                    callbackMapSelected(listener, mapType);
                }

                // Declining does nothing: no map opens and the selection listener is not called.
                @Override
                public void onNegativeBtnClick() {

                }
            });
        }
    }

    /**
     * 打开谷歌地图
     */
    private static void openGoogleMapExe(Activity activity, NavigationMapType mapType, CTMapNavigationModel param) {
        // Opens Google Maps through an https directions URL, using the Google-specific titles and
        // place ids; titles are URL-encoded before they go into the query.
        String openUri = null;
        String errorMsg = null;
        try {
            final boolean isFromUserLocation = param.isNavigateFromUserLocation();
            SimpleLatLng fromLatLng = GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(param.getFromLatLng(), mapType);
            SimpleLatLng toLatLng = GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(param.getToLatLng(), mapType);
            String fromTitle = NavigationUtil.URLEncode(param.getFromGoogleAddressTitle());
            String toTitle = NavigationUtil.URLEncode(param.getToGoogleAddressTitle());
            String fromPlaceId = param.getFromGooglePlaceId();
            String toPlaceId = param.getToGooglePlaceId();
            StringBuilder sb = new StringBuilder();
            sb.append("https://www.google.com/maps/dir/?api=1");
            String originStr = null;
            // originStr stays null when navigating from the user's location, so the URL then has
            // only a destination.
            if (!isFromUserLocation) {
                originStr = getGooglePlaceStr(true, fromLatLng, fromTitle, fromPlaceId);
            }
            String destinationStr = getGooglePlaceStr(false, toLatLng, toTitle, toPlaceId);
            if (originStr != null) {
                sb.append(originStr);
            }
            sb.append(destinationStr);
            sb.append("&travelmode=" + NavigationUtil.convertGoogleNavigationMode(param.getNavigateMode()));
            openUri = sb.toString();
            // 使用googlemap包名、类名唤起
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUri));
            // FLAG_ACTIVITY_NEW_TASK together with the explicit class name sends the https URL to
            // the Google Maps app instead of a browser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            NavigationUtil.startThirdMapActivity(activity, intent, openUri, mapType, behaviorType);
        } catch (Throwable e) {
            e.printStackTrace();
            errorMsg = e.toString();
        } finally {
            if (!TextUtils.isEmpty(errorMsg)) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("openUri", openUri);
                CTMapNavigationLogUtil.logNavigateError(behaviorType, "openGoogleMap", mapType, errorMsg, extra);
            }
            CTMapNavigationLogUtil.logOpenMapUri(behaviorType, mapType, openUri, errorMsg);
        }
    }

    /**
     * Opens the TENCENT map with a qqmap routeplan URI after converting both points for this map
     * type.
     */
    private static void openTencentMap(Activity activity, NavigationMapType mapType, CTMapNavigationModel param) {
        String openUri = null;
        String errorMsg = null;
        try {
            final boolean isFromUserLocation = param.isNavigateFromUserLocation();
            SimpleLatLng fromLatLng = GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(param.getFromLatLng(), mapType);
            SimpleLatLng toLatLng = GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(param.getToLatLng(), mapType);
            if ((fromLatLng == null && !isFromUserLocation) || toLatLng == null) {
                errorMsg = "params error";
                return;
            }
            String fromAddressStr = NavigationUtil.transAddressTitle(param.getFromAddressTitle(), true);
            String toAddressStr = NavigationUtil.transAddressTitle(param.getToAddressTitle(), false);
            // "CurrentLocation" takes the place of start coordinates when navigating from the
            // user's location, and fromLatLng is read only otherwise.
            String fromStr = isFromUserLocation ? "CurrentLocation" : fromLatLng.getLatitude() + "," + fromLatLng.getLongitude();
            final String MODE = NavigationUtil.convertTencentNavigationMode(param.getNavigateMode());
            final String FROM = fromAddressStr;
            final String TO = toAddressStr;
            final String FROMCOORD = fromStr;
            final String TOCOORD = toLatLng.getLatitude() + "," + toLatLng.getLongitude();
            openUri = "qqmap://map/routeplan?type=" + MODE + "&from=" + FROM + "&to=" + TO + "&fromcoord=" + FROMCOORD + "&tocoord=" + TOCOORD;
            // No action or package is set; the intent carries only the URI data.
            Intent intent = new Intent();
            intent.setData(Uri.parse(openUri));
            NavigationUtil.startThirdMapActivity(activity, intent, openUri, mapType, behaviorType);
        } catch (Throwable e) {
            e.printStackTrace();
            errorMsg = e.toString();
        } finally {
            if (!TextUtils.isEmpty(errorMsg)) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("openUri", openUri);
                CTMapNavigationLogUtil.logNavigateError(behaviorType, "openTencentMap", mapType, errorMsg, extra);
            }
            CTMapNavigationLogUtil.logOpenMapUri(behaviorType, mapType, openUri, errorMsg);
        }
    }

    /**
     * 弹出地图选择弹窗，无可用地图时提示
     */
    public static void popMapNavigationDialog(final Activity activity,
                                              final CTMapNavigationModel param,
                                              final OnMapNavigationSelectedListener mapSelectedListener) {
        // Logging is wrapped so that a failure while serializing the model to JSON cannot stop the
        // dialog from showing.
        try {
            CTMapNavigationLogUtil.logCall(activity, behaviorType, "popMapNavigationDialog", JSON.toJSONString(param), currentCallPlatform == null ? CTMapNavigationCallPlatform.NATIVE : currentCallPlatform);
        } catch (Exception e) {
        }
        // Cleared right after logging, so a platform set for one call does not carry over to the
        // next.
        currentCallPlatform = null;
        // Checked only after the call has been logged, so invalid calls are still recorded before
        // the error is logged.
        if (activity == null || param == null) {
            CTMapNavigationLogUtil.logNavigateError(behaviorType, "popMapNavigationDialog", null, "activity == null or params == null", null);
            return;
        }
        // An empty or null list means no map is available: the empty option is logged, a localized
        // toast is shown, and no dialog or listener callback follows.
        final List<NavigationMapItemModel> showDataList = NavigationMapListDataUtil.getShowMapDialogDataList(param);
        if (showDataList == null || showDataList.isEmpty()) {
            CTMapNavigationLogUtil.logNavigateEmptyOption(behaviorType);
            String toastStr = CTNavigationLanguageManager.getLanguageText(CTNavigationLanguageData.getNoMapToastData());
            CTNavigationExternalApiProvider.showToast(toastStr);
            return;
        }
        // Only the dialog display goes through runOnMainThread; validation and list building run
        // on the caller's thread.
        NavigationUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                doPopMapNavigationDialog(activity, param, showDataList, mapSelectedListener);
            }
        });
    }
}
