package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import ctrip.foundation.FoundationContextHolder;

/**
 * dp to pixel conversion, colour lookup and the status bar height, against the app's resources
 * when no context is given.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /** dp to whole pixels, rounded, using the app's display metrics. */
    public static int dp2px(float dp) {
        Context context = FoundationContextHolder.getContext();
        float density = context != null ? context.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** dp to whole pixels, rounded, using the given context's display metrics. */
    public static int dp2px(Context context, float dp) {
        if (context == null) {
            return dp2px(dp);
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The colour value of a colour resource of the app. */
    public static int getColor(int colorResId) {
        return ContextCompat.getColor(FoundationContextHolder.getContext(), colorResId);
    }

    /** Height of the system status bar in pixels, 0 when the system does not define it. */
    public static int getStatusBarHeight() {
        Context context = FoundationContextHolder.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
