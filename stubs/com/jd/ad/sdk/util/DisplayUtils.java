/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.util;

import android.content.Context;

/** dp to pixel conversion. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** Pixels for a dp value on this device, rounded. */
    public static int toPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
