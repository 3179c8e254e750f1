package ctrip.geo.convert;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * The datum a latitude/longitude pair is given in. CtripMapLatLng parcels the ordinal, so the order
 * of the constants is fixed.
 */
public enum GeoType {
    UNKNOWN("unknown"),
    WGS84("wgs84"),
    GCJ02("gcj02"),
    BD09("bd09");

    /** Read (and not used) by GeoPoint's constructor. */
    public static ChangeQuickRedirect changeQuickRedirect;

    private final String name;

    GeoType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
