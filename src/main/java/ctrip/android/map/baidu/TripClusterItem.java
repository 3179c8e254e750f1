/*
 * Adapts a CMapMarker to the clustering library's ClusterItem, so markers can be grouped by where
 * they sit on the map. The position comes from the marker's coordinate converted with
 * convertBD02LatLng, and the icon is left to the caller.
 */
package ctrip.android.map.baidu;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

import ctrip.android.map.CMapMarker;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.baidu.clusterutil.clustering.ClusterItem;

/**
 *
 * 适配百度地图点聚需求
 */
public class TripClusterItem implements ClusterItem {


    private CMapMarker markerWrapper;


    public TripClusterItem(CMapMarker markerWrapper) {
        this.markerWrapper = markerWrapper;
    }

    @Override
    public LatLng getPosition() {
        // Returns null when the wrapper, its params model or its coordinate is missing.
        if(markerWrapper != null && markerWrapper.mParamsModel != null && markerWrapper.mParamsModel.mCoordinate != null){
            return markerWrapper.mParamsModel.mCoordinate.convertBD02LatLng();
        }
        return null;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        // Always null, so this item supplies no icon of its own.
        return null;
    }

    public CMapMarker getMarkerWrapper() {
        return markerWrapper;
    }

    /**
     * Null when there is no wrapped marker.
     */
    public CtripMapMarkerModel.ClusterType getClusterType(){
        if(markerWrapper != null){
            return markerWrapper.getClusterType();
        }
        return null;
    }
}
