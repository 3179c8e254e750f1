/*
 * Reads a region map from JavaScript into plain fields: the center coordinates, optional spans,
 * whether the point counts as abroad, a checked zoom level and the coordinate type that later
 * decides BD09 conversion.
 */
package com.lantalio.react.atom.view.mapView;

import com.facebook.react.bridge.ReadableMap;
import com.lantalio.react.atom.view.mapView.utils.GPSCountryLocation;
import com.lantalio.react.atom.view.mapView.utils.LocationUtils;

class RegionInfo {

    private static final float MIN_ZOOM = 4;
    private static final float MAX_ZOOM = 21;
    static final float ZOOM_INVALID = -1;

    Double lng;
    Double lat;

    /**
     * 地图中心IOS、安卓自定义的缩放级别
     */
    float zoom = ZOOM_INVALID;


    /**
     * Both spans stay null when their keys are absent.
     */
    Double lngDelta;
    Double latDelta;
    boolean isAboard;
    /**
     * This is BD09 unless the map supplies a coordinateType.
     */
    String coordinateType = LocationUtils.COORDINATETYPE_BD;

    RegionInfo(ReadableMap region) {
        lng = region.getDouble("longitude");
        lat = region.getDouble("latitude");

        if (region.hasKey("longitudeDelta"))
            lngDelta = region.getDouble("longitudeDelta");

        if (region.hasKey("latitudeDelta"))
            latDelta = region.getDouble("latitudeDelta");

        if (region.hasKey("isAboard")) { // 优先取到用户选择的国家
            isAboard = region.getBoolean("isAboard");
        } else {
            // With no explicit flag, the point is abroad when GPSCountryLocation says the center
            // is not in China.
            isAboard = !GPSCountryLocation.getInstance().isInChina(lat, lng);
        }

        if (region.hasKey("zoom")) {
            zoom = (float) region.getDouble("zoom");
            // Out-of-range input, such as 22 or 3.5, falls back to ZOOM_INVALID, the same value
            // kept when no zoom key is given.
            if (zoom < MIN_ZOOM || zoom > MAX_ZOOM)//限制一下取值范围，原生中不会出现小于4和大于21的缩放级别
                zoom = ZOOM_INVALID;
        }

        if (region.hasKey("coordinateType"))
            coordinateType = region.getString("coordinateType");
    }


}
