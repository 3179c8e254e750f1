/*
 * Builds property maps and sends map metrics and developer traces through UBTLogUtil. It covers
 * map shown or not shown with an optional load time, a load failure before a provider switch,
 * route search cost, the debug forced-map-type scan and fetch, and caught Baidu SDK exceptions.
 * Caller-supplied extra maps are copied first, so the fixed keys written afterwards win when names
 * collide. Every method returns early when a Robust patch in changeQuickRedirect handles the call.
 */
package ctrip.android.map.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.model.CMapStatus;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class CTMapLogUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void logMarkerType(CtripMapMarkerModel markerModel) {
    }

    private static String getCtripMapLatLngLogStr(CtripMapLatLng mapLatLng) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mapLatLng}, null, changeQuickRedirect, true, 12445, new Class[]{CtripMapLatLng.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A null point yields null, which string concatenation later renders as "null".
        if (mapLatLng == null) {
            return null;
        }
        // Produces e.g. "Longitude=121.5,Latitude=31.2,CoordinateType=" followed by the point's
        // coordinate type.
        return "Longitude=" + mapLatLng.getLongitude() + ",Latitude=" + mapLatLng.getLatitude() + ",CoordinateType=" + mapLatLng.getCoordinateType();
    }

    public static void logMapStatusChangeFinish(CMapStatus newCMapStatus) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{newCMapStatus}, null, changeQuickRedirect, true, 12444, new Class[]{CMapStatus.class});
        if (proxyResult.isSupported) {
            return;
        }
        Map<String, Object> props = new HashMap<>();
        if (newCMapStatus != null) {
            props.put("zoom", newCMapStatus.getZoom());
            props.put("center", getCtripMapLatLngLogStr(newCMapStatus.getCenter()));
            CtripMapLatLngBounds bounds = newCMapStatus.getBounds();
            if (bounds != null) {
                // Bounds are described only when present; a missing corner is rendered as "null".
                props.put("bounds", "Southwest:" + getCtripMapLatLngLogStr(bounds.getSouthwest()) + ",Northeast:" + getCtripMapLatLngLogStr(bounds.getNortheast()));
            }
        }
    }

    public static void logMapLoadResultWithExtra(boolean mMapFinishedInitial, String errorMsg, String bizType,
                                                 String mapprovider, float time, Map<String, Object> extra) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(mMapFinishedInitial ? (byte) 1 : (byte) 0), errorMsg, bizType, mapprovider, new Float(time), extra}, null, changeQuickRedirect, true, 12442, new Class[]{boolean.class, String.class, String.class, String.class, Float.TYPE, Map.class});
        if (proxyResult.isSupported) {
            return;
        }
        Map<String, Object> props = new HashMap<>();
        if (extra != null) {
            // The extras are copied into a fresh map, so the caller's map is not changed, and the
            // fixed keys below override any extras with the same names.
            props.putAll(extra);
        }
        props.put("bizType", bizType);
        props.put("mapprovider", mapprovider);
        props.put("errorMsg", errorMsg);
        // Time is recorded only for a successful load with a positive duration; e.g. 0 is omitted.
        if (mMapFinishedInitial && time > 0) {
            props.put("time", time);
        }
        if (mMapFinishedInitial) {
            // The metric name depends on the load outcome, and the value 1 counts one occurrence.
            UBTLogUtil.logMetric("o_map_show", 1, props);
        } else {
            UBTLogUtil.logMetric("o_map_noshow", 1, props);
        }
    }


    public static void logMapLoadFailedBeforeSwitch(String errorMsg, String bizType, String mapprovider, Map<String, Object> extra) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{errorMsg, bizType, mapprovider, extra}, null, changeQuickRedirect, true, 12443, new Class[]{String.class, String.class, String.class, Map.class});
        if (proxyResult.isSupported) {
            return;
        }
        Map<String, Object> props = new HashMap<>();
        if (extra != null) {
            props.putAll(extra);
        }
        props.put("bizType", bizType);
        props.put("mapprovider", mapprovider);
        props.put("errorMsg", errorMsg);
        // Counts one failure with value 1 and the same property layout as the load-result metric.
        UBTLogUtil.logMetric("o_map_fail_switch", 1, props);
    }


    public static void logRouteSearch(float costTime,  Map<String, Object> extra) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(costTime), extra}, null, changeQuickRedirect, true, 12449, new Class[]{Float.TYPE, Map.class});
        if (proxyResult.isSupported) {
            return;
        }
        Map<String, Object> props = new HashMap<>();
        if (extra != null) {
            props.putAll(extra);
        }
        // The search cost is used both as the metric value and as the "time" property, overriding
        // any "time" in the extras.
        props.put("time", costTime);
        UBTLogUtil.logMetric("o_map_route_search", costTime, props);
    }


    // DEBUG
    public static void logDebugForceMapTypeScan(String mapType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mapType}, null, changeQuickRedirect, true, 12447, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return;
        }
        Map<String, Object> props = new HashMap<>();
        props.put("mapType", mapType);
        // Sent as a developer trace rather than a metric, with only the input string attached.
        UBTLogUtil.logDevTrace("o_map_force_map_type_scan", props);
    }

    // DEBUG
    public static void logDebugForceMapTypeScanFetch(String mapType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mapType}, null, changeQuickRedirect, true, 12448, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return;
        }
        Map<String, Object> props = new HashMap<>();
        props.put("mapType", mapType);
        // Same trace format as the scan log, under a separate name for reads of the stored key.
        UBTLogUtil.logDevTrace("o_map_force_map_type_scan_fetch", props);
    }


    public static void logCatchBaiduSDKException(Throwable throwable, String isMapValid, String isMapLoaded) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{throwable, isMapValid, isMapLoaded}, null, changeQuickRedirect, true, 12446, new Class[]{Throwable.class, String.class, String.class});
        if (proxyResult.isSupported) {
            return;
        }
        Map<String, Object> props = new HashMap<>();
        if (throwable != null) {
            // The exception text and its formatted stack trace are added only when a throwable is
            // given.
            props.put("ExceptionMsg", throwable.toString());
            props.put("ExceptionStackTrace", ThreadUtils.getStackTraceString(throwable.getStackTrace()));
        }
        props.put("isMapValid", isMapValid);
        props.put("isMapLoaded", isMapLoaded);
        // Records whether the exception was reported on the main thread.
        props.put("isMainThread", ThreadUtils.isMainThread());
        // The metric value is fixed at 0, so the event's details are carried in its properties.
        float time = 0;
        UBTLogUtil.logMetric("o_platform_catch_baidu_sdk_crash", time, props);
    }
}
