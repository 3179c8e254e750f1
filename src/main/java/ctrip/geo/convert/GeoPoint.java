/*
 * Holds a latitude and longitude pair tagged with its coordinate type, which stays UNKNOWN only
 * through the private no-argument constructor.
 */
package ctrip.geo.convert;

import com.meituan.robust.ChangeQuickRedirect;

public class GeoPoint implements Cloneable {
    public double latitude;
    public double longitude;
    public GeoType geoType = GeoType.UNKNOWN;

    private GeoPoint() {
    }

    public GeoPoint(double latitude, double longitude, GeoType geoType) {
        ChangeQuickRedirect changeQuickRedirect = GeoType.changeQuickRedirect;
        this.longitude = longitude;
        this.latitude = latitude;
        // geoType is stored as passed, so a null argument replaces the UNKNOWN default.
        this.geoType = geoType;
    }
}
