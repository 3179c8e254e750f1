// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.map.Marker;

/** Scales a marker; the marker has no scale without a renderer, so the end state is its position as is. */
public class ScaleAnimation extends Animation {
    private final float[] scales;

    public ScaleAnimation(float... scales) {
        this.scales = scales;
    }

    @Override
    protected void applyEnd(Marker marker) {
        if (scales.length > 0 && scales[scales.length - 1] == 0f) {
            marker.setVisible(false);
        }
    }
}
