/*
 * Builds key-value maps that describe map-navigation events and hands them to
 * CTNavigationLogApiProvider: logDevTrace for call, parameter, error, empty-option and open-URI
 * traces, and logTrace for the map and cancel button clicks. Each method first calls
 * PatchProxy.proxy and returns at once when the result's isSupported is true; otherwise it fills a
 * new HashMap and sends it under a fixed event key. A null behaviorType, callPlatform or mapType
 * is stored as an empty string, so those keys are present in every map that uses them. The methods
 * share no state besides changeQuickRedirect and can be called in any order.
 */
package ctrip.android.map.navigation.util;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.map.navigation.CTMapNavigationCallPlatform;
import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;
import ctrip.android.map.navigation.externalapi.CTNavigationLogApiProvider;
import ctrip.android.map.navigation.type.CTMapNavigationBehaviorType;
import ctrip.android.map.navigation.type.NavigationMapType;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class CTMapNavigationLogUtil {
    /**
     * Read by every PatchProxy.proxy call in this class; these are all static methods, so null is
     * passed as the target object.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Records one navigation call under "o_map_navigate_location"; the Activity is reduced to its
     * class name, or "context is null" when absent.
     */
    public static void logCall(Activity context, CTMapNavigationBehaviorType behaviorType, String fromFunction, String paramsStr,
                               CTMapNavigationCallPlatform callPlatform) {
        if (PatchProxy.proxy(new Object[]{context, behaviorType, fromFunction, paramsStr, callPlatform}, null, changeQuickRedirect, true, 12294, new Class[]{Activity.class, CTMapNavigationBehaviorType.class, String.class, String.class, CTMapNavigationCallPlatform.class}).isSupported) {
            return;
        }
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("context_msg", context == null ? "context is null" : context.getClass().getName());
        logMap.put("behaviorType", behaviorType != null ? behaviorType.toString() : "");
        // fromFunction and paramsStr go in unchanged, so a null argument becomes a null value in
        // the map.
        logMap.put("fromFunction", fromFunction);
        logMap.put("paramsStr", paramsStr);
        logMap.put("callPlatform", callPlatform != null ? callPlatform.getName() : "");
        // Captured when the log is written, which tells whether the caller ran on the main thread.
        logMap.put("isMainThread", ThreadUtils.isMainThread());
        CTNavigationLogApiProvider.logDevTrace("o_map_navigate_location", logMap);
    }

    /**
     * Writes the same six keys as logCall under the event key "o_map_navigate_location_params", so
     * a change to the key set in one method must be made in the other as well.
     */
    public static void logCallParams(Activity context, CTMapNavigationBehaviorType behaviorType, String fromFunction, String paramsStr,
                                     CTMapNavigationCallPlatform callPlatform) {
        if (PatchProxy.proxy(new Object[]{context, behaviorType, fromFunction, paramsStr, callPlatform}, null, changeQuickRedirect, true, 12293, new Class[]{Activity.class, CTMapNavigationBehaviorType.class, String.class, String.class, CTMapNavigationCallPlatform.class}).isSupported) {
            return;
        }
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("context_msg", context == null ? "context is null" : context.getClass().getName());
        logMap.put("behaviorType", behaviorType != null ? behaviorType.toString() : "");
        logMap.put("fromFunction", fromFunction);
        logMap.put("paramsStr", paramsStr);
        logMap.put("callPlatform", callPlatform != null ? callPlatform.getName() : "");
        logMap.put("isMainThread", ThreadUtils.isMainThread());
        CTNavigationLogApiProvider.logDevTrace("o_map_navigate_location_params", logMap);
    }

    /**
     * Records which of four map apps are installed when navigation has no option to offer, keyed
     * by behaviorType.
     */
    public static void logNavigateEmptyOption(CTMapNavigationBehaviorType behaviorType) {
        if (PatchProxy.proxy(new Object[]{behaviorType}, null, changeQuickRedirect, true, 12296, new Class[]{CTMapNavigationBehaviorType.class}).isSupported) {
            return;
        }
        // Any exception from the install checks or from logging is swallowed, so the caller
        // carries on and no trace is written for that event.
        try {
            Map<String, Object> logMap = new HashMap<>();
            logMap.put("behaviorType", behaviorType != null ? behaviorType.toString() : "");
            // Each check passes the package name held by the matching NavigationMapType constant;
            // the logged value is whatever isAppInstalled returns.
            logMap.put("baiduInstalled", CTNavigationExternalApiProvider.isAppInstalled(NavigationMapType.BAIDU.getPackageName()));
            logMap.put("gdInstalled", CTNavigationExternalApiProvider.isAppInstalled(NavigationMapType.GAODE.getPackageName()));
            logMap.put("txInstalled", CTNavigationExternalApiProvider.isAppInstalled(NavigationMapType.TENCENT.getPackageName()));
            logMap.put("googleInstalled", CTNavigationExternalApiProvider.isAppInstalled(NavigationMapType.GOOGLE.getPackageName()));
            CTNavigationLogApiProvider.logDevTrace("o_map_navigate_location_empty_option", logMap);
        } catch (Exception exception) {
            // ignore
        }
    }

    /**
     * Records a navigation error under "o_map_navigate_location_error" and adds the caller's extra
     * entries.
     */
    public static void logNavigateError(CTMapNavigationBehaviorType behaviorType, String fromFunction, NavigationMapType mapType,
                                        String errorMsg, Map<String, Object> addMap) {
        if (PatchProxy.proxy(new Object[]{behaviorType, fromFunction, mapType, errorMsg, addMap}, null, changeQuickRedirect, true, 12295, new Class[]{CTMapNavigationBehaviorType.class, String.class, NavigationMapType.class, String.class, Map.class}).isSupported) {
            return;
        }
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("behaviorType", behaviorType != null ? behaviorType.toString() : "");
        logMap.put("fromFunction", fromFunction);
        // The map type is logged by getKey(), while behaviorType is logged by toString().
        logMap.put("mapType", mapType != null ? mapType.getKey() : "");
        logMap.put("errorMsg", errorMsg);
        logMap.put("isMainThread", ThreadUtils.isMainThread());
        if (addMap != null) {
            // addMap is merged last, so its entries overwrite the standard keys on a clash: an
            // addMap holding "errorMsg" replaces the errorMsg argument.
            logMap.putAll(addMap);
        }
        CTNavigationLogApiProvider.logDevTrace("o_map_navigate_location_error", logMap);
    }

    /**
     * Click event sent through logTrace rather than logDevTrace.
     */
    public static void logMapBtnClick(CTMapNavigationBehaviorType behaviorType, NavigationMapType mapType) {
        if (PatchProxy.proxy(new Object[]{behaviorType, mapType}, null, changeQuickRedirect, true, 12297, new Class[]{CTMapNavigationBehaviorType.class, NavigationMapType.class}).isSupported) {
            return;
        }
        Map<String, Object> logMap = new HashMap<>();
        // mapTag and mapType carry the same key value.
        logMap.put("mapTag", mapType != null ? mapType.getKey() : "");
        logMap.put("mapType", mapType != null ? mapType.getKey() : "");
        logMap.put("behaviorType", behaviorType != null ? behaviorType.toString() : "");
        CTNavigationLogApiProvider.logTrace("c_thirdmap_map_click", logMap);
    }

    public static void logCancelBtnClick(CTMapNavigationBehaviorType behaviorType) {
        if (PatchProxy.proxy(new Object[]{behaviorType}, null, changeQuickRedirect, true, 12298, new Class[]{CTMapNavigationBehaviorType.class}).isSupported) {
            return;
        }
        Map<String, Object> logMap = new HashMap<>();
        // The origin is the fixed value "poicancel" for every cancel click.
        logMap.put("logFrom", "poicancel");
        logMap.put("behaviorType", behaviorType != null ? behaviorType.toString() : "");
        CTNavigationLogApiProvider.logTrace("c_thirdmap_cancel_click", logMap);
    }

    /**
     * Records an attempt to open a map app by URI; openUri and errorMsg are stored as given, and
     * unlike the other dev traces there is no isMainThread entry.
     */
    public static void logOpenMapUri(CTMapNavigationBehaviorType behaviorType, NavigationMapType mapType, String openUri, String errorMsg) {
        if (PatchProxy.proxy(new Object[]{behaviorType, mapType, openUri, errorMsg}, null, changeQuickRedirect, true, 12299, new Class[]{CTMapNavigationBehaviorType.class, NavigationMapType.class, String.class, String.class}).isSupported) {
            return;
        }
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("behaviorType", behaviorType != null ? behaviorType.toString() : "");
        logMap.put("mapType", mapType != null ? mapType.getKey() : "");
        logMap.put("openUri", openUri);
        logMap.put("errorMsg", errorMsg);
        CTNavigationLogApiProvider.logDevTrace("o_map_navigate_open_uri", logMap);
    }
}
