/*
 * Sends image-browser telemetry through UBTLogUtil. Three methods log trace events that pass the
 * caller's metrics map through unchanged. The fourth logs a metric of the seconds elapsed since a
 * start time the caller supplies. Each method first offers the call to the patch proxy and returns
 * early when the proxy handles it.
 */
package ctrip.base.ui.gallery.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

public class GalleryLogUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void galleryDetailLogCallPV(Map<String, Object> metrics) {
        if (PatchProxy.proxy(new Object[]{metrics}, null, changeQuickRedirect, true, 32871, new Class[]{Map.class}).isSupported) {
            return;
        }
        UBTLogUtil.logTrace("o_bbz_imagebrowser_call_pv", metrics);
    }

    public static void galleryDetailLogCallTime(long start_time, Map<String, Object> metrics) {
        if (PatchProxy.proxy(new Object[]{new Long(start_time), metrics}, null, changeQuickRedirect, true, 32872, new Class[]{Long.TYPE, Map.class}).isSupported) {
            return;
        }
        // A start time of zero or below means none was recorded, so nothing is logged rather than
        // a huge elapsed value.
        if (start_time > 0) {
            // Elapsed milliseconds are divided by 1000.0, so a start 1500 ms ago logs 1.5 seconds.
            UBTLogUtil.logMetric("o_bbz_imagebrowser_call_time", Double.valueOf(((double) (System.currentTimeMillis() - start_time)) / 1000.0d), metrics);
        }
    }

    public static void galleryDetailLogLoadSuccess(Map<String, Object> metrics) {
        if (PatchProxy.proxy(new Object[]{metrics}, null, changeQuickRedirect, true, 32873, new Class[]{Map.class}).isSupported) {
            return;
        }
        UBTLogUtil.logTrace("o_bbz_imagebrowser_load_success", metrics);
    }

    public static void galleryDetailLogLoadFail(Map<String, Object> metrics) {
        if (PatchProxy.proxy(new Object[]{metrics}, null, changeQuickRedirect, true, 32874, new Class[]{Map.class}).isSupported) {
            return;
        }
        UBTLogUtil.logTrace("o_bbz_imagebrowser_load_fail", metrics);
    }
}
