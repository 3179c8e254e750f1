package ctrip.android.location;

/**
 * The last located place: the coordinate with where it came from, and the country, province and
 * city of the last Ctrip city or address found for it. Built by CTLocationUtil.getLastLocation.
 */
public class LocationDetail {

    /** Where a coordinate came from; the value is the code that ad requests carry. */
    public enum SourceType {
        UNKNOWN(0),
        BAIDU(1),
        SYSTEM(2),
        CACHE(3),
        MOCK(4);

        private final int value;

        SourceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Maps a CTCoordinate2D provider name to a source type. */
        static SourceType fromCoordinate(CTCoordinate2D coordinate) {
            if (coordinate == null) {
                return UNKNOWN;
            }
            if (coordinate.fromCache) {
                return CACHE;
            }
            String provider = coordinate.provider == null ? "" : coordinate.provider;
            if (provider.startsWith("baidu")) {
                return BAIDU;
            }
            if (provider.contains("mock")) {
                return MOCK;
            }
            if (provider.length() > 0) {
                return SYSTEM;
            }
            return UNKNOWN;
        }
    }

    /** The coordinate part of a location detail. */
    public static class Location {
        public final CTCoordinate2D coordinate;
        public final SourceType sourceType;

        public Location(CTCoordinate2D coordinate) {
            this.coordinate = coordinate;
            this.sourceType = SourceType.fromCoordinate(coordinate);
        }
    }

    public final Location location;
    public String country;
    public String province;
    public String city;

    public LocationDetail(CTCoordinate2D coordinate) {
        this.location = new Location(coordinate);
    }

    public double getLatitude() {
        return location.coordinate.latitude;
    }

    public double getLongitude() {
        return location.coordinate.longitude;
    }
}
