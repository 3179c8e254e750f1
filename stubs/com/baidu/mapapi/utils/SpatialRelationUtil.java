// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Point-in-polygon and point-in-circle tests. */
public final class SpatialRelationUtil {
    private SpatialRelationUtil() {
    }

    /** Ray casting on latitude/longitude; a point on an edge counts as inside. */
    public static boolean isPolygonContainsPoint(List<LatLng> polygon, LatLng point) {
        if (polygon == null || polygon.size() < 3 || point == null) return false;
        boolean inside = false;
        int n = polygon.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if (a.latitude == point.latitude && a.longitude == point.longitude) return true;
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)) {
                double x = (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude;
                if (x == point.longitude) return true;
                if (point.longitude < x) inside = !inside;
            }
        }
        return inside;
    }

    public static boolean isCircleContainsPoint(LatLng center, int radius, LatLng point) {
        return DistanceUtil.getDistance(center, point) <= radius;
    }
}
