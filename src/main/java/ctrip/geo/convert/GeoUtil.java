package ctrip.geo.convert;

/**
 * Validity and area checks for GeoConvert. The area is found from rectangles (north, west, south,
 * east) that cover mainland China, less the rectangles of Taiwan and of neighbouring land they would
 * otherwise take in.
 */
public class GeoUtil {
    private static final double[][] MAINLAND = {
            {49.220400, 79.446200, 42.889900, 96.330000},
            {54.141500, 109.687200, 39.374200, 135.000200},
            {42.889900, 73.124600, 29.529700, 124.143255},
            {29.529700, 82.968400, 26.718600, 97.035200},
            {29.529700, 97.025300, 20.414096, 124.367395},
            {20.414096, 107.975793, 17.871542, 111.744104},
    };
    private static final double[] TAIWAN = {25.398623, 119.921265, 21.785006, 122.497559};
    private static final double[][] EXCLUDED = {
            TAIWAN,
            {22.284000, 101.865200, 20.098800, 106.665000},
            {21.542200, 106.452500, 20.487800, 108.051000},
            {55.817500, 109.032300, 50.325700, 119.127000},
            {55.817500, 127.456800, 49.557400, 137.022700},
            {44.892200, 131.266200, 42.569200, 137.022700},
    };

    private static boolean inRect(double[] rect, double lat, double lon) {
        return lat <= rect[0] && lat >= rect[2] && lon >= rect[1] && lon <= rect[3];
    }

    /** A point is valid when both values are numbers in range and it is not 0,0. */
    public static boolean isValidGeoPoint(GeoPoint point) {
        if (point == null) {
            return false;
        }
        double lat = point.latitude;
        double lon = point.longitude;
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return false;
        }
        if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
            return false;
        }
        return !(lat == 0 && lon == 0);
    }

    public static AreaType getAreaType(double lat, double lon) {
        if (inRect(TAIWAN, lat, lon)) {
            return AreaType.TAIWAN;
        }
        for (double[] rect : EXCLUDED) {
            if (inRect(rect, lat, lon)) {
                return AreaType.OVERSEA;
            }
        }
        for (double[] rect : MAINLAND) {
            if (inRect(rect, lat, lon)) {
                return AreaType.MAINLAND;
            }
        }
        return AreaType.OVERSEA;
    }
}
