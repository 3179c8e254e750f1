package com.lantalio.hy.browser.plugin.mappage.navi;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Base of the map-app route URIs (Baidu, Tencent, Google, Gaode): holds the origin and
 * destination, the travel pattern (1 transit, 2 driving, 3 walking) and the calling app's name
 * (src), and builds the intent that opens the route in the map app.
 */
public abstract class UriApi {

    public double fromLat;
    public double fromLng;
    public String fromName;
    public double toLat;
    public double toLng;
    public String toName;

    /** Travel pattern: 1 transit, 2 driving, 3 walking. */
    public int pattern = 2;

    /** Name of the calling app, sent to the map app where its URI takes one. */
    public String src;

    public UriApi(double fromLat, double fromLng, String fromName,
            double toLat, double toLng, String toName) {
        this.fromLat = fromLat;
        this.fromLng = fromLng;
        this.fromName = fromName;
        this.toLat = toLat;
        this.toLng = toLng;
        this.toName = toName;
    }

    /** Sets the travel mode in the map app's own terms and updates {@link #pattern}. */
    abstract void setMode(Object mode);

    /** Builds the intent that shows the route in the map app. */
    public abstract Intent createIntent();

    protected boolean isSrcValid() {
        return !TextUtils.isEmpty(src);
    }
}
