/*
 * Holds one map point as latitude, longitude and the GeoType naming its coordinate system, and
 * converts it between BD09, GCJ02 and WGS84 through GeoConvert. Most convert methods rewrite the
 * fields in place and move the type along with them; the BD09 one instead returns a new Baidu
 * LatLng and leaves the point unchanged. Parcel and Serializable support let it be passed around,
 * though the parcel carries only type, latitude and longitude. Most methods first offer the call
 * to Robust's PatchProxy and, when it reports isSupported, return its result without running their
 * own body.
 */
package ctrip.android.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;
import ctrip.geo.convert.ConvertResult;
import ctrip.geo.convert.GeoConvert;
import ctrip.geo.convert.GeoPoint;
import ctrip.geo.convert.GeoType;

import java.io.Serializable;

@ProguardKeep
public class CtripMapLatLng implements Parcelable, Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private double longitude;

    private double latitude;
    /**
     * Null means no system is set; the convert methods replace null with UNKNOWN or GCJ02 in this
     * field before converting.
     */
    private GeoType coordinateType;
    /**
     * Extra per-system copies set only through their setters; no convert method, the parcel,
     * equals or hashCode reads them.
     */
    private CoordinateGcj02 coordinate_gcj02;
    private CoordinateWgs84 coordinate_wgs84;

    /**
     * Latitude/longitude holder for a GCJ02 copy of the point; it is Serializable but not
     * Parcelable.
     */
    @ProguardKeep
    public static class CoordinateGcj02 implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private double longitude;

        private double latitude;

        public double getLongitude() {
            return this.longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return this.latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }

    /**
     * Latitude/longitude holder for a WGS84 copy of the point, shaped like CoordinateGcj02.
     */
    @ProguardKeep
    public static class CoordinateWgs84 implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private double longitude;

        private double latitude;

        public double getLongitude() {
            return this.longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return this.latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }

    public CtripMapLatLng() {
    }

    /**
     * Reads in the exact order writeToParcel writes: type ordinal, latitude, longitude. A stored
     * -1 restores a null type; any other value indexes GeoType.values(), so writer and reader must
     * share the same enum order.
     */
    public CtripMapLatLng(Parcel in) {
        int tmpCoordinateType = in.readInt();
        this.coordinateType = tmpCoordinateType == -1 ? null : GeoType.values()[tmpCoordinateType];
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public CtripMapLatLng(GeoType coordtype, double latitude, double longitude) {
        this.coordinateType = coordtype;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    /**
     * Rewrites this point into destMapType in place. A null type is first set to UNKNOWN and
     * passed to GeoConvert as the source. Nothing happens when destMapType is null or equals the
     * current type. A null result or null geoPoint leaves every field as it was, so
     * getCoordinateType() shows whether the conversion took place. Example: a WGS84 point with
     * destMapType GCJ02 ends with converted values and type GCJ02.
     */
    public void convetTypeLatLng(GeoType destMapType) {
        if (PatchProxy.proxy(new Object[]{destMapType}, this, changeQuickRedirect, false, 10961, new Class[]{GeoType.class}).isSupported) {
            return;
        }
        if (this.coordinateType == null) {
            this.coordinateType = GeoType.UNKNOWN;
        }
        if (destMapType != null && this.coordinateType != destMapType) {
            ConvertResult result = GeoConvert.convertByGeoPoint(latitude, longitude, coordinateType, destMapType);
            if (result != null && result.geoPoint != null) {
                latitude = result.geoPoint.latitude;
                longitude = result.geoPoint.longitude;
                coordinateType = destMapType;
            }
        }
    }

    /**
     * Matches type against each GeoType name ignoring case, so "Gcj02" gives GCJ02; null, empty or
     * any other string falls through to UNKNOWN.
     */
    public static GeoType getMapTypeFromString(String type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, 10959, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (GeoType) proxyResult.result;
        }
        if (GeoType.BD09.getName().equalsIgnoreCase(type)) {
            return GeoType.BD09;
        }
        if (GeoType.GCJ02.getName().equalsIgnoreCase(type)) {
            return GeoType.GCJ02;
        }
        if (GeoType.WGS84.getName().equalsIgnoreCase(type)) {
            return GeoType.WGS84;
        }
        return GeoType.UNKNOWN;
    }

    /**
     * Gives lower-case names for the three known systems, and "unknown" for anything else. A null
     * maptype throws NullPointerException at the switch.
     */
    public static String getStringFromMapType(GeoType maptype) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{maptype}, null, changeQuickRedirect, true, 10960, new Class[]{GeoType.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        switch (maptype) {
            case WGS84:
                return "wgs84";
            case BD09:
                return "bd09";
            case GCJ02:
                return "gcj02";
            default:
                return "unknown";
        }
    }

    /**
     * 坐标转换方法
     */
    public LatLng convertBD02LatLng() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10956, new Class[0]);
        if (proxyResult.isSupported) {
            return (LatLng) proxyResult.result;
        }
        // A missing or UNKNOWN type is assumed to be GCJ02 and stored back into the field, so this
        // call can change getCoordinateType() even though the coordinates stay put.
        if (coordinateType == null || coordinateType == GeoType.UNKNOWN) {
            coordinateType = GeoType.GCJ02;
        }
        // Only GCJ02 and WGS84 are converted; a BD09 point is already in the target system and
        // falls through to the plain copy. Example: a GCJ02 point yields a new LatLng with BD09
        // values while this object's latitude and longitude stay GCJ02.
        if (coordinateType == GeoType.GCJ02 || coordinateType == GeoType.WGS84) {
            ConvertResult convertResult = GeoConvert.convertByGeoPoint(this.latitude, this.longitude, coordinateType, GeoType.BD09);
            if (convertResult.geoPoint != null) {
                GeoPoint geoPoint = convertResult.geoPoint;
                return new LatLng(geoPoint.latitude, geoPoint.longitude);
            }
        }
        // unconverted coordinates when no conversion applies or it failed
        return new LatLng(latitude, longitude);
    }

    /**
     * Converts BD09 or WGS84 in place to GCJ02, taking the new type from the result's geoPoint. A
     * null or UNKNOWN type becomes GCJ02, so such a point is relabelled without any change to its
     * numbers.
     */
    public void convertGCJ02LatLng() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10957, new Class[0]).isSupported) {
            return;
        }
        if (coordinateType == null || coordinateType == GeoType.UNKNOWN) {
            coordinateType = GeoType.GCJ02;
        }
        if (coordinateType == GeoType.BD09 || coordinateType == GeoType.WGS84) {
            ConvertResult convertResult = GeoConvert.convertByGeoPoint(this.latitude, this.longitude, coordinateType, GeoType.GCJ02);
            if (convertResult.geoPoint != null) {
                this.latitude = convertResult.geoPoint.latitude;
                this.longitude = convertResult.geoPoint.longitude;
                coordinateType = convertResult.geoPoint.geoType;
            }
        }
    }

    public GeoType getCoordinateType() {
        return this.coordinateType;
    }

    public void setCoordinateType(GeoType coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Sets both values together but keeps coordinateType, so the caller must keep the type in
     * step.
     */
    public void setLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public CoordinateGcj02 getCoordinate_gcj02() {
        return coordinate_gcj02;
    }

    public void setCoordinate_gcj02(CoordinateGcj02 coordinate_gcj02) {
        this.coordinate_gcj02 = coordinate_gcj02;
    }

    public CoordinateWgs84 getCoordinate_wgs84() {
        return coordinate_wgs84;
    }

    public void setCoordinate_wgs84(CoordinateWgs84 coordinate_wgs84) {
        this.coordinate_wgs84 = coordinate_wgs84;
    }

    /**
     * The target depends on the point itself: when CTLocationUtil.isMainlandLocation accepts it
     * the target is GCJ02, otherwise WGS84. The check runs on the unconverted numbers, with
     * longitude passed first to CTCoordinate2D. Example: a BD09 point that is not accepted is
     * converted to WGS84; an accepted GCJ02 point is left alone.
     */
    public void convertWGS84LatLng() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10958, new Class[0]).isSupported) {
            return;
        }
        if (coordinateType == null || coordinateType == GeoType.UNKNOWN) {
            coordinateType = GeoType.GCJ02;
        }
        GeoType destMapType = CTLocationUtil.isMainlandLocation(new CTCoordinate2D(longitude, latitude))
                ? GeoType.GCJ02 : GeoType.WGS84;
        if (coordinateType != destMapType) {
            ConvertResult convertResult = GeoConvert.convertByGeoPoint(this.latitude, this.longitude, coordinateType, destMapType);
            if (convertResult.geoPoint != null) {
                this.latitude = convertResult.geoPoint.latitude;
                this.longitude = convertResult.geoPoint.longitude;
                coordinateType = convertResult.geoPoint.geoType;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 10962, new Class[]{Parcel.class, Integer.TYPE}).isSupported) {
            return;
        }
        // -1 marks a null type; otherwise the enum ordinal is written, which the Parcel
        // constructor maps back through GeoType.values().
        dest.writeInt(this.coordinateType == null ? -1 : this.coordinateType.ordinal());
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<CtripMapLatLng> CREATOR = new Creator<CtripMapLatLng>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public CtripMapLatLng createFromParcel(Parcel source) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 10965, new Class[]{Parcel.class});
            if (proxyResult.isSupported) {
                return (CtripMapLatLng) proxyResult.result;
            }
            return new CtripMapLatLng(source);
        }

        @Override
        public CtripMapLatLng[] newArray(int size) {
            return new CtripMapLatLng[size];
        }
    };

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10964, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The type is left out of the text, so two points with equal numbers in different systems
        // print the same.
        return "CtripMapLatLng{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 10963, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CtripMapLatLng latLng = (CtripMapLatLng) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // Double.hashCode values used in hashCode.
        if (Double.compare(latLng.latitude, latitude) != 0) return false;
        if (Double.compare(latLng.longitude, longitude) != 0) return false;
        if (coordinateType != latLng.coordinateType) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines latitude, longitude and type with the usual multiplier 31, over the same fields
        // equals compares, so equal points hash alike.
        int result = Double.valueOf(latitude).hashCode();
        result = 31 * result + Double.valueOf(longitude).hashCode();
        result = 31 * result + (coordinateType != null ? coordinateType.hashCode() : 0);
        return result;
    }
}
