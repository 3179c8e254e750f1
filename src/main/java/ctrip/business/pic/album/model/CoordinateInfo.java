package ctrip.business.pic.album.model;

import java.io.Serializable;

/**
 * A place a photo was taken (from its EXIF or the cached location): longitude and latitude in degrees.
 */
public class CoordinateInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private double longitude;
    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public CoordinateInfo(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
