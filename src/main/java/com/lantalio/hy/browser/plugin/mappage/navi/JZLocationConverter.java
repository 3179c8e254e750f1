package com.lantalio.hy.browser.plugin.mappage.navi;

/**
 * Converts between map coordinate systems. bd09Decrypt turns Baidu BD-09 coordinates into
 * GCJ-02 (the system Gaode and Tencent use).
 */
public class JZLocationConverter {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** A latitude/longitude pair. */
    public static class LatLng {
        private final double latitude;
        private final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /** BD-09 to GCJ-02. */
    public static LatLng bd09Decrypt(double bdLat, double bdLon) {
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
