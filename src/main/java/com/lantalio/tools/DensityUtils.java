package com.lantalio.tools;

import android.content.Context;

/**
 * dp to px with the context's display density.
 */
public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
