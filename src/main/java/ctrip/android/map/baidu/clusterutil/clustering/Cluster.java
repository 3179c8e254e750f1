/*
 * Holds a group's items in insertion order and places the group at the plain mean of their
 * latitudes and longitudes; items without a position still count in the size.
 */
package ctrip.android.map.baidu.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A group of items drawn as one marker at the mean of their positions. */
public class Cluster<T extends ClusterItem> {
    private final List<T> items = new ArrayList<>();

    void add(T item) {
        items.add(item);
    }

    public Collection<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    public int getSize() {
        return items.size();
    }

    public LatLng getPosition() {
        double lat = 0;
        double lng = 0;
        int n = 0;
        for (T item : items) {
            LatLng p = item.getPosition();
            if (p != null) {
                lat += p.latitude;
                lng += p.longitude;
                n++;
            }
        }
        // Null when no item has a position; two items at (30, 120) and (32, 122) give (31, 121).
        return n == 0 ? null : new LatLng(lat / n, lng / n);
    }
}
