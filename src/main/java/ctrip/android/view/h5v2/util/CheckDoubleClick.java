/*
 * Rate-limits clicks across the whole process: a call returns true when it comes less than 500 ms
 * after the last accepted call, using one static timestamp shared by every caller.
 */
package ctrip.android.view.h5v2.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CheckDoubleClick {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29886, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        long currentTimeMillis = System.currentTimeMillis();
        long interval = currentTimeMillis - lastClickTime;
        // Rejected calls keep lastClickTime, so the window counts from the last accepted call.
        // Calls at 1000, 1300 and 1600 ms return false, true, false. A zero or negative interval
        // is accepted.
        if (0 < interval && interval < 500) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }
}
