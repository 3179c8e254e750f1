/*
 * Holds a latitude and longitude tagged with the coordinate system it is in (GeoType) and converts
 * it among WGS84, GCJ02 and BD09 through GeoConvert. convertBD02LatLng returns a new Baidu LatLng
 * and leaves the coordinates as they are. The other convert methods overwrite the coordinates and
 * type in place, and only when GeoConvert returns a point. Parceling carries only the type and the
 * two coordinates. equals and hashCode compare the same three values.
 */
package ctrip.android.map;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.baidu.mapapi.model.LatLng;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.geo.convert.ConvertResult;
import ctrip.geo.convert.GeoConvert;
import ctrip.geo.convert.GeoPoint;
import ctrip.geo.convert.GeoType;

import java.io.Serializable;

public class CtripMapLatLng implements Parcelable, Serializable {


    private double latitude;
    private double longitude;
    /**
     * A null value means the system is unset. The three fixed-target convert methods rewrite null
     * or UNKNOWN to GCJ02 before converting.
     */
    private GeoType coordinateType;

    /**
     * These holders are read and written only by their getters and setters. The conversion methods
     * never touch them, and they are not written to a Parcel.
     */
    private CoordinateWgs84 coordinate_wgs84;
    private CoordinateGcj02 coordinate_gcj02;

    public static final Creator<CtripMapLatLng> CREATOR = new Creator<CtripMapLatLng>() {
        @Override
        public CtripMapLatLng createFromParcel(Parcel in) {
            return new CtripMapLatLng(in);
        }

        @Override
        public CtripMapLatLng[] newArray(int size) {
            return new CtripMapLatLng[size];
        }
    };

    public CtripMapLatLng() {
        super();
    }

