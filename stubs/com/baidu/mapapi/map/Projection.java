// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Screen/geographic conversion for a map status, by Web Mercator (256 px world at zoom 0). */
public final class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double[] toWorld(LatLng latLng) {
        double x = (latLng.longitude + 180) / 360 * 256;
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latLng.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
        return new double[]{x, y};
    }

    static LatLng fromWorld(double x, double y) {
        double lng = x / 256 * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / 256;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    private double scale() {
        return Math.pow(2, status.zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) return null;
        double[] p = toWorld(latLng);
        double[] c = toWorld(status.target);
        double s = scale();
        return new Point((int) Math.round(width / 2.0 + (p[0] - c[0]) * s), (int) Math.round(height / 2.0 + (p[1] - c[1]) * s));
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) return null;
        double[] c = toWorld(status.target);
        double s = scale();
        return fromWorld(c[0] + (point.x - width / 2.0) / s, c[1] + (point.y - height / 2.0) / s);
    }

    /** Metres that the given number of pixels spans at the centre latitude. */
    public float metersToEquatorPixels(float meters) {
        double metersPerPixel = 156543.03392 * Math.cos(Math.toRadians(status.target.latitude)) / scale() * 256 / 256;
        return (float) (meters / metersPerPixel);
    }
}
