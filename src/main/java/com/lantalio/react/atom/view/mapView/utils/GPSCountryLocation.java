package com.lantalio.react.atom.view.mapView.utils;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;

/**
 * Tells whether a GPS point lies in China (mainland, Hong Kong, Macau, Taiwan), which decides
 * between the domestic and the abroad map.
 */
public class GPSCountryLocation {

    private static final GPSCountryLocation INSTANCE = new GPSCountryLocation();

    private GPSCountryLocation() {
    }

    public static GPSCountryLocation getInstance() {
        return INSTANCE;
    }

    public boolean isInChina(double latitude, double longitude) {
        return CTLocationUtil.isDemosticLocation(new CTCoordinate2D(longitude, latitude));
    }
}
