/*
 * Gives the monitor a single static access point to app-wide state and services: the active
 * config, event listeners, the application and its foreground state, a background handler,
 * environment and page info, build and ABI identifiers, and extra report fields. Most getters
 * forward to a foundation or library call. getAppId, getExtMap and createExtMap read
 * sMonitorConfig, so it must be assigned first. The listener methods are synchronized on the
 * class. Each proxied method first lets a Robust redirect supply its result.
 */
package ctrip.business.performance;

import android.app.Application;
import android.os.Handler;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.util.MatrixHandlerThread;

import ctrip.android.basebusiness.env.Env;
import ctrip.business.performance.config.CTMonitorConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTMonitorContext {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Must be assigned before getAppId, getExtMap or createExtMap runs, because they dereference
     * it.
     */
    public static CTMonitorConfig sMonitorConfig = null;

    public static boolean disablePageSummaryHitch = true;

    public static boolean useNewHitchReport = false;
    /**
     * Created lazily by the first addEventListener call and null until then.
     */
    private static List<CTMonitorEventListener> sEventListeners;

    public static long appBootTime = -1;

    /**
     * Duplicates are kept: a listener added twice is stored twice, and each removeEventListener
     * call removes only the first occurrence.
     */
    public static synchronized void addEventListener(CTMonitorEventListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 39250, new Class[]{CTMonitorEventListener.class}).isSupported)
            return;
        if (sEventListeners == null) {
            sEventListeners = new ArrayList<>();
        }
        sEventListeners.add(listener);
    }

    public static synchronized void removeEventListener(CTMonitorEventListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 39251, new Class[]{CTMonitorEventListener.class}).isSupported)
            return;
        if (sEventListeners == null) {
            return;
        }
        sEventListeners.remove(listener);
    }

    /**
     * Returns the list itself, not a copy, or null if no listener was ever added.
     */
    public static synchronized List<CTMonitorEventListener> getEventListeners() {
        return sEventListeners;
    }

    public static String getAppId() {
        // When a redirect supports this method, its result object is cast and returned in place of
        // the config lookup.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39252, new Class[0]);
        if (result.isSupported)
            return (String) result.result;
        return sMonitorConfig.getMCDAppId();
    }

    public static Application getApplication() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39253, new Class[0]);
        if (result.isSupported)
            return (Application) result.result;
        return FoundationContextHolder.getApplication();
    }

    public static boolean isAppOnForeground() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39254, new Class[0]);
        if (result.isSupported)
            return (Boolean) result.result;
        return FoundationContextHolder.isAppOnForeground();
    }

    /**
     * Returns the handler of Matrix's shared handler thread, so work posted to it runs on that
     * thread rather than the caller's.
     */
    public static Handler getMonitorHandler() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39255, new Class[0]);
        if (result.isSupported)
            return (Handler) result.result;
        return MatrixHandlerThread.getDefaultHandler();
    }

    public static boolean logEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39256, new Class[0]);
        if (result.isSupported)
            return (Boolean) result.result;
        return LogUtil.xlgEnabled();
    }

    /**
     * Debug here means the test environment reported by Env. The block module passes this value to
     * Matrix as isDevEnv.
     */
    public static boolean isDebugEnv() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39257, new Class[0]);
        if (result.isSupported)
            return (Boolean) result.result;
        return Env.isTestEnv();
    }

    public static String getPageId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39258, new Class[0]);
        if (result.isSupported)
            return (String) result.result;
        // Reads the current page id from the UBT agent singleton.
        return UBTMobileAgent.getInstance().getPageID();
    }

    public static Map<String, String> getPageMetaInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39259, new Class[0]);
        if (result.isSupported)
            return (Map<String, String>) result.result;
        return UBTLogPrivateUtil.getPageMetaInfo();
    }

    public static String getBuildId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39260, new Class[0]);
        if (result.isSupported)
            return (String) result.result;
        return ctrip.android.basebusiness.env.Package.getPackageBuildID();
    }

    public static String getAbiType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39261, new Class[0]);
        if (result.isSupported)
            return (String) result.result;
        return FoundationLibConfig.getBaseInfoProvider().getAbiType();
    }

    public static Map<String, Object> getExtMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39262, new Class[0]);
        if (result.isSupported)
            return (Map<String, Object>) result.result;
        // Returns the config's own map, which may be null.
        return sMonitorConfig.getExtMap();
    }

    /**
     * Returns a fresh HashMap that callers may modify. It is a copy of the config's ext map, or an
     * empty map when that map is null, so adding or removing keys never touches the config's map.
     * The copy is shallow, so mutable values are still shared.
     */
    public static Map<String, Object> createExtMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39263, new Class[0]);
        if (result.isSupported)
            return (Map<String, Object>) result.result;
        Map<String, Object> extMap = getExtMap();
        if (extMap == null)
            return new HashMap<>();
        return new HashMap<>(extMap);
    }

}
