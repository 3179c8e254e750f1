/*
 * Thin static layer that forwards the player's metrics, traces, actions and dev traces to
 * UBTLogUtil with arguments unchanged. In each method, if PatchProxy reports a patch for it, the
 * forward is skipped, or for the map builder the patched result is returned.
 */
package ctrip.base.ui.videoplayer.externalapi;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

public class VideoPlayerLogApiProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Unlike the trace methods, this takes a Number value alongside the tag map.
     */
    public static void logMetric(String metric, Number value, Map<String, ?> tags) {
        if (PatchProxy.proxy(new Object[]{metric, value, tags}, null, changeQuickRedirect, true, 35872, new Class[]{String.class, Number.class, Map.class}).isSupported) {
            return;
        }
        UBTLogUtil.logMetric(metric, value, tags);
    }

    public static void logTrace(String key, Map<String, ?> tags) {
        if (PatchProxy.proxy(new Object[]{key, tags}, null, changeQuickRedirect, true, 35871, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        UBTLogUtil.logTrace(key, tags);
    }

    /**
     * dataOpera is a String-to-String map passed after the tag map as the third argument of
     * UBTLogUtil.logTraceWithOption.
     */
    public static void logTraceWithOption(String key, Map<String, ?> tags, Map<String, String> dataOpera){
        if (PatchProxy.proxy(new Object[]{key, tags, dataOpera}, null, changeQuickRedirect, true, 35876, new Class[]{String.class, Map.class,Map.class}).isSupported) {
            return;
        }
        UBTLogUtil.logTraceWithOption(key, tags, dataOpera);
    }

    /**
     * Takes a Map<String, Object>, not the wildcard-valued map that the trace methods accept.
     */
    public static void logAction(String key, Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{key, map}, null, changeQuickRedirect, true, 35873, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        UBTLogUtil.logAction(key, map);
    }

    public static void logDevTrace(String key, Map<String, ?> tags) {
        if (PatchProxy.proxy(new Object[]{key, tags}, null, changeQuickRedirect, true, 35874, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        UBTLogUtil.logDevTrace(key, tags);
    }

    /**
     * Builds a String map from the key and value arrays. How the two arrays are combined,
     * including arrays of unequal length, is left to UBTLogUtil.
     */
    public static Map<String, String> getCustomerAggregateMap(String[] keys, String[] values) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{keys, values}, null, changeQuickRedirect, true, 35875, new Class[]{String[].class, String[].class});
        if (patchResult.isSupported) {
            // A patched result is cast to Map<String, String> without a type check.
            return (Map<String, String>) patchResult.result;
        }
        return UBTLogUtil.getCustomerAggregateMap(keys, values);
    }
}
