/*
 * Turns JSON requests from a hybrid caller into native navigation and POI-marker models and opens
 * the matching map-selection dialog. Each public entry logs the raw call, parses the string with
 * fastjson into a params class and converts it with a private trans method. On success it records
 * the calling platform in the relevant manager's static field before showing the dialog. The
 * user's map choice goes back as a JSON object with a selectMap key. A parse or conversion failure
 * instead ends in an error log, and the callback is never invoked.
 */
package ctrip.android.map.navigation.hybrid;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.map.navigation.CTMapNavigationCallPlatform;
import ctrip.android.map.navigation.CTMapNavigationManager;
import ctrip.android.map.navigation.CTMapPoiMarkerManager;
import ctrip.android.map.navigation.OnMapNavigationSelectedListener;
import ctrip.android.map.navigation.model.CTMapNavigationLatLng;
import ctrip.android.map.navigation.model.CTMapNavigationModel;
import ctrip.android.map.navigation.model.CTMapPoiMarkerModel;
import ctrip.android.map.navigation.model.MapSelectedResultModel;
import ctrip.android.map.navigation.type.CTMapNavigationBehaviorType;
import ctrip.android.map.navigation.util.CTMapNavigationLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CTMapNavigationHybridPluginUtil {

    /**
     * 导航 降级hybrid调用
     *
     * @param activity
     * @param jsonStr
     * @param callback
     */
    public static void showMapNavigationForHybrid(Activity activity, String jsonStr,
                                                  final CTMapNavigationHybridParamsExt navigationHybridParamsExt, final OnMapNavigationCallback callback) {
        // The platform stays null when no extension object is passed, and that null reaches both
        // the call log and the manager.
        CTMapNavigationCallPlatform callPlatform = null;
        if (navigationHybridParamsExt != null) {
            callPlatform = navigationHybridParamsExt.platform;
        }
        // The call is logged before any validation, so empty or malformed input is still recorded.
        CTMapNavigationLogUtil.logCallParams(activity, CTMapNavigationBehaviorType.NAVIGATE, "showMapNavigationForHybrid", jsonStr, callPlatform);
        CTMapNavigationModel navigationModel = null;
        String errorMsg = null;
        try {
            // An empty or null string is turned into an exception so it takes the same error path
            // as a parse failure.
            if (TextUtils.isEmpty(jsonStr)) {
                throw new Exception("jsonStr cannot be empty");
            }
            CTMapNavigationHybridParams navigationHybridParam = JSON.parseObject(jsonStr, CTMapNavigationHybridParams.class);
            navigationModel = transToNativeNavigationModel(navigationHybridParam);
        } catch (Exception e) {
            e.printStackTrace();
            // Any Exception from parsing or converting is caught here. Its text is kept for the
            // error log, and the model is left null, which selects the error branch below.
            errorMsg = e.toString();
            navigationModel = null;
        }
        if (navigationModel != null) {
            // The platform is stored before the dialog opens so the manager sees the caller of
            // this request. The field is static, so the next call overwrites it.
            CTMapNavigationManager.currentCallPlatform = callPlatform;
            CTMapNavigationManager.popMapNavigationDialog(activity, navigationModel, new OnMapNavigationSelectedListener() {
                @Override
                public void onMapSelected(MapSelectedResultModel mapSelectedResultModel) {
                    // Nothing is sent back when either the callback or the selection result is
                    // null.
                    if (callback != null && mapSelectedResultModel != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Under org.json, put with a non-null key and a string value does not
                            // throw, and a null map name leaves selectMap absent. The empty catch
                            // only satisfies the checked exception.
                            jsonObject.put("selectMap", mapSelectedResultModel.getMapName());
                        } catch (JSONException jsonException) {
                        }
                        callback.onCallback(jsonObject);
                    }
                }
            });
        } else {
            // The error tags carry the raw JSON string so the failing input can be inspected.
            Map<String, Object> tags = new HashMap<>();
            tags.put("paramsJsonStr", jsonStr);
            if (navigationHybridParamsExt != null) {
                // The platform name is added only when an extension object was given.
                tags.put("fromPlatformName", navigationHybridParamsExt.platform.getName());
            }
            CTMapNavigationLogUtil.logNavigateError(CTMapNavigationBehaviorType.NAVIGATE, "showMapNavigationForHybrid", null, errorMsg, tags);
        }
    }

    /**
     * 地图打点 降级hybrid调用
     *
     * @param activity
     * @param jsonStr
     * @param callback
     */
    public static void showMapPoiForHybrid(final Activity activity, String jsonStr,
                                           final CTMapNavigationHybridParamsExt navigationHybridParamsExt,
                                           final OnMapNavigationCallback callback) {
        CTMapNavigationCallPlatform callPlatform = null;
        if (navigationHybridParamsExt != null) {
            callPlatform = navigationHybridParamsExt.platform;
        }
        // Follows the same flow as showMapNavigationForHybrid, but it is logged under POIMARKER
        // and uses the POI-marker manager and dialog.
        CTMapNavigationLogUtil.logCallParams(activity, CTMapNavigationBehaviorType.POIMARKER, "showMapPoiForHybrid", jsonStr, callPlatform);
        CTMapPoiMarkerModel poiMarkerModel = null;
        String errorMsg = null;
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                throw new Exception("jsonStr cannot be empty");
            }
            CTMapPoiMarkerHybridParams poiMarkerHybridParams = JSON.parseObject(jsonStr, CTMapPoiMarkerHybridParams.class);
            poiMarkerModel = transToNativePoiMarkerModel(poiMarkerHybridParams);
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.toString();
            poiMarkerModel = null;
        }
        if (poiMarkerModel != null) {
            // This is a separate static field from the navigation manager's, so each manager
            // remembers only its own last caller.
            CTMapPoiMarkerManager.currentCallPlatform = callPlatform;
            CTMapPoiMarkerManager.popMapPoiMarkerDialog(activity, poiMarkerModel, new OnMapNavigationSelectedListener() {
                @Override
                public void onMapSelected(MapSelectedResultModel mapSelectedResultModel) {
                    if (callback != null && mapSelectedResultModel != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("selectMap", mapSelectedResultModel.getMapName());
                        } catch (JSONException jsonException) {
                        }
                        callback.onCallback(jsonObject);
                    }
                }
            });
        } else {
            // Unlike the navigation error path, the raw JSON string is not added to these tags.
            Map<String, Object> tags = new HashMap<>();
            if (navigationHybridParamsExt != null) {
                tags.put("fromPlatformName", navigationHybridParamsExt.platform.getName());
            }
            CTMapNavigationLogUtil.logNavigateError(CTMapNavigationBehaviorType.POIMARKER, "showMapPoiForHybrid", null, errorMsg, tags);
        }
    }

    /**
     * Copies fields across without checking them. The coordinate type, latitude and longitude form
     * the single marker point, and the titles, content and Google place id are set as given.
     */
    private static CTMapPoiMarkerModel transToNativePoiMarkerModel(CTMapPoiMarkerHybridParams poiMarkerHybridParams) {
        CTMapPoiMarkerModel poiMarkerModel = new CTMapPoiMarkerModel();
        CTMapNavigationLatLng currentLatlng = new CTMapNavigationLatLng(poiMarkerHybridParams.coordinateType,
                poiMarkerHybridParams.latitude, poiMarkerHybridParams.longitude);
        poiMarkerModel.setLatLng(currentLatlng);
        poiMarkerModel.setAddressTitle(poiMarkerHybridParams.addressTitle);
        poiMarkerModel.setContent(poiMarkerHybridParams.content);
        poiMarkerModel.setGoogleAddressTitle(poiMarkerHybridParams.googleAddressTitle);
        poiMarkerModel.setGooglePlaceId(poiMarkerHybridParams.googlePlaceId);
        return poiMarkerModel;
    }

    /**
     * The origin always uses coordinateType. The destination uses coordinateType2, falling back to
     * the origin's type when it is empty or null: for example, coordinateType set and
     * coordinateType2 missing gives both points coordinateType.
     */
    private static CTMapNavigationModel transToNativeNavigationModel(CTMapNavigationHybridParams navigationHybridParam) {
        CTMapNavigationModel navigationModel;
        String fromCoordinateType = navigationHybridParam.coordinateType;
        String toCoordinateType = navigationHybridParam.coordinateType2;
        if (TextUtils.isEmpty(toCoordinateType)) {
            toCoordinateType = fromCoordinateType;
        }
        // Both points take their latitude and longitude straight from the params, and no range
        // check is done here.
        CTMapNavigationLatLng currentLatlng = new CTMapNavigationLatLng(fromCoordinateType,
                navigationHybridParam.fromLatitude, navigationHybridParam.fromLongitude);
        CTMapNavigationLatLng destinationLatlng = new CTMapNavigationLatLng(toCoordinateType,
                navigationHybridParam.toLatitude, navigationHybridParam.toLongitude);
        navigationModel = new CTMapNavigationModel();
        navigationModel.setFromLatLng(currentLatlng);
        navigationModel.setToLatLng(destinationLatlng);
        navigationModel.setFromAddressTitle(navigationHybridParam.fromAddressTitle);
        navigationModel.setToAddressTitle(navigationHybridParam.toAddressTitle);
        navigationModel.setNavigateMode(navigationHybridParam.navigateMode);
        //设置是否从用户定位发起的
        navigationModel.setNavigateFromUserLocation(navigationHybridParam.navigateFromUserLocation);
        //设置谷歌地址标题
        navigationModel.setFromGoogleAddressTitle(navigationHybridParam.fromGoogleAddressTitle);
        navigationModel.setToGoogleAddressTitle(navigationHybridParam.toGoogleAddressTitle);
        //设置googlePlaceId
        navigationModel.setFromGooglePlaceId(navigationHybridParam.fromGooglePlaceId);
        navigationModel.setToGooglePlaceId(navigationHybridParam.toGooglePlaceId);
        return navigationModel;
    }

    /**
     * Receives the result object built in the dialog listeners, which holds only the selectMap
     * entry.
     */
    public interface OnMapNavigationCallback {
        void onCallback(JSONObject callbackDataJsonObj);
    }

}
