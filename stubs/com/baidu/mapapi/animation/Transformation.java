// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/** Moves a marker along a series of points. */
public class Transformation extends Animation {
    private final LatLng[] points;

    public Transformation(LatLng... points) {
        this.points = points;
    }

    @Override
    protected void applyEnd(Marker marker) {
        if (points != null && points.length > 0) {
            marker.setPosition(points[points.length - 1]);
        }
    }
}
