package ctrip.business.crn.newmap.model;

import ctrip.android.map.CtripMapLatLng;
import ctrip.geo.convert.GeoType;

/**
 * A point JS gives the CRN map (filled by fastjson from its keys): latitude, longitude and the
 * name of its coordinate system ("GCJ02", "WGS84" or "BD09").
 */
public class Coordinate {

    private double latitude;
    private double longitude;
    private String coordinateType;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(String coordinateType) {
        this.coordinateType = coordinateType;
    }

    /** The coordinate system named by coordinateType; UNKNOWN when it names none. */
    public GeoType getGeoType() {
        return CtripMapLatLng.getMapTypeFromString(coordinateType);
    }

    /** This point as a map point in its own coordinate system. */
    public CtripMapLatLng toCtripLatLng() {
        return new CtripMapLatLng(getGeoType(), latitude, longitude);
    }
}
