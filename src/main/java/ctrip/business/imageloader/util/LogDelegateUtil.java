/*
 * Routes verbose, debug and error logging through the public static logOpen flag, passing messages
 * to LogUtil only while it is true. The flag starts false and is not set in this class, so nothing
 * is logged until other code turns it on.
 */
package ctrip.business.imageloader.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.LogUtil;

public class LogDelegateUtil {
    /**
     * Read on every call, so changing it takes effect from the next log call.
     */
    public static boolean logOpen = false;

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void v(String tag, String str) {
        if (PatchProxy.proxy(new Object[]{tag, str}, null, changeQuickRedirect, true, 38846,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (logOpen) {
            LogUtil.v(tag, str);
        }
    }

    public static void d(String tag, String str) {
        if (PatchProxy.proxy(new Object[]{tag, str}, null, changeQuickRedirect, true, 38847,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (logOpen) {
            LogUtil.d(tag, str);
        }
    }

    public static void e(String tag, String str) {
        if (PatchProxy.proxy(new Object[]{tag, str}, null, changeQuickRedirect, true, 38848,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (logOpen) {
            LogUtil.e(tag, str);
        }
    }
}
