/*
 * Keeps the items of one cluster type; adding or removing them changes nothing on the map until
 * cluster() runs. Each cluster() pass drops the previous count markers, then groups greedily in
 * Web Mercator world units, testing an item against each group's first item on both axes
 * separately, so the catch area is a square. Count markers are kept with their groups for
 * isClusterMarker and getCluster lookups; lone items are not. The synchronized methods share the
 * item list and that marker map under one lock.
 */
package ctrip.android.map.baidu.clusterutil.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import ctrip.android.map.CtripMapMarkerModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the items of one cluster type by distance on screen at the current zoom (items closer
 * than 100 px join the first item's group). A group of several items is drawn as one round
 * marker with the count; an item that stands alone is handed to the OnClusterMarkerAddedListener,
 * which draws its own marker.
 */
public class ClusterManager<T extends ClusterItem> {
    /**
     * Half-width of the square catch area in screen pixels, converted to world units on each pass
     * in cluster().
     */
    private static final double CLUSTER_DISTANCE_PX = 100;

    private final Context context;
    private final BaiduMap baiduMap;
    private final CtripMapMarkerModel.ClusterType clusterType;
    private final List<T> items = new ArrayList<>();
    /**
     * Holds only the multi-item groups from the latest pass; cleared and refilled by cluster().
     */
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    private OnClusterMarkerAddedListener onClusterMarkerAddedListener;

    public ClusterManager(Context context, BaiduMap baiduMap, CtripMapMarkerModel.ClusterType clusterType) {
        this.context = context;
        this.baiduMap = baiduMap;
        this.clusterType = clusterType;
    }

    public CtripMapMarkerModel.ClusterType getClusterType() {
        return clusterType;
    }

    public void setOnClusterMarkerAddedLister(OnClusterMarkerAddedListener listener) {
        this.onClusterMarkerAddedListener = listener;
    }

    public synchronized void addItem(T item) {
        if (item != null) {
            items.add(item);
        }
    }

    public synchronized void addItems(Collection<T> newItems) {
        if (newItems != null) {
            for (T item : newItems) {
                // Goes through addItem, so null entries are skipped; the lock is reentrant, which
                // allows the nested call.
                addItem(item);
            }
        }
    }

    public synchronized void removeItem(T item) {
        items.remove(item);
    }

    public synchronized boolean isClusterMarker(Marker marker) {
        return marker != null && clusterMarkers.containsKey(marker);
    }

    public synchronized Cluster<T> getCluster(Marker marker) {
        return marker == null ? null : clusterMarkers.get(marker);
    }

    /** Regroups the items for the current zoom and redraws the cluster markers. */
    public synchronized void cluster() {
        // Old count markers come off the map before regrouping, so markers never pile up across
        // passes.
        for (Marker marker : clusterMarkers.keySet()) {
            marker.remove();
        }
        clusterMarkers.clear();
        if (baiduMap == null) {
            return;
        }
        // The whole world is 256 × 2^zoom px wide; at zoom 10 that is 262144 px, so 100 px is
        // about 0.00038 world units.
        double worldPixels = 256 * Math.pow(2, baiduMap.getMapStatus().zoom);
        double threshold = CLUSTER_DISTANCE_PX / worldPixels;
        List<Cluster<T>> clusters = new ArrayList<>();
        List<double[]> centres = new ArrayList<>();
        for (T item : items) {
            LatLng position = item.getPosition();
            if (position == null) {
                continue;
            }
            double[] p = toWorld(position);
            Cluster<T> target = null;
            for (int i = 0; i < clusters.size(); i++) {
                double[] c = centres.get(i);
                // Centres are the first member's world position, not a running mean, so a group's
                // reach does not drift as it grows.
                if (Math.abs(c[0] - p[0]) <= threshold && Math.abs(c[1] - p[1]) <= threshold) {
                    target = clusters.get(i);
                    break;
                }
            }
            if (target == null) {
                target = new Cluster<>();
                clusters.add(target);
                centres.add(p);
            }
            target.add(item);
        }
        for (Cluster<T> cluster : clusters) {
            // A lone item gets no marker here and is not kept in clusterMarkers; the listener
            // draws it, and nothing is drawn if no listener is set.
            if (cluster.getSize() == 1) {
                if (onClusterMarkerAddedListener != null) {
                    onClusterMarkerAddedListener.onClusterMarkerAdded(cluster.getItems().iterator().next());
                }
            } else {
                // Drawn at the group's mean position, which can differ from the first item's point
                // used for grouping; anchor 0.5/0.5 centres the circle on it.
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition())
                        .icon(countIcon(cluster.getSize())).anchor(0.5f, 0.5f);
                Marker marker = (Marker) baiduMap.addOverlay(options);
                if (marker != null) {
                    clusterMarkers.put(marker, cluster);
                }
            }
        }
    }

    /** Web Mercator world coordinates in [0, 1). */
    private static double[] toWorld(LatLng latLng) {
        double x = (latLng.longitude + 180) / 360;
        // Clamping latitude to ±85.0511 keeps sin below 1 so the log stays finite; latitude 0 and
        // longitude 0 give (0.5, 0.5).
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latLng.latitude))));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{x, y};
    }

    private BitmapDescriptor countIcon(int count) {
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        // A 36 dp square; at density 2 that is a 72 px bitmap with 28 px text.
        int size = (int) (36 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#0086F6"));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down to centre the digits vertically.
        canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
