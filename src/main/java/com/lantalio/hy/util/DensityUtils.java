package com.lantalio.hy.util;

import android.content.Context;

/**
 * dp to px conversion for the hy container's native views.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
