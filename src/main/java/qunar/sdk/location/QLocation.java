package qunar.sdk.location;

import android.location.Location;

import ctrip.geo.convert.AreaType;
import ctrip.geo.convert.GeoUtil;

/**
 * A location of the Qunar location layer: an Android Location with the country it lies in,
 * whether it is abroad (outside mainland China, Hong Kong, Macau and Taiwan), and the heading
 * the map shows for it.
 */
public class QLocation extends Location {
    private String country;
    private int mCurrentDirection;

    public QLocation(double latitude, double longitude) {
        super("qunar");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
    }

    public QLocation(Location location) {
        super(location);
    }

    /** True when the point lies outside China (by the mainland/Taiwan area test of GeoUtil). */
    public boolean getIsAbroad() {
        double lat = getLatitude();
        double lng = getLongitude();
        boolean inHongKongOrMacau = lat >= 22.10 && lat <= 22.57 && lng >= 113.52 && lng <= 114.45;
        return !inHongKongOrMacau && GeoUtil.getAreaType(lat, lng) == AreaType.OVERSEA;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getmCurrentDirection() {
        return mCurrentDirection;
    }

    public void setmCurrentDirection(int direction) {
        this.mCurrentDirection = direction;
    }
}
