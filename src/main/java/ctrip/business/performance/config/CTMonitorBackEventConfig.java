/*
 * Builds a back-event settings object that holds no state. The nested Builder has no settings of
 * its own, so build returns either the patch proxy's result or a new empty instance.
 */
package ctrip.business.performance.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CTMonitorBackEventConfig {
    private CTMonitorBackEventConfig(Builder builder) {
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;

        public CTMonitorBackEventConfig build() {
            // When the Robust patch proxy reports this call as supported, its result is returned
            // instead of a new instance.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39349, new Class[0]);
            if (result.isSupported) {
                return (CTMonitorBackEventConfig) result.result;
            }

            return new CTMonitorBackEventConfig(this);
        }
    }
}
