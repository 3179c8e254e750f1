package ctrip.android.map.baidu.clusterutil.clustering;

/** Told, after each clustering pass, of every item that stands alone and gets its own marker. */
public interface OnClusterMarkerAddedListener {
    void onClusterMarkerAdded(ClusterItem clusterItem);
}
