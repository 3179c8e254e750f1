/*
 * Reports whether a click arrives within 500 ms of the last accepted click. All callers share one
 * static timestamp.
 */
package ctrip.business.pic.album.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CheckDoubleClick {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 40196, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Rejected clicks do not update lastClickTime, so the window counts from the last accepted
        // click. Clicks at 0, 300 and 600 ms give false, true, false. A zero or negative gap
        // counts as not fast.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
