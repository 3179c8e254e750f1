// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.map.Marker;

/** Fades a marker between two alphas. */
public class AlphaAnimation extends Animation {
    private final float fromAlpha;
    private final float toAlpha;

    public AlphaAnimation(float... alphas) {
        fromAlpha = alphas.length > 0 ? alphas[0] : 1f;
        toAlpha = alphas.length > 0 ? alphas[alphas.length - 1] : 1f;
    }

    @Override
    protected void applyEnd(Marker marker) {
        marker.setAlpha(repeatMode == RepeatMode.REVERSE && repeatCount % 2 == 1 ? fromAlpha : toAlpha);
    }
}
