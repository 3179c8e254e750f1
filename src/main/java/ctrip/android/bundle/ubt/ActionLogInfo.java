/*
 * Sends dev-trace and metric events to the UBT logging utility, and echoes a map as JSON to the
 * error log when extended logging is on. Callers share one instance, created lazily the first time
 * it is requested.
 */
package ctrip.android.bundle.ubt;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

public class ActionLogInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static ActionLogInfo mInstance = null;

    private ActionLogInfo() {
    }

    /**
     * Creates the shared instance on the first call and returns it on every later call. If a hot
     * patch takes over this method, the patch supplies the instance instead.
     */
    public static ActionLogInfo instance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 9386, new Class[0]);
        if (proxyResult.isSupported) {
            return (ActionLogInfo) proxyResult.result;
        }
        if (mInstance == null) {
            mInstance = new ActionLogInfo();
        }
        return mInstance;
    }

    /**
     * Only map becomes the trace payload. map2 is used only for the JSON echo to the error log.
     */
    public void logTrace(String str, Map<String, ?> map, Map<String, String> map2) {
        if (PatchProxy.proxy(new Object[]{str, map, map2}, this, changeQuickRedirect, false, 9387, new Class[]{String.class, Map.class, Map.class}).isSupported) {
            return;
        }
        if (LogUtil.xlgEnabled()) {
            LogUtil.e(str, JSON.toJSONString(map2));
        }
        UBTLogUtil.logDevTrace(str, map);
    }

    /**
     * Records one named numeric metric with map as its tags. When extended logging is on, the same
     * map is first echoed to the error log as JSON.
     */
    public void logMetrics(String str, Double d, Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{str, d, map}, this, changeQuickRedirect, false, 9388, new Class[]{String.class, Double.class, Map.class}).isSupported) {
            return;
        }
        if (LogUtil.xlgEnabled()) {
            LogUtil.e(str, JSON.toJSONString(map));
        }
        UBTLogUtil.logMetric(str, d, map);
    }
}
