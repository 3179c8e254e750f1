/*
 * Central entry for performance monitoring. init builds one module for each sub-config present in
 * CTMonitorConfig, stores the modules in a static map by name and starts them, and getModule looks
 * them up afterwards. Event listeners are not kept here but passed through to CTMonitorContext.
 * getModule can only return a module after init has run.
 */
package ctrip.business.performance;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.performance.config.CTMonitorConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CTMonitor {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Filled only during the first init and never cleared or replaced here.
     */
    private final static Map<String, CTMonitorModule> modules = new HashMap<>();

    /**
     * Guards init so that the module setup runs at most once.
     */
    private static AtomicBoolean isInit = new AtomicBoolean(false);

    public static void addEventListener(CTMonitorEventListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 39226,
                new Class[]{CTMonitorEventListener.class}).isSupported) {
            return;
        }
        CTMonitorContext.addEventListener(listener);
    }

    @Nullable
    public static CTMonitorModule getModule(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 39225,
                new Class[]{String.class});
        if (result.isSupported) {
            return (CTMonitorModule) result.result;
        }
        // Keys are the names used in init, such as block, memoryv2 or common. An unknown key, or a
        // call before init, returns null.
        return CTMonitor.modules.get(key);
    }

    public static void init(CTMonitorConfig monitorConfig) {
        if (PatchProxy.proxy(new Object[]{monitorConfig}, null, changeQuickRedirect, true, 39224,
                new Class[]{CTMonitorConfig.class}).isSupported) {
            return;
        }
        // compareAndSet lets only the first caller through, and later calls do nothing even with a
        // different config. monitorConfig must not be null, since its getters are called without a
        // check.
        if (isInit.compareAndSet(false, true)) {
            CTMonitorContext.sMonitorConfig = monitorConfig;
            if (monitorConfig.getBlockConfig() != null) {
                CTMonitor.modules.put("block", new CTMonitorBlockModule(monitorConfig.getBlockConfig()));
            }
            if (monitorConfig.getHitchConfig() != null) {
                CTMonitor.modules.put("hitch", new CTMonitorHitchModule(monitorConfig.getHitchConfig()));
            }
            if (monitorConfig.getMemoryConfig() != null) {
                CTMonitor.modules.put("memory", new CTMonitorMemoryModule(monitorConfig.getMemoryConfig()));
            }
            if (monitorConfig.getMemoryConfigV2() != null) {
                CTMonitor.modules.put("memoryv2", new CTMonitorMemoryModuleV2(monitorConfig.getMemoryConfigV2()));
            }
            if (monitorConfig.getQuickClickConfig() != null) {
                CTMonitor.modules.put("quickClick", new CTMonitorQuickClickModule(monitorConfig.getQuickClickConfig()));
            }
            if (monitorConfig.getOpenUrlConfig() != null) {
                CTMonitor.modules.put("openUrl", new CTMonitorOpenUrlModule(monitorConfig.getOpenUrlConfig()));
            }
            if (monitorConfig.getBackEventConfig() != null) {
                CTMonitor.modules.put("backEvent", new CTMonitorBackEventModule(monitorConfig.getBackEventConfig()));
            }
            // The common module is added whatever the config holds, so at least one module always
            // starts.
            CTMonitor.modules.put("common", new CTMonitorCommonModule());
            // HashMap iteration does not follow insertion order, so modules start in no fixed
            // order and must not rely on one another having started.
            for (CTMonitorModule value : CTMonitor.modules.values()) {
                value.start();
            }
        }
    }

    public static void removeEventListener(CTMonitorEventListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 39227,
                new Class[]{CTMonitorEventListener.class}).isSupported) {
            return;
        }
        CTMonitorContext.removeEventListener(listener);
    }
}
