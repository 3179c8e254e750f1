/*
 * Holds a latitude and longitude pair in Google map form and converts between it and
 * CtripMapLatLng. Incoming Google coordinates get a geo type chosen from their location. Outgoing
 * points are first converted for the Google map type by GeoUtils, and the instance method
 * toCtripMapLatLng reuses the static path.
 */
package ctrip.android.map.google.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.model.MapType;
import ctrip.android.map.util.GeoUtils;
import ctrip.geo.convert.GeoType;

import java.io.Serializable;

public class CGoogleSimpleCoordinate implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public double lat;   //纬度
    public double lng;  //经度

    /**
     * The no-argument form leaves lat and lng at 0.0 until they are assigned.
     */
    public CGoogleSimpleCoordinate() {

    }

    public CGoogleSimpleCoordinate(double latitude, double longitude) {
        this.lat = latitude;
        this.lng = longitude;
    }

    public static CtripMapLatLng toCtripMapLatLngByGoogleCoordinate(double latitude, double longitude) {
        Object[] os = {new Double(latitude), new Double(longitude)};
        Class[] cs = new Class[2];
        cs[0] = double.class;
        cs[1] = double.class;
        // This is a static method, so PatchProxy receives null for the instance and true where the
        // instance methods pass false.
        PatchProxyResult result = PatchProxy.proxy(os, null, changeQuickRedirect, true, 12144, cs);
        if (result.isSupported) {
            return (CtripMapLatLng) result.result;
        }

        // CTCoordinate2D takes longitude first, hence the swapped order. Points that
        // isMainlandLocation accepts are tagged GCJ02 and all others WGS84, and the numbers
        // themselves stay unchanged.
        if (CTLocationUtil.isMainlandLocation(new CTCoordinate2D(longitude, latitude))) {

            return new CtripMapLatLng(GeoType.GCJ02, latitude, longitude);
        } else {
            return new CtripMapLatLng(GeoType.WGS84, latitude, longitude);
        }
    }

    public static CGoogleSimpleCoordinate translateToSimpleCoordinate(CtripMapLatLng latLng) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{latLng}, null, changeQuickRedirect, true, 12145,
                new Class[]{CtripMapLatLng.class});
        if (result.isSupported) {
            return (CGoogleSimpleCoordinate) result.result;
        }

        // Null input gives null; otherwise the point is converted for MapType.GOOGLE and the
        // converted latitude and longitude are copied into a new coordinate.
        if (latLng == null) {
            return null;
        }

        CtripMapLatLng latLngG = GeoUtils.convertGeoType(latLng, MapType.GOOGLE);
        return new CGoogleSimpleCoordinate(latLngG.getLatitude(), latLngG.getLongitude());
    }

    public CtripMapLatLng toCtripMapLatLng() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12143, new Class[0]);
        if (result.isSupported) {
            return (CtripMapLatLng) result.result;
        }

        return toCtripMapLatLngByGoogleCoordinate(lat, lng);
    }
}
