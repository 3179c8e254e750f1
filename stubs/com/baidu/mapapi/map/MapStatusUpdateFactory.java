// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Makes map status updates; a bounds is fitted with Web Mercator arithmetic. */
public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate((current, w, h) -> status);
    }

    public static MapStatusUpdate newLatLng(final LatLng latLng) {
        return new MapStatusUpdate((current, w, h) -> new MapStatus.Builder(current).target(latLng).build());
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new MapStatusUpdate((current, w, h) -> new MapStatus.Builder(current).target(latLng).zoom(zoom).build());
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate((current, w, h) -> new MapStatus.Builder(current).zoom(zoom).build());
    }

    public static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate((current, w, h) -> new MapStatus.Builder(current).zoom(current.zoom + amount).build());
    }

    public static MapStatusUpdate scrollBy(final int xPixel, final int yPixel) {
        return new MapStatusUpdate((current, w, h) -> {
            Projection projection = new Projection(current, w, h);
            Point centre = new Point(w / 2 + xPixel, h / 2 + yPixel);
            return new MapStatus.Builder(current).target(projection.fromScreenLocation(centre)).build();
        });
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return newLatLngBounds(bounds, 0, 0, 0, 0);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        return new MapStatusUpdate((current, w, h) -> fit(current, bounds, width, height));
    }

    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int paddingLeft, final int paddingTop,
                                                  final int paddingRight, final int paddingBottom) {
        return new MapStatusUpdate((current, w, h) ->
                fit(current, bounds, w - paddingLeft - paddingRight, h - paddingTop - paddingBottom));
    }

    public static MapStatusUpdate newLatLngZoom(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return newLatLngBounds(bounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    static MapStatus fit(MapStatus current, LatLngBounds bounds, int width, int height) {
        if (bounds == null) return current;
        MapStatus.Builder builder = new MapStatus.Builder(current).target(bounds.getCenter());
        if (width <= 0 || height <= 0) return builder.build();
        double[] ne = Projection.toWorld(bounds.northeast);
        double[] sw = Projection.toWorld(bounds.southwest);
        double dx = Math.abs(ne[0] - sw[0]);
        double dy = Math.abs(ne[1] - sw[1]);
        double zoom = 21;
        if (dx > 0 || dy > 0) {
            double zx = dx > 0 ? Math.log(width / dx) / Math.log(2) : 21;
            double zy = dy > 0 ? Math.log(height / dy) / Math.log(2) : 21;
            zoom = Math.min(zx, zy);
        }
        return builder.zoom((float) Math.max(3, Math.min(21, zoom))).build();
    }
}
