/*
 * Reports whether a call comes less than 400 ms after the last accepted click, using one static
 * timestamp shared by all callers.
 */
package ctrip.base.ui.videoeditor.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 防连点工具类
 */
public class VideoEditCheckDoubleClick {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34432, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A rejected click does not update lastClickTime, so the window runs from the last
        // accepted click; a gap of 0 ms or a negative gap counts as a new click.
        if (0 < timeD && timeD < 400) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
