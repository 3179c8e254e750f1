/*
 * Builds a Google Maps directions intent from two coordinate pairs and a travel pattern. The
 * pattern is mapped to the dirflg parameter. The URI carries only coordinates, not place names or
 * src.
 */
package com.lantalio.hy.browser.plugin.mappage.navi;

import android.content.Intent;
import android.net.Uri;

/**
 * Google Maps directions: http://maps.google.com/maps?saddr=lat,lng&daddr=lat,lng&dirflg=...
 * opened with ACTION_VIEW (Google coordinates).
 */
public class GoogleUriApi extends UriApi {

    /** dirflg value: "d" driving, "r" transit, "w" walking. */
    private String dirflg = "d";

    public GoogleUriApi(double fromLat, double fromLng, String fromName,
            double toLat, double toLng, String toName) {
        super(fromLat, fromLng, fromName, toLat, toLng, toName);
        // A new instance always starts in driving mode; a later setMode call can change it.
        setMode(2);
    }

    // pattern: 1 公交, 2 驾车, 3 步行
    @Override
    void setMode(Object mode) {
        // A non-Integer mode counts as driving. Any value other than 1 or 3 is normalised to 2,
        // with dirflg "d".
        int p = mode instanceof Integer ? (Integer) mode : 2;
        if (p == 1) {
            dirflg = "r";
        } else if (p == 3) {
            dirflg = "w";
        } else {
            p = 2;
            dirflg = "d";
        }
        pattern = p;
    }

    @Override
    public Intent createIntent() {
        StringBuilder rst = new StringBuilder("http://maps.google.com/maps?");
        rst.append("saddr=").append(fromLat).append(",").append(fromLng)
                .append("&daddr=").append(toLat).append(",").append(toLng)
                .append("&dirflg=").append(dirflg);
        // No package is set, so any app that handles this http URL may open it, including a
        // browser.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(rst.toString()));
    }
}
