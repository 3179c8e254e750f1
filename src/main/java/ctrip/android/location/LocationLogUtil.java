/*
 * Routes location-module diagnostics. Error text goes to Logcat under one tag when logging is
 * enabled. Monitor metrics and trace entries are sent to UBTMobileAgent by reflection, and
 * failures there fall back to the error log. It also pushes the first usable GPS pair into the UBT
 * environment once, and reports the distance between two given coordinates, logged under BD_ and
 * Sys_ keys, as a monitor metric.
 */
package ctrip.android.location;

import android.text.TextUtils;
import android.util.Log;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.UBTLogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 日志系统工具类
 */

public class LocationLogUtil {

    public static final String TAG = "CTLocation_Tag";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Off by default, so e() prints nothing until setLogEnable(true) is called.
     */
    static private boolean mLogEnable = false;
    /**
     * Set once the first GPS values reach the UBT environment and never cleared, so later calls to
     * updateUBTGlobalGPSInfo return at once.
     */
    private static boolean hasUpdate;

    LocationLogUtil() {
    }

    public static void d(String debugInfo) {
        if (PatchProxy.proxy(new Object[]{debugInfo}, null, changeQuickRedirect, true, 10969, new Class[]{String.class}).isSupported) {
            return;
        }
    }

    public static void e(String errorInfo) {
        if (PatchProxy.proxy(new Object[]{errorInfo}, null, changeQuickRedirect, true, 10970, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mLogEnable) {
            Log.e(TAG, errorInfo);
        }
    }

    /**
     * Looks up getInstance and trackMonitor by reflection on every call and invokes them with the
     * given values. Any exception, such as a missing method, is passed to e() and so shows only
     * when logging is enabled.
     */
    public static void logMonitor(String scheme, Number value, Map<String, Object> tags) {
        if (PatchProxy.proxy(new Object[]{scheme, value, tags}, null, changeQuickRedirect, true, 10972, new Class[]{String.class, Number.class, Map.class}).isSupported) {
            return;
        }
        try {
            Method getInstanceMethod = UBTMobileAgent.class.getMethod("getInstance");
            Object ubtMobileAgent = getInstanceMethod.invoke(UBTMobileAgent.class);
            Method method = UBTMobileAgent.class.getMethod("trackMonitor", String.class, Number.class, Map.class);
            method.invoke(ubtMobileAgent, scheme, value, tags);
        } catch (Exception e) {
            LocationLogUtil.e(e.toString());
        }
    }

    public static void setLogEnable(boolean enable) {
        mLogEnable = enable;
    }

    /**
     * Follows the same reflective path as logMonitor, using the two-argument trace method instead.
     */
    public static void logTrace(String key, Object value) {
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true, 10971, new Class[]{String.class, Object.class}).isSupported) {
            return;
        }
        try {
            Method getInstanceMethod = UBTMobileAgent.class.getMethod("getInstance");
            Object ubtMobileAgent = getInstanceMethod.invoke(UBTMobileAgent.class);
            Method method = UBTMobileAgent.class.getMethod("trace", String.class, Object.class);
            method.invoke(ubtMobileAgent, key, value);
        } catch (Exception e) {
            LocationLogUtil.e(e.toString());
        }
    }

    /**
     * 刷新GPS信息到UBT全局变量中去，注意该函数将在第一次初始化的时候只进行刷新一次全局变量，不会进行其他的刷新
     *
     * @param lat  当前用户所在地的纬度
     * @param lng  当前用户所在地的经度
     */
    public static void updateUBTGlobalGPSInfo(String lat, String lng) {
        if (PatchProxy.proxy(new Object[]{lat, lng}, null, changeQuickRedirect, true, 10974, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (hasUpdate) return;
        // Proceeds unless both strings are null or empty. With lat "31.2" and an empty lng, both
        // keys are still written, the empty one as it is. The flag is set only on this path, so an
        // all-empty call does not use up the single update.
        if (!(TextUtils.isEmpty(lat) && TextUtils.isEmpty(lng))) {
            Map<String, Object> dict = new HashMap<>();
            dict.put("lat", lat);
            dict.put("long", lng);
            UBTLogUtil.setEnvironmentWithParams(dict);
            hasUpdate = true;
        }
    }

    /**
     * Returns early when either coordinate is null. Otherwise it logs both points, their type
     * names and the CTLocationUtil.getDistance result as offset, under metric o_location_offset
     * with value 1.
     */
    public static void logLocationDistanceOffset(CTCoordinate2D BDLatlng, CTCoordinate2D sysLatlng) {
        if (PatchProxy.proxy(new Object[]{BDLatlng, sysLatlng}, null, changeQuickRedirect, true, 10973, new Class[]{CTCoordinate2D.class, CTCoordinate2D.class}).isSupported) {
            return;
        }
        if (BDLatlng == null || sysLatlng == null) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("BD_latitude", BDLatlng.latitude);
        param.put("BD_longitude", BDLatlng.longitude);
        // Falls back to "unknown" only when name() is empty; the coordinateType itself must be
        // non-null here.
        param.put("BD_coordinatetype", StringUtils.isEmpty(BDLatlng.coordinateType.name()) ? "unknown" : BDLatlng.coordinateType.name());
        param.put("Sys_latitude", sysLatlng.latitude);
        param.put("Sys_longitude", sysLatlng.longitude);
        param.put("Sys_coordinatetype", StringUtils.isEmpty(sysLatlng.coordinateType.name()) ? "unknown" : sysLatlng.coordinateType.name());
        double distance = CTLocationUtil.getDistance(BDLatlng, sysLatlng);
        param.put("offset", distance);
        logMonitor("o_location_offset", 1, param);
    }
}
