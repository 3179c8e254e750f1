package ctrip.android.basebusiness.utils;

import android.app.Activity;
import android.graphics.Color;

/**
 * Status bar looks matching the web container title bars: white, gray and blue bars, or a page
 * drawn under a transparent status bar.
 */
public class StatusBarUtil {
    private static final int WHITE = Color.parseColor("#ffffff");
    private static final int GRAY = Color.parseColor("#f7f7f7");
    private static final int BLUE = Color.parseColor("#0086F6");

    private StatusBarUtil() {
    }

    /** Lays the page out under a transparent status bar with dark icons. */
    public static void setFullScreen(Activity activity) {
        CtripStatusBarUtil.setTransparentForWindow(activity, true);
    }

    /** White status bar with dark icons. */
    public static void setWhiteStatusBar(Activity activity) {
        setBar(activity, WHITE, true);
    }

    /** Light gray status bar with dark icons. */
    public static void setGrayStatusBar(Activity activity) {
        setBar(activity, GRAY, true);
    }

    /** Blue status bar with light icons. */
    public static void setBlueStatusBar(Activity activity) {
        setBar(activity, BLUE, false);
    }

    private static void setBar(Activity activity, int color, boolean darkIcons) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        CtripStatusBarUtil.setStatusBarColor(activity, color);
        CtripStatusBarUtil.setStatusBarLightMode(activity, darkIcons);
    }
}
