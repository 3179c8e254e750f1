/*
 * Debounces clicks with one static timestamp shared by all callers. A call within 350 ms of the
 * last accepted click reports true and leaves the timestamp alone; otherwise it stores the new
 * time and reports false.
 */
package ctrip.base.ui.videoeditorv2.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 防止短时间多次触发点击事件
 */
public class CheckDoubleClick {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static long lastClickTime = 0L;

    public static boolean isFastDoubleClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35585, new Class[0]);
        if (proxy.isSupported) return ((Boolean) proxy.result).booleanValue();

        long time = System.currentTimeMillis();
        long timeDis = time - lastClickTime;
        // A gap of zero or less counts as a new click. Example: last accepted at 1000, a call at
        // 1200 has a gap of 200 and returns true; a call at 1400 has a gap of 400, returns false
        // and stores 1400.
        if (0 < timeDis && timeDis < 350) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
