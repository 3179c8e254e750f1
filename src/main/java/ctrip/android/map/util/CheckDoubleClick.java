/*
 * Debounces clicks by reporting whether a call comes within 500 ms of the last accepted click,
 * using one static timestamp shared by every caller in the process.
 */
package ctrip.android.map.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CheckDoubleClick {
    private static long lastClickTime = 0;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isFastDoubleClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12475, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        long currentTimeMillis = System.currentTimeMillis();
        long j = currentTimeMillis - lastClickTime;
        // Only accepted calls move lastClickTime, so the window is measured from the last accepted
        // click; a zero or negative gap is also accepted. Example: accepted at 1000, a call at
        // 1300 gives true, a call at 1600 gives a gap of 600 and returns false.
        if (0 >= j || j >= 500) {
            lastClickTime = currentTimeMillis;
            return false;
        }
        return true;
    }
}
