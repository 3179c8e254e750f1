// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.map.Marker;

/** Turns a marker from one angle to another. */
public class RotateAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;

    public RotateAnimation(float fromDegrees, float toDegrees) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
    }

    @Override
    protected void applyEnd(Marker marker) {
        marker.setRotate(toDegrees);
    }
}
