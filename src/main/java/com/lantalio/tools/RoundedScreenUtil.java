package com.lantalio.tools;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen size and rounded screen corners. The corner radius is the system's
 * "rounded_corner_radius" dimension.
 */
public class RoundedScreenUtil {

    private RoundedScreenUtil() {
    }

    /** A Huawei or Honor device whose screen has rounded corners. */
    public static boolean isHWBigRoundScreen() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        if (!maker.contains("HUAWEI") && !maker.contains("HONOR")) {
            return false;
        }
        return getCornerRadiusPx(Resources.getSystem()) > 0;
    }

    /** The screen corner radius in dp, 0 when the system names none. */
    public static int getScreenRoundRadiusInDp(Context context) {
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;
        return (int) (getCornerRadiusPx(res) / density + 0.5f);
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** Screen height in pixels. */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private static int getCornerRadiusPx(Resources res) {
        int id = Resources.getSystem().getIdentifier("rounded_corner_radius", "dimen", "android");
        if (id <= 0) {
            return 0;
        }
        try {
            return res.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }
}
