package qunar.sdk.mapapi.utils;

import ctrip.geo.convert.ConvertResult;
import ctrip.geo.convert.GeoConvert;
import ctrip.geo.convert.GeoType;
import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarMapType;

/**
 * Coordinate helpers of the app's map layer.
 */
public class QunarMapUtils {

    /**
     * Converts a point given as "lng,lat" into the coordinate system of {@code mapType}. The
     * point is taken as GPS (WGS84) when {@code fromGps}, else as GCJ02. Returns null for a
     * malformed string; the point unchanged when it cannot be converted.
     */
    public static QLocation formatGpoint(String lngLat, QunarMapType mapType, boolean fromGps) {
        if (lngLat == null) {
            return null;
        }
        String[] parts = lngLat.split(",");
        if (parts.length < 2) {
            return null;
        }
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(parts[0].trim());
            lat = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        GeoType from = fromGps ? GeoType.WGS84 : GeoType.GCJ02;
        GeoType to = mapType == QunarMapType.BAIDU ? GeoType.BD09 : GeoType.GCJ02;
        if (from == to) {
            return new QLocation(lat, lng);
        }
        ConvertResult result = GeoConvert.convertByGeoPoint(lat, lng, from, to);
        if (result == null || result.geoPoint == null) {
            return new QLocation(lat, lng);
        }
        return new QLocation(result.geoPoint.latitude, result.geoPoint.longitude);
    }
}
