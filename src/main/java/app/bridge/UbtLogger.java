/*
 * Forwards development traces, metrics and traces to UBTLogUtil with their arguments unchanged,
 * after giving PatchProxy the chance to handle each call first.
 */
package app.bridge;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

public class UbtLogger {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void logStart(String traceId) {
        if (PatchProxy.proxy(new Object[]{traceId}, null, changeQuickRedirect, true, 30383,
                new Class[]{String.class}).isSupported) {
            return;
        }
    }

    public static void logDevTrace(String tag, Map<String, ?> details) {
        if (PatchProxy.proxy(new Object[]{tag, details}, null, changeQuickRedirect, true, 30382,
                new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // Tag and details, including null, reach UBTLogUtil as given; no filtering happens here.
        UBTLogUtil.logDevTrace(tag, details);
    }

    public static void logMetric(String key, Number value, Map<String, ?> tags) {
        if (PatchProxy.proxy(new Object[]{key, value, tags}, null, changeQuickRedirect, true, 30381,
                new Class[]{String.class, Number.class, Map.class}).isSupported) {
            return;
        }
        // The metric value may be any Number subtype, and the tags map is passed through
        // unchanged.
        UBTLogUtil.logMetric(key, value, tags);
    }

    public static void logTrace(String tag, Map<String, ?> details) {
        if (PatchProxy.proxy(new Object[]{tag, details}, null, changeQuickRedirect, true, 30380,
                new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // Same forwarding as logDevTrace but to UBTLogUtil.logTrace, so the two differ only in the
        // method called.
        UBTLogUtil.logTrace(tag, details);
    }
}
