/*
 * Runs a deferred logging task only when LogUtil.xlgEnabled() returns true, so the log text is
 * built only when that logging is on.
 */
package ctrip.android.service.exposure;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.LogUtil;

public class ExposureUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    static void log(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, null, changeQuickRedirect, true, 28296, new Class[]{Runnable.class}).isSupported) {
            return;
        }
        if (LogUtil.xlgEnabled()) {
            runnable.run();
        }
    }
}
