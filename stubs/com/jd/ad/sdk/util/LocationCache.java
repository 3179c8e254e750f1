/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.util;

/** Last known device position as the SDK keeps it, and the value-provider contract. */
public final class LocationCache {

    /** Latitude/longitude pair; 0,0 until a fix is saved. */
    public static final class LatLng {
        public final double latitude;
        public final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double[] toDoubleArray() {
            return new double[]{latitude, longitude};
        }
    }

    /** Supplies a value on request. */
    public interface ValueProvider<T> {
        T getValue();

        boolean accepts(Callback2<T> cb);
    }

    /** Receiver of a provided value. */
    public interface Callback2<T> {
    }

    public static volatile LatLng lastLocation = new LatLng(0.0d, 0.0d);

    private LocationCache() {
    }

    public static void setLastLocation(double latitude, double longitude) {
        lastLocation = new LatLng(latitude, longitude);
    }

    public static void saveLocation(double latitude, double longitude) {
        setLastLocation(latitude, longitude);
    }
}
