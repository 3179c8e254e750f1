/*
 * Debounces clicks with one timestamp shared by every caller: isFastDoubleClick returns true when
 * called less than 300 ms after the last accepted call.
 */
package ctrip.android.basebusiness.ui.pdf;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CheckDoubleClick {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Time of the last accepted call; 0 until the first.
     */
    private static long lastClickTime = 0;

    CheckDoubleClick() {
    }

    static boolean isFastDoubleClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7633, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - lastClickTime;
        // A rejected call leaves the timestamp unchanged, so the window counts from the last
        // accepted click: accepted at 1000, a call at 1200 is rejected, one at 1350 is accepted. A
        // zero or negative gap counts as accepted.
        if (0 < elapsed && elapsed < 300) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }
}
