package com.lantalio.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Display cutout (notch) and immersion facts for pages. Sizes are in dp.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /** True when the screen has a notch (display cutout). */
    public static boolean hasNotchInScreen(Context context) {
        int[] size = getCutoutSizePx(context);
        return size != null && size[1] > 0;
    }

    /** Width and height of the notch in dp, {0, 0} without one. */
    public static int[] getNotchSize(Context context) {
        int[] size = getCutoutSizePx(context);
        if (size == null) {
            return new int[]{0, 0};
        }
        float density = context.getResources().getDisplayMetrics().density;
        return new int[]{(int) (size[0] / density + 0.5f), (int) (size[1] / density + 0.5f)};
    }

    /** Pages draw under the status bar from Lollipop on. */
    public static boolean isNeedImmersive(Context context) {
        return ImmersiveStatusBarUtils.isNeedImmersive(context);
    }

    /** How far immersive content must move down: the status bar height in dp, 0 without immersion. */
    public static int getImmersiveOffset(Context context) {
        if (!isNeedImmersive(context)) {
            return 0;
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (ImmersiveStatusBarUtils.getStatusBarHeight(context) / density + 0.5f);
    }

    /**
     * The notch size in px: from the window's display cutout (Android 9+), else from the Huawei
     * notch API; null when there is none or it can't be told.
     */
    private static int[] getCutoutSizePx(Context context) {
        if (context == null) {
            return null;
        }
        Activity activity = findActivity(context);
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                List<Rect> rects = cutout.getBoundingRects();
                if (!rects.isEmpty()) {
                    Rect r = rects.get(0);
                    return new int[]{r.width(), r.height()};
                }
                return new int[]{0, cutout.getSafeInsetTop()};
            }
        }
        try {
            ClassLoader loader = context.getClassLoader();
            Class<?> util = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method has = util.getMethod("hasNotchInScreen");
            if (Boolean.TRUE.equals(has.invoke(null))) {
                return (int[]) util.getMethod("getNotchSize").invoke(null);
            }
        } catch (Throwable ignored) {
            // not a Huawei device
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
