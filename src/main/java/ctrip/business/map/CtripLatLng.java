/*
 * Holds a latitude/longitude pair tagged with its coordinate system, and maps that tag to a datum
 * name: GPS to wgs84, BAIDU to bd09 and COMMON to gcj02. Each constructor leads into the
 * three-argument one, which also keeps the isBaiduLatLng flag in step with the type. Each method
 * first asks PatchProxy and, when it reports the call as supported, returns its result instead of
 * running its own body.
 */
package ctrip.business.map;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * General latitude and longitude definitions
 */
public class CtripLatLng {
    public static ChangeQuickRedirect changeQuickRedirect;
    public double longitude;
    /**
     * Set true only by the three-argument constructor when the type is BAIDU; later writes to
     * either public field do not update the other.
     */
    public boolean isBaiduLatLng = false;// Use mCTLatLngType to indicate

    public double latitude;
    public CTLatLngType mCTLatLngType;// Latitude and longitude coordinate type

    public String getLatLngType() {
        PatchProxyResult mLatLngType = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39036, new Class[0]);
        if (mLatLngType.isSupported) {
            return (String) mLatLngType.result;
        }

        String latLngType = "";

        // The type must be non-null here, since a switch on a null enum throws
        // NullPointerException; the default branch makes any unlisted type read as gcj02.
        switch (mCTLatLngType) {

            case GPS:
                latLngType = "wgs84";
                break;

            case BAIDU:
                latLngType = "bd09";
                break;

            case COMMON:
            default:
                latLngType = "gcj02";
                break;

        }
        return latLngType;
    }

    public enum CTLatLngType {
        COMMON, BAIDU, GPS;

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Returns the same datum names as getLatLngType, so toString differs from name(): GPS
         * prints wgs84, while valueOf still expects GPS.
         */
        public String toString() {
            PatchProxyResult mLatLngType = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39039, new Class[0]);
            if (mLatLngType.isSupported) {
                return (String) mLatLngType.result;
            }
            String latLngType = "";

            switch (this) {

                case GPS:
                    latLngType = "wgs84";
                    break;

                case BAIDU:
                    latLngType = "bd09";
                    break;

                case COMMON:
                default:
                    latLngType = "gcj02";
                    break;

            }
            return latLngType;
        }
    }

    public CtripLatLng(double latitude, double longitude) {
        this(latitude, longitude, CTLatLngType.COMMON);
    }

    @Deprecated
    public CtripLatLng(double lat, double lng, boolean isBaiduLatLng) {
        // true maps to BAIDU and false to COMMON, so this form can never produce GPS.
        this(lat, lng, isBaiduLatLng ? CTLatLngType.BAIDU : CTLatLngType.COMMON);
    }

    public CtripLatLng(double lat, double lng, CTLatLngType mCTLatLngType) {
        latitude = lat;
        longitude = lng;
        this.mCTLatLngType = mCTLatLngType;
        if (mCTLatLngType == CTLatLngType.BAIDU) {
            isBaiduLatLng = true;
        }
    }
}