    public CtripMapLatLng(GeoType coordinateType, double latitude, double longitude) {
        super();
        this.coordinateType = coordinateType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public CtripMapLatLng(Parcel in) {
        int tmpCoordinateType = in.readInt();
        // -1 marks a null type. Any other value is used as an index into GeoType.values(), so
        // writer and reader must share the same enum order.
        this.coordinateType = tmpCoordinateType == -1 ? null : GeoType.values()[tmpCoordinateType];
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    // GeoType map
    public static GeoType getMapTypeFromString(String coordinateTypeName) {
        if (GeoType.BD09.getName().equalsIgnoreCase(coordinateTypeName)) {
            return GeoType.BD09;
        } else if (GeoType.GCJ02.getName().equalsIgnoreCase(coordinateTypeName)) {
            return GeoType.GCJ02;
        } else if (GeoType.WGS84.getName().equalsIgnoreCase(coordinateTypeName)) {
            return GeoType.WGS84;
        } else {
            return GeoType.UNKNOWN;
        }
    }

    /**
     * Switching on a null mapType throws NullPointerException, so callers must pass a value.
     */
    public static String getStringFromMapType(@NonNull GeoType mapType) {

        switch (mapType) {
            case WGS84:
                return CoordinateType_wgs84;
            case GCJ02:
                return CoordinateType_gcj02;
            case BD09:
                return CoordinateType_bd09;
            case UNKNOWN:
            default:
                return "unknown";
        }

    }

    /**
     * Side effect: a null or UNKNOWN type is stored as GCJ02 before converting. A BD09 point, or a
     * conversion with no resulting point, returns the stored coordinates unchanged.
     */
    public LatLng convertBD02LatLng() {
        if (coordinateType == null || coordinateType == GeoType.UNKNOWN) {
            coordinateType = GeoType.GCJ02;
        }

        //only GCJ02 or WGS84 coordinates are converted
        if (coordinateType == GeoType.GCJ02 || coordinateType == GeoType.WGS84) {
            ConvertResult convertResult = GeoConvert.convertByGeoPoint(latitude, longitude, coordinateType, GeoType.BD09);
            if (convertResult.geoPoint != null) {
                return new LatLng(convertResult.geoPoint.latitude, convertResult.geoPoint.longitude);
            }
        }

        return new LatLng(latitude, longitude);
    }

    public void convertGCJ02LatLng () {

        if (coordinateType == null || coordinateType == GeoType.UNKNOWN) {
            coordinateType = GeoType.GCJ02;
        }

        // GCJ02 input is left as is. After a conversion the new type is taken from the returned
        // GeoPoint, not set directly.
        if (coordinateType == GeoType.BD09 || coordinateType == GeoType.WGS84) {
            ConvertResult convertResult = GeoConvert.convertByGeoPoint(latitude, longitude, coordinateType, GeoType.GCJ02);
            GeoPoint geoPoint = convertResult.geoPoint;
            if (geoPoint != null) {
                this.latitude = geoPoint.latitude;
                this.longitude = geoPoint.longitude;
                this.coordinateType = geoPoint.geoType;
            }
        }
    }

    /**
     * The target depends on location: points inside the mainland test become GCJ02, all others
     * become WGS84. The test runs on the coordinates as currently stored, before any conversion.
     */
    public void convertWGS84LatLng() {
        if (coordinateType == null || coordinateType == GeoType.UNKNOWN) {
            coordinateType = GeoType.GCJ02;
        }
        GeoType targetType = GeoType.WGS84;
        if (CTLocationUtil.isMainlandLocation(new CTCoordinate2D(longitude, latitude))) {
            targetType = GeoType.GCJ02;
        }
        if (coordinateType != targetType) {
            ConvertResult convertResult = GeoConvert.convertByGeoPoint(latitude, longitude, coordinateType, targetType);
            GeoPoint geoPoint = convertResult.geoPoint;
            if (geoPoint != null) {
                this.latitude = geoPoint.latitude;
                this.longitude = geoPoint.longitude;
                this.coordinateType = geoPoint.geoType;
            }
        }
    }

    /**
     * A null target does nothing. A null source type is passed to GeoConvert as UNKNOWN. After
     * success the type is set to the requested target rather than to the returned point's type.
     */
    public void convetTypeLatLng(GeoType type) {
        if (coordinateType == null) {
            coordinateType = GeoType.UNKNOWN;
        }
        if (type != null && coordinateType != type) {
            // Latitude and longitude are replaced, and coordinateType becomes the target type.
            ConvertResult convertResult = GeoConvert.convertByGeoPoint(latitude, longitude, coordinateType, type);
            if (convertResult != null && convertResult.geoPoint != null) {
                this.latitude = convertResult.geoPoint.latitude;
                this.longitude = convertResult.geoPoint.longitude;
                this.coordinateType = type;
            }
        }
    }

    public GeoType getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(GeoType coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void setLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }


    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public CoordinateWgs84 getCoordinate_wgs84() {
        return coordinate_wgs84;
    }

    public void setCoordinate_wgs84(CoordinateWgs84 coordinate_wgs84) {
        this.coordinate_wgs84 = coordinate_wgs84;
    }

    public CoordinateGcj02 getCoordinate_gcj02() {
        return coordinate_gcj02;
    }

    public void setCoordinate_gcj02(CoordinateGcj02 coordinate_gcj02) {
        this.coordinate_gcj02 = coordinate_gcj02;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public static class CoordinateGcj02 implements Serializable {
        private double latitude;
        private double longitude;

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
    }

    public static class CoordinateWgs84 implements Serializable {
        private double latitude;
        private double longitude;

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
    }

    private static final String CoordinateType_wgs84 = "wgs84";
    private static final String CoordinateType_gcj02 = "gcj02";
    private static final String CoordinateType_bd09  = "bd09";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor: type ordinal (or -1), then latitude, then
        // longitude.
        dest.writeInt(this.coordinateType == null ? -1 : this.coordinateType.ordinal());
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    @Override
    public String toString() {
        return "CtripMapLatLng{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", coordinateType=" + (coordinateType != null ? coordinateType.getName() : "") +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass means an instance never equals an instance of a subclass.
        if (o == null || getClass() != o.getClass()) return false;

        CtripMapLatLng that = (CtripMapLatLng) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // doubleToLongBits hashing below.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        return coordinateType == that.coordinateType;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(latitude);
        // Folds the 64-bit pattern into 32 bits by XOR-ing its high half into its low half, then
        // combines fields with the usual multiplier 31.
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (coordinateType != null ? coordinateType.hashCode() : 0);
        return result;
    }
}
