/*
 * Immutable coordinate: all three values are fixed in the constructor, and the datum name is
 * stored as passed with no check or conversion.
 */
package ctrip.android.map.navigation.model;

/** A coordinate for map navigation, with its datum given by name ("GCJ02", "WGS84", "BD09"...). */
public class CTMapNavigationLatLng {
    private final String coordinateType;
    private final double latitude;
    private final double longitude;

    public CTMapNavigationLatLng(String coordinateType, double latitude, double longitude) {
        this.coordinateType = coordinateType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCoordinateType() {
        return coordinateType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // Gives e.g. CTMapNavigationLatLng{GCJ02, 31.2, 121.5}; a null type prints as null.
        return "CTMapNavigationLatLng{" + coordinateType + ", " + latitude + ", " + longitude + "}";
    }
}
