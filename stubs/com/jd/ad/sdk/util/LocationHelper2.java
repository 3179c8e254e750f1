/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.util;

import android.content.Context;

/** SDK id and location lookups; without the SDK there is no id and no position. */
public final class LocationHelper2 {
    private LocationHelper2() {
    }

    public static String getSdkId() {
        return "";
    }

    /** Latitude and longitude; 0,0 when unknown. */
    public static double[] getLocation(Context context) {
        return new double[]{0.0d, 0.0d};
    }
}
