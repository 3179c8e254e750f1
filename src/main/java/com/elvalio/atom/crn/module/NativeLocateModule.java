/*
 * Exposes device location to React Native scripts under the module name Location. It offers cached
 * location lookups, a permission query, a one-shot locate request, and map navigation or
 * point-of-interest screens. The locate path converts the script's parameters into LocateParams
 * and normalises the timeout. It then starts the location manager with a listener whose callbacks
 * fill one shared JSON result; the requested level picks which callback answers the script, and
 * each answer goes through invokeCallback. The map methods forward the script's parameters as a
 * string and relay the navigation helper's result. Every method first asks PatchProxy whether the
 * call is handled elsewhere and returns early if so.
 */
package com.elvalio.atom.crn.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.location.ILocationPermissionHandler;
import ctrip.android.map.navigation.CTMapNavigationCallPlatform;
import ctrip.android.map.navigation.hybrid.CTMapNavigationHybridParamsExt;
import ctrip.android.map.navigation.hybrid.CTMapNavigationHybridPluginUtil;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.modules.NativeBaseLocateModule;
import ctrip.android.view.h5v2.plugin.H5BaseLocatePlugin;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = "Location")
public class NativeLocateModule extends NativeBaseLocateModule {

    /**
     * Keys under which the locate callbacks store each part in the shared result object, so the
     * script reads coordinate, address and ctripCity from one map.
     */
    private static final String COORDINATE = "coordinate";
    private static final String ADDRESS = "address";
    private static final String CTRIP_CITY = "ctripCity";
    /**
     * Read by every PatchProxy.proxy call in this class; when the proxy reports isSupported, the
     * method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeLocateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void bdlocate(Callback callback) {
        // not support
    }

    @NonNull
    @Override
    public String getName() {
        return "Location";
    }

    @Override
    public void getCachedLocationData(Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 373, new Class[]{Callback.class}).isSupported) {
            return;
        }
        // Reads the cache through the h5v2 plugin; a hit is converted to a bridge map, and a
        // failed conversion still reports success, but with an empty map.
        JSONObject result = H5BaseLocatePlugin.getCachedLocationData();
        if (result != null) {
            WritableNativeMap wm = ReactNativeJson.convertJsonToMap(result);
            if (wm == null) {
                wm = new WritableNativeMap();
            }
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), wm);
            return;
        }
        // Only a missing cache produces the failure map with code -1.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "result is null"));
    }

    @Override
    public WritableMap getCachedLocationDataSync() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 374, new Class[0]);
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        WritableMap map = Arguments.createMap();
        // Unlike the callback variant, this reads through the h5 plugin package rather than h5v2,
        // and with no cached data it returns an empty map instead of an error, so a miss looks
        // like an empty result.
        JSONObject result = ctrip.android.view.h5.plugin.H5BaseLocatePlugin.getCachedLocationData();
        if (result != null) {
            return ReactNativeJson.convertJsonToMap(result);
        }
        return map;
    }

    @Override
    public void hasLocationPermission(Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 375, new Class[]{Callback.class}).isSupported) {
            return;
        }
        // Prefers the activity tracked by React and falls back to the foundation's current
        // activity.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            activity = FoundationContextHolder.getCurrentActivity();
        }
        // Only fine location counts here, and the callback receives a bare boolean rather than the
        // success or failure map the other methods send.
        boolean result = PermissionUtils.hasSelfPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        callback.invoke(result);
    }

    @Override
    public void locate(ReadableMap cbparams, Callback callback) {
        if (PatchProxy.proxy(new Object[]{cbparams, callback}, this, changeQuickRedirect, false, 369, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        LocateParams params = (LocateParams) ReactNativeJson.convertToPOJO(cbparams, LocateParams.class);
        // A failed conversion ends the call without invoking the callback, so the script never
        // hears back.
        if (params == null) {
            return;
        }
        // Out-of-range timeouts fall back to 15 seconds, and the bounds are exclusive, so 1 and 60
        // are replaced too; e.g. 0 becomes 15 and then 15000, 30 becomes 30000, and 60 becomes
        // 15000.
        if (params.timeout <= 1 || params.timeout >= 60) {
            params.timeout = 15;
        }
        // Converts seconds to milliseconds before the value reaches startLocating.
        params.timeout *= 1000;
        // The level picks which listener callback answers the script: 0 waits for the city, 1 for
        // the address, 2 for the coordinate; with any other value only onLocationFail ever calls
        // back.
        int level = params.locateLevel;
        String locationType = params.locationType;
        final CTLocationType type = CTLocationManager.getInstance().parseLocationType(locationType, params.isForceLocate);
        // Shared by all listener callbacks, so the answer also carries whatever parts arrived
        // before the one the level waits for.
        final JSONObject result = new JSONObject();
        CTLocationManager.getInstance().startLocating(params.bizType, params.timeout, !params.isForceLocate, new CTLocationListener() {

            @Override
            public void onCoordinateSuccess(CTCoordinate2D newCoordinate) {
                if (PatchProxy.proxy(new Object[]{newCoordinate}, this, changeQuickRedirect, false, 378, new Class[]{CTCoordinate2D.class}).isSupported) {
                    return;
                }
                // A null coordinate is ignored, so this call gives a level 2 request no answer.
                if (newCoordinate == null) {
                    return;
                }

                JSONObject jsonCoordinate = new JSONObject();
                try {
                    jsonCoordinate.put("longitude", newCoordinate.longitude);
                    jsonCoordinate.put("latitude", newCoordinate.latitude);
                    if (newCoordinate.coordinateType != null) {
                        // UNKNOWN is overwritten with GCJ02 on the coordinate object itself before
                        // its name is lowercased, so an unknown type is reported as the lowercased
                        // GCJ02 name.
                        if (newCoordinate.coordinateType == CTCoordinateType.UNKNOWN) {
                            newCoordinate.coordinateType = CTCoordinateType.GCJ02;
                        }
                        jsonCoordinate.put("coordinateType", newCoordinate.coordinateType.getName().toLowerCase());
                    }
                    // countryType is sent as its numeric value minus one and HMTType as its raw
                    // value, both as strings; e.g. a countryType value of 1 is sent as "0".
                    jsonCoordinate.put("countryType", String.valueOf(newCoordinate.countryType.getValue() - 1));
                    jsonCoordinate.put("HMTType", String.valueOf(newCoordinate.HMTType.getValue()));
                    result.put(COORDINATE, jsonCoordinate);
                    result.put("geo", newCoordinate.toJSONObjectForHybrid());
                } catch (JSONException e) {
                    // A JSON failure is only logged, and the level check below still runs with
                    // whatever was stored before the error.
                    LogUtil.e("error when generate json", e);
                }
                if (level == 2) {
                    invokeCallback(true, callback, "", result);
                }
            }

            @Override
            public void onGeoAddressSuccess(CTGeoAddress newAddress) {
                if (PatchProxy.proxy(new Object[]{newAddress}, this, changeQuickRedirect, false, 379, new Class[]{CTGeoAddress.class}).isSupported) {
                    return;
                }
                try {
                    result.put(ADDRESS, newAddress.toJSONObjectForHybrid());
                } catch (JSONException e) {
                    LogUtil.e("error when generate json", e);
                }
                if (level == 1) {
                    invokeCallback(true, callback, "", result);
                }
            }

            @Override
            public void onLocationCtripCity(CTCtripCity ctripCity) {
                if (PatchProxy.proxy(new Object[]{ctripCity}, this, changeQuickRedirect, false, 380, new Class[]{CTCtripCity.class}).isSupported) {
                    return;
                }
                try {
                    result.put(CTRIP_CITY, ctripCity.toJSONObject());
                } catch (JSONException e) {
                    LogUtil.e("error when generate json", e);
                }
                // Level 0 is the default from LocateParams, so a script that omits locateLevel is
                // answered here.
                if (level == 0) {
                    invokeCallback(true, callback, "", result);
                }
            }

            @Override
            public void onLocationFail(CTLocation.CTLocationFailType cTLocationFailType) {
                if (PatchProxy.proxy(new Object[]{cTLocationFailType}, this, changeQuickRedirect, false, 381, new Class[]{CTLocation.CTLocationFailType.class}).isSupported) {
                    return;
                }
                String msg;
                // Each failure type maps to a fixed message that embeds its own negative code, and
                // unlisted types get a generic message; the failure map itself always carries -1
                // from invokeCallback.
                switch (cTLocationFailType) {
                    case CTLocationFailTypeNotEnabled:
                        msg = "(-201)定位未开启";
                        break;
                    case CTLocationFailTypeCoordinate:
                        msg = "(-202)获取经纬度失败";
                        break;
                    case CTLocationFailTypeTimeout:
                        msg = "(-203)定位超时";
                        break;
                    case CTLocationFailTypeGeoAddress:
                        msg = "(-204)逆地址解析失败";
                        break;
                    case CTLocationFailTypeCtripCity:
                        msg = "(-205)获取Ctrip城市信息失败";
                        break;
                    case CTLocationFailTypePrivacyRestrictedMode:
                        msg = "(-208)隐私限制模式";
                        break;
                    case CTLocationFailTypeManualTypeNotAllow:
                        msg = "(-207)Manual类型biztype不对";
                        break;
                    case CTLocationFailTypeAuthorizationNotStart:
                        msg = "(-209)无权限";
                        break;
                    default:
                        msg = "定位失败";
                        break;
                }
                // Any parts already collected are sent along with the failure.
                invokeCallback(false, callback, msg, result);
            }
        },
        true, true, new ILocationPermissionHandler() {

            @Override
            public void checkAndRequestPermission(Context context, OnLocationPermissionHandleResultListener listener) {
                if (PatchProxy.proxy(new Object[]{context, listener}, this, changeQuickRedirect, false, 377, new Class[]{Context.class, OnLocationPermissionHandleResultListener.class}).isSupported) {
                    return;
                }
                // Without a context or listener, neither outcome is signalled to the location
                // manager.
                if (context == null || listener == null) {
                    return;
                }
                // Grants only when coarse location is held and location services are on; this
                // handler checks the permission but requests nothing itself.
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && CTLocationUtil.isLocationServiceAvailable()) {
                    listener.onPermissionGranted();
                } else {
                    listener.onPermissionDenied();
                }
            }
        }, params.customerAlertMessage, type);
    }

    @Override
    public void showMapNavigation(ReadableMap cbparams, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{cbparams, callback}, this, changeQuickRedirect, false, 370, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Unlike hasLocationPermission, there is no fallback activity here; the value is passed on
        // as is.
        Activity activity = this.getCurrentActivity();
        CTMapNavigationHybridPluginUtil.OnMapNavigationCallback navigationCallback = new CTMapNavigationHybridPluginUtil.OnMapNavigationCallback() {

            @Override
            public void onCallback(JSONObject result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 382, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }

                // The helper's JSON result is relayed alongside a success map; this module itself
                // reports no failure case for navigation.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), result);

            }
        };

        // Parameters travel as the ReadableMap's string form, tagged with the CRN calling
        // platform.
        CTMapNavigationHybridPluginUtil.showMapNavigationForHybrid(activity, getJSONStrFromMap(cbparams), new CTMapNavigationHybridParamsExt(CTMapNavigationCallPlatform.CRN), navigationCallback);
    }

    @Override
    public void showMapPoi(ReadableMap cbparams, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{cbparams, callback}, this, changeQuickRedirect, false, 371, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        Activity activity = this.getCurrentActivity();
        CTMapNavigationHybridPluginUtil.OnMapNavigationCallback navigationCallback = new CTMapNavigationHybridPluginUtil.OnMapNavigationCallback() {

            @Override
            public void onCallback(JSONObject result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 383, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), result);

            }
        };

        // Same flow as showMapNavigation, but opens the point-of-interest view of the same helper.
        CTMapNavigationHybridPluginUtil.showMapPoiForHybrid(activity, getJSONStrFromMap(cbparams), new CTMapNavigationHybridParamsExt(CTMapNavigationCallPlatform.CRN), navigationCallback);
    }

    private static String getJSONStrFromMap(ReadableMap cbparams) {
        // As a static method, the proxy call passes a null instance and true for the static flag.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cbparams}, null, changeQuickRedirect, true, 372, new Class[]{ReadableMap.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Any exception from toString yields null, which the map helpers then receive unchanged.
        try {
            return cbparams.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private void invokeCallback(boolean success, Callback callback, String code, JSONObject data) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), callback, code, data}, this, changeQuickRedirect, false, 376, new Class[]{Boolean.TYPE, Callback.class, String.class, JSONObject.class}).isSupported) {
            return;
        }
        // A null conversion turns even a success into a failure with its own message; otherwise
        // code becomes the failure message, and it is ignored on success.
        WritableNativeMap resultMap = ReactNativeJson.convertJsonToMap(data);
        if (resultMap != null) {
            CRNPluginManager.gotoCallback(callback, success ? CRNPluginManager.buildSuccessMap() : CRNPluginManager.buildFailedMap(-1, code), resultMap);
        } else {
            // This path sends only the failure map, with no data map after it.
            callback.invoke(CRNPluginManager.buildFailedMap(-1, "Error when generate json"));
        }
    }

    /**
     * Filled from the script's parameters by ReactNativeJson.convertToPOJO in locate; fields the
     * script omits keep these defaults, and the default timeout of 0 ends up as 15 seconds.
     */
    @ProguardKeep
    public static class LocateParams {

        public static ChangeQuickRedirect changeQuickRedirect;
        //定位级别：0 城市，1 地址，2 坐标
        public int locateLevel = 0;
        //超时时间
        public int timeout = 0;
        //强制定位
        public boolean isForceLocate = false;
        //自定义提示信息
        public String customerAlertMessage = "";
        //业务类型
        public String bizType = "";
        //LocationType
        public String locationType = "0";

        /**
         * Lists every field with string values quoted, which makes the parameters readable in
         * logs.
         */
        public String toString() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 384, new Class[0]);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            return "LocateParams{locateLevel=" + this.locateLevel + ", timeout=" + this.timeout + ", isForceLocate=" + this.isForceLocate + ", customerAlertMessage='" + this.customerAlertMessage + '\'' + ", bizType='" + this.bizType + '\'' + ", locationType='" + this.locationType + '\'' + '}';
        }
    }
}
