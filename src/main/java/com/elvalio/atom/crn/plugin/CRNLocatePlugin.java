/*
 * Exposes device location and map navigation to React Native under the "Location" plugin name.
 * getCachedLocationData returns whatever city, coordinate and address the location utilities
 * already hold. locate starts a fresh lookup and collects each partial result into one shared JSON
 * object, answering when the stage chosen by the caller's mode arrives or when a failure is
 * reported. showMapNavigation turns destination and optional origin parameters into a navigation
 * model and opens a map-picker dialog. It replies only when the user picks a map. invokeCallback
 * converts the collected JSON into a bridge map for the locate replies.
 */
package com.elvalio.atom.crn.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.location.ILocationPermissionHandler;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.MapNavigationModel;
import ctrip.business.map.MapNavigationUtil;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNLocatePlugin implements CRNPlugin {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String COORDINATE = "coordinate";
    private static final String CTRIP_CITY = "ctripCity";
    private static final String ADDRESS = "address";

    /**
     * Fields filled from the locate parameters. mode picks which callback stage answers: 0 is the
     * city, 1 is the address and 2 is the coordinate. timeoutSeconds is clamped and converted to
     * milliseconds by locate. disableCache inverts the cache flag passed to the location manager.
     */
    public static class LocateParams {
        public int mode = 0;
        public int timeoutSeconds = 0;
        public boolean disableCache = false;
    }

    @Override
    public String getPluginName() {
        return "Location";
    }

    @CRNPluginMethod("getCachedLocationData")
    public void getCachedLocationData(Activity activity, String callBackID, ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, callBackID, params, callback}, this, changeQuickRedirect, false, 430, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }


        // The helper builds a JSON object containing only the cached pieces that exist, so the
        // reply can be an empty map when nothing is cached.
        JSONObject jsonObject = getCachedLocationData();

        if (jsonObject != null) {
            WritableNativeMap nativeMap = ReactNativeJson.convertJsonToMap(jsonObject);
            // Falls back to an empty map when conversion yields null, so a success reply always
            // carries a map.
            if (nativeMap == null) {
                nativeMap = new WritableNativeMap();
            }
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callBackID), nativeMap);
        } else {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callBackID, "result is null"));
        }

    }

    /**
     * Reads the three cached values independently and adds a key only for those that are non-null.
     * A JSON error while adding one is printed, and the keys added before it are kept.
     */
    private JSONObject getCachedLocationData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 432, new Class[0]);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        CTCtripCity cachedCtripCity = CTLocationUtil.getCachedCtripCity();
        CTCoordinate2D cachedCoordinate = CTLocationUtil.getCachedCoordinate();
        CTGeoAddress cachedGeoAddress = CTLocationUtil.getCachedGeoAddress();
        JSONObject resultJsonObject = new JSONObject();
        try {
            if (cachedCtripCity != null) {
                resultJsonObject.put("cachedCtripCity", cachedCtripCity.toJSONObjectForHybrid());
            }
            if (cachedCoordinate != null) {
                resultJsonObject.put("cachedGeo", cachedCoordinate.toJSONObjectForHybrid());
            }
            if (cachedGeoAddress != null) {
                resultJsonObject.put("cachedAddress", cachedGeoAddress.toJSONObjectForHybrid());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJsonObject;
    }

    @CRNPluginMethod("locate")
    public void locate(Activity activity, String callBackID, ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, callBackID, params, callback}, this, changeQuickRedirect, false, 428, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        // Values outside the open range 1 to 60 become 15, so 0, 1 and 60 all become 15, while 30
        // stays 30. The value is then multiplied by 1000, giving 15000 or 30000 milliseconds.
        LocateParams locateParams = ReactNativeJson.convertToPOJO(params, LocateParams.class);
        if (locateParams.timeoutSeconds <= 1 || locateParams.timeoutSeconds >= 60) {
            locateParams.timeoutSeconds = 15;
        }
        locateParams.timeoutSeconds = locateParams.timeoutSeconds * 1000;

        int mode = locateParams.mode;

        // Shared by all listener callbacks below. Each stage adds its own key, so a reply sent at
        // a later stage also includes the earlier ones.
        final JSONObject result = new JSONObject();

        CTLocationManager.getInstance().startLocating(locateParams.timeoutSeconds, !locateParams.disableCache, new CTLocationListener() {
            @Override
            public void onCoordinateSuccess(CTCoordinate2D coordinate2D) {
                // A null coordinate returns early, adds nothing to the result and sends no mode-2
                // reply.
                if (PatchProxy.proxy(new Object[]{coordinate2D}, this, changeQuickRedirect, false, 434, new Class[]{CTCoordinate2D.class}).isSupported || coordinate2D == null) {
                    return;
                }
                JSONObject jsonObjectForHybrid = new JSONObject();
                try {
                    jsonObjectForHybrid.put("longitude", coordinate2D.longitude);
                    jsonObjectForHybrid.put("latitude", coordinate2D.latitude);

                    if (coordinate2D.coordinateType != null) {
                        // An UNKNOWN coordinate type is rewritten to GCJ02 on the coordinate
                        // object itself. The JSON therefore reports "gcj02", and the later "geo"
                        // entry is serialized from the modified object.
                        if (coordinate2D.coordinateType == CTCoordinateType.UNKNOWN) {
                            coordinate2D.coordinateType = CTCoordinateType.GCJ02;
                        }

                        jsonObjectForHybrid.put("coordinateType", coordinate2D.coordinateType.getName().toLowerCase());
                    }
                    result.put(COORDINATE, jsonObjectForHybrid);
                    result.put("geo", coordinate2D.toJSONObjectForHybrid());
                } catch (JSONException e) {
                    LogUtil.e("error when generate json", e);
                }

                // Only mode 2 answers at the coordinate stage.
                if (mode == 2) {
                    invokeCallback(true, callback, "", result);
                }
            }

            @Override
            public void onGeoAddressSuccess(CTGeoAddress ctGeoAddress) {
                if (PatchProxy.proxy(new Object[]{ctGeoAddress}, this, changeQuickRedirect, false, 435, new Class[]{CTGeoAddress.class}).isSupported) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    result.put(ADDRESS, ctGeoAddress.toJSONObjectForHybrid());
                } catch (JSONException e) {
                    LogUtil.e("error when generate json", e);
                }

                // Only mode 1 answers at the address stage, with the address added under ADDRESS.
                if (mode == 1) {
                    invokeCallback(true, callback, "", result);
                }
            }

            @Override
            public void onLocationCtripCity(CTCtripCity cTCtripCity) {
                if (PatchProxy.proxy(new Object[]{cTCtripCity}, this, changeQuickRedirect, false, 436, new Class[]{CTCtripCity.class}).isSupported) {
                    return;
                }
                try {
                    result.put(CTRIP_CITY, cTCtripCity.toJSONObject());
                } catch (JSONException e) {
                    LogUtil.e("error when generate json", e);
                }
                // Mode 0, the default, answers once the city arrives.
                if (mode == 0) {
                    invokeCallback(true, callback, "", result);
                }
            }

            @Override
            public void onLocationFail(CTLocation.CTLocationFailType cTLocationFailType) {
                if (PatchProxy.proxy(new Object[]{cTLocationFailType}, this, changeQuickRedirect, false, 437, new Class[]{CTLocation.CTLocationFailType.class}).isSupported) {
                    return;
                }
                String errMsg = "";


                // Maps each failure type to its own coded message, with a generic message for any
                // other type. The failure reply still carries whatever partial result has been
                // collected.
                switch (cTLocationFailType) {
                    case CTLocationFailTypeCoordinate:
                        errMsg = "(-202)获取经纬度失败";
                        break;
                    case CTLocationFailTypeCtripCity:
                        errMsg = "(-205)获取Ctrip城市信息失败";
                        break;
                    case CTLocationFailTypeGeoAddress:
                        errMsg = "(-204)逆地址解析失败";
                        break;
                    case CTLocationFailTypeTimeout:
                        errMsg = "(-203)定位超时";
                        break;
                    case CTLocationFailTypeNotEnabled:
                        errMsg = "(-201)定位未开启";
                        break;
                    default:
                        errMsg = "定位失败";
                }
                invokeCallback(false, callback, errMsg, result);
            }
        }, true, true, (context, listener) -> {
            if (PatchProxy.proxy(new Object[]{context, listener}, null, changeQuickRedirect, true, 433, new Class[]{Context.class, ILocationPermissionHandler.OnLocationPermissionHandleResultListener.class}).isSupported) {
                return;
            }
            if (context != null && listener != null) {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && CTLocationUtil.isLocationServiceAvailable()) {
                    listener.onPermissionGranted();
                } else {
                    listener.onPermissionDenied();
                }

            }
        });
    }

    @CRNPluginMethod("showMapNavigation")
    public void showMapNavigation(final Activity activity, final String callBackID, ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, callBackID, params, callback}, this, changeQuickRedirect, false, 429, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        // With null params the method returns without calling the callback.
        if (params != null) {
            Number toLatitude;
            Number toLongitude;
            String toAddressTitle;
            String coordinateType;
            String navigateMode;
            boolean navigateFromUserLocation;
            try {
                // The origin fields may be absent. A missing origin latitude or longitude becomes
                // 0.0 when the model is built.
                Number fromLatitude = CRNPluginManager.checkValidDouble(params, "fromLatitude");
                Number fromLongitude = CRNPluginManager.checkValidDouble(params, "fromLongitude");
                String fromAddressTitle = CRNPluginManager.checkValidString(params, "fromAddressTitle");
                toLatitude = CRNPluginManager.checkValidDouble(params, "toLatitude");
                toLongitude = CRNPluginManager.checkValidDouble(params, "toLongitude");
                toAddressTitle = CRNPluginManager.checkValidString(params, "toAddressTitle");
                if (params.hasKey("coordinateType")) {
                    coordinateType = params.getString("coordinateType");
                } else {
                    coordinateType = "gcj02";
                }
                // Coordinate type defaults to gcj02 when the key is absent. "wgs84" maps to GPS
                // and "bd09" maps to BAIDU, while gcj02, an empty string or any unrecognized value
                // stays COMMON. The comparison ignores case.
                CtripLatLng.CTLatLngType posType = CtripLatLng.CTLatLngType.COMMON;
                if (!StringUtil.isEmpty(coordinateType)
                        && !"gcj02".equalsIgnoreCase(coordinateType)) {
                    if ("wgs84".equalsIgnoreCase(coordinateType)) {
                        posType = CtripLatLng.CTLatLngType.GPS;
                    } else if ("bd09".equalsIgnoreCase(coordinateType)) {
                        posType = CtripLatLng.CTLatLngType.BAIDU;
                    }
                }
                if (params.hasKey("navigateMode")) {
                    navigateMode = params.getString("navigateMode");
                } else {
                    navigateMode = "driving";
                }
                // Without a destination latitude and longitude the method returns silently, and no
                // reply is sent.
                if (toLatitude == null || toLongitude == null) {
                    return;
                }
                // Any exception from these destination checks is printed and does not stop the
                // navigation flow.
                try {
                    CTCoordinate2D destination = new CTCoordinate2D(toLongitude.doubleValue(), toLatitude.doubleValue(), 10.0);
                    if (!CTLocationUtil.isTaiwanLocation(destination)) {
                        CTLocationUtil.isOverseaLocation(destination);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                navigateFromUserLocation = false;
                if (params.hasKey("navigateFromUserLocation")) {
                    navigateFromUserLocation = params.getBoolean("navigateFromUserLocation");
                }
                MapNavigationModel mapNavigationModel = new MapNavigationModel(fromLatitude == null ? 0.0 : fromLatitude.doubleValue(), fromLongitude == null ? 0.0 : fromLongitude.doubleValue(), fromAddressTitle, toLatitude.doubleValue(), toLongitude.doubleValue(), toAddressTitle, MapNavigationModel.BusinessType.NORMAL_TYPE, posType, navigateMode);
                mapNavigationModel.setNavigateFromUserLocation(navigateFromUserLocation);
                // The dialog callback replies only for a non-null selection, returning the chosen
                // map name under "selectMap". A dismissed dialog therefore produces no reply.
                MapNavigationUtil.getInstance(activity).popMapNavigationDialogV2(mapNavigationModel, new MapNavigationUtil.OnMapSelectedCallback() {
                    @Override
                    public void selectedMapCallback(String s) {
                        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 438, new Class[]{String.class}).isSupported) {
                            return;
                        }
                        if (s != null) {
                            WritableNativeMap nativeMap = new WritableNativeMap();
                            nativeMap.putString("selectMap", s);
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callBackID), nativeMap);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Serves the locate replies and always uses an empty callback ID. If the JSON cannot be
     * converted to a map, the callback receives a failure map with a generic error, whatever
     * isSuccess was.
     */
    private void invokeCallback(boolean isSuccess, Callback callback, String errMsg, JSONObject result) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), callback, errMsg, result}, this, changeQuickRedirect, false, 431, new Class[]{Boolean.TYPE, Callback.class, String.class, JSONObject.class}).isSupported) {
            return;
        }
        WritableNativeMap resultMap = ReactNativeJson.convertJsonToMap(result);
        if (resultMap != null) {
            CRNPluginManager.gotoCallback(callback, isSuccess ? CRNPluginManager.buildSuccessMap("") : CRNPluginManager.buildFailedMap("", errMsg), resultMap);
        } else {
            callback.invoke(CRNPluginManager.buildFailedMap("", "Error when generate json"));
        }
    }
}
