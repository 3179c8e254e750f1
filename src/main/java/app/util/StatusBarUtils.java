/*
 * Sets an activity's status bar color and switches its status bar icons to dark.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class StatusBarUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int DIM_COLOR = Color.parseColor("#20000000");

    /**
     * Window.setStatusBarColor needs API 21; the annotation does not check this at run time.
     */
    @TargetApi(21)
    public static void setStatusBarColor(Activity activity, int color) {
        Object[] args = {activity, new Integer(color)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class intType = Integer.TYPE;
        Class[] paramTypes = {Activity.class, intType};
        // Runs only when no patch took over and color is not -1, which as an ARGB int is opaque
        // white; for white the window is left unchanged.
        if (!PatchProxy.proxy(args, null, redirect, true, 1077, paramTypes).isSupported && color != -1) {
            // 8192: light status bar (dark icons)
            activity.getWindow().getDecorView().setSystemUiVisibility(8192);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
