package com.mirazo.sdk.utils;

import android.content.Context;

/**
 * dp to pixel conversion for views the SDK builds in code.
 */
public final class DensityUtils2 {

    private DensityUtils2() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
