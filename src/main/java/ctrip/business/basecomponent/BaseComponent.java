/*
 * Holds one process-wide BaseComponentConfig that init stores and getConfig hands out, so init
 * must run before the first getConfig call.
 */
package ctrip.business.basecomponent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

/**
 * <p>
 * 业务通用组件入口
 * </p>
 */
@ProguardKeep
public class BaseComponent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static BaseComponentConfig sComponentConfig;

    public static BaseComponentConfig getConfig() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36979, new Class[0]);
        if (proxy.isSupported) {
            return (BaseComponentConfig) proxy.result;
        }
        // Throws instead of returning null, so a read before init, or after init(null), fails at
        // that first read.
        if (sComponentConfig != null) {
            return sComponentConfig;
        } else {
            throw new NullPointerException("config is null");
        }
    }

    public static void init(BaseComponentConfig config) {
        sComponentConfig = config;
    }

}
