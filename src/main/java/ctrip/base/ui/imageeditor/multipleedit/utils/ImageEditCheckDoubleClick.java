/*
 * Debounces repeated taps: isFastDoubleClick answers true when called again within 350 ms of the
 * last call that answered false, using one static timestamp shared by every caller.
 */
package ctrip.base.ui.imageeditor.multipleedit.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ImageEditCheckDoubleClick {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 33979, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - lastClickTime;
        // Gaps of zero or less, or of 350 ms or more, count as a new click and move the reference;
        // true answers leave it, so taps at 1000, 1200 and 1400 ms give false, true, false.
        if (0 >= elapsed || elapsed >= 350) {
            lastClickTime = currentTimeMillis;
            return false;
        }
        return true;
    }
}
