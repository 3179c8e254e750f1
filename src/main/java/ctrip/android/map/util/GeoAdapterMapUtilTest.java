/*
 * Converts a map point into the coordinate system a given map type expects. The choice among BD09,
 * GCJ02 and WGS84 depends on the point's own system, the target map type, and what
 * CTLocationUtil's Taiwan, mainland and domestic checks report. convertLatLngAdapterMapType is the
 * entry: it dispatches on the input's coordinate type to one of three adapters, each returning a
 * GeoPoint or null, then wraps the result back into a CtripMapLatLng. Region checks take a
 * CTCoordinate2D built longitude first, while GeoPoint takes latitude first, and CtripMapLatLng
 * takes the type followed by latitude and longitude. A null from an adapter makes the entry return
 * an unconverted copy of the input.
 */
package ctrip.android.map.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.model.MapType;
import ctrip.geo.convert.GeoPoint;
import ctrip.geo.convert.GeoType;

public class GeoAdapterMapUtilTest {
    public static ChangeQuickRedirect changeQuickRedirect;

    GeoAdapterMapUtilTest() {
    }

    /**
     * Handles BD09 input. Baidu keeps the values as BD09. For other map types the point is first
     * converted to GCJ02, because the region checks are given a GCJ02-tagged coordinate. Gaode and
     * Tencent get WGS84 in Taiwan and GCJ02 elsewhere; Google gets GCJ02 in the mainland and WGS84
     * elsewhere. Any other map type, including null, yields null after the conversion and checks
     * have already run.
     */
    private static GeoPoint BD09AdapterMapType(CtripMapLatLng location, MapType mapType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{location, mapType}, null, changeQuickRedirect, true, 11896,
                new Class[]{CtripMapLatLng.class, MapType.class}, GeoPoint.class);
        if (result.isSupported) {
            return (GeoPoint) result.result;
        }
        AppMethodBeat.i(23678);
        if (location == null) {
            AppMethodBeat.o(23678);
            return null;
        }
        if (mapType == MapType.BAIDU) {
            GeoPoint geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude(), GeoType.BD09);
            AppMethodBeat.o(23678);
            return geoPoint;
        }
        GeoPoint gcj02Point = GeoConvertUtil.bd09ToGcj02_net(location.getLatitude(), location.getLongitude());
        CTCoordinate2D coordinate = new CTCoordinate2D(gcj02Point.longitude, gcj02Point.latitude);
        coordinate.setCoordinateType(CTCoordinateType.GCJ02);
        boolean isTaiwanLocation = CTLocationUtil.isTaiwanLocation(coordinate);
        boolean isMainlandLocation = CTLocationUtil.isMainlandLocation(coordinate);
        if (mapType == MapType.GAODE || mapType == MapType.TENCENT) {
            if (isTaiwanLocation) {
                // WGS84 is computed from the original BD09 values, not from the intermediate GCJ02
                // point.
                GeoPoint bd09ToWgs84_net = GeoConvertUtil.bd09ToWgs84_net(location.getLatitude(), location.getLongitude());
                AppMethodBeat.o(23678);
                return bd09ToWgs84_net;
            }
            AppMethodBeat.o(23678);
            return gcj02Point;
        }
        if (mapType != MapType.GOOGLE) {
            AppMethodBeat.o(23678);
            return null;
        }
        if (isMainlandLocation) {
            AppMethodBeat.o(23678);
            return gcj02Point;
        }
        GeoPoint bd09ToWgs84_net2 = GeoConvertUtil.bd09ToWgs84_net(location.getLatitude(), location.getLongitude());
        AppMethodBeat.o(23678);
        return bd09ToWgs84_net2;
    }

    /**
     * Wraps a CtripMapLatLng in a GeoPoint that keeps the point's own coordinate type; null input
     * returns null.
     */
    private static GeoPoint CtripMapLatLngToGeoPoint(CtripMapLatLng location) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{location}, null, changeQuickRedirect, true, 11899,
                new Class[]{CtripMapLatLng.class}, GeoPoint.class);
        if (result.isSupported) {
            return (GeoPoint) result.result;
        }
        AppMethodBeat.i(23743);
        if (location == null) {
            AppMethodBeat.o(23743);
            return null;
        }
        GeoPoint geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude(), location.getCoordinateType());
        AppMethodBeat.o(23743);
        return geoPoint;
    }

    /**
     * Handles GCJ02 input, which the region checks can take directly. Baidu gets a BD09
     * conversion. Gaode and Tencent keep GCJ02 except in Taiwan, where the point becomes WGS84.
     * Google keeps GCJ02 only inside the mainland and otherwise gets WGS84. Other map types yield
     * null.
     */
    private static GeoPoint GJ02AdapterMapType(CtripMapLatLng location, MapType mapType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{location, mapType}, null, changeQuickRedirect, true, 11897,
                new Class[]{CtripMapLatLng.class, MapType.class}, GeoPoint.class);
        if (result.isSupported) {
            return (GeoPoint) result.result;
        }
        AppMethodBeat.i(23707);
        if (location == null) {
            AppMethodBeat.o(23707);
            return null;
        }
        if (mapType == MapType.BAIDU) {
            GeoPoint gcj02ToBd09_net = GeoConvertUtil.gcj02ToBd09_net(location.getLatitude(), location.getLongitude());
            AppMethodBeat.o(23707);
            return gcj02ToBd09_net;
        }
        CTCoordinate2D coordinate = new CTCoordinate2D(location.getLongitude(), location.getLatitude());
        coordinate.setCoordinateType(CTCoordinateType.GCJ02);
        boolean isTaiwanLocation = CTLocationUtil.isTaiwanLocation(coordinate);
        boolean isMainlandLocation = CTLocationUtil.isMainlandLocation(coordinate);
        if (mapType == MapType.GAODE || mapType == MapType.TENCENT) {
            if (isTaiwanLocation) {
                GeoPoint gcj02ToWgs84_net = GeoConvertUtil.gcj02ToWgs84_net(location.getLatitude(), location.getLongitude());
                AppMethodBeat.o(23707);
                return gcj02ToWgs84_net;
            }
            // The same values re-tagged as GCJ02 in a new GeoPoint.
            GeoPoint geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude(), GeoType.GCJ02);
            AppMethodBeat.o(23707);
            return geoPoint;
        }
        if (mapType != MapType.GOOGLE) {
            AppMethodBeat.o(23707);
            return null;
        }
        if (isMainlandLocation) {
            GeoPoint geoPoint2 = new GeoPoint(location.getLatitude(), location.getLongitude(), GeoType.GCJ02);
            AppMethodBeat.o(23707);
            return geoPoint2;
        }
        GeoPoint gcj02ToWgs84_net2 = GeoConvertUtil.gcj02ToWgs84_net(location.getLatitude(), location.getLongitude());
        AppMethodBeat.o(23707);
        return gcj02ToWgs84_net2;
    }

    /**
     * Builds the result in CtripMapLatLng's (type, latitude, longitude) order from the GeoPoint's
     * public fields.
     */
    private static CtripMapLatLng GeoPointToCtripMapLatLng(GeoPoint location) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{location}, null, changeQuickRedirect, true, 11900,
                new Class[]{GeoPoint.class}, CtripMapLatLng.class);
        if (result.isSupported) {
            return (CtripMapLatLng) result.result;
        }
        AppMethodBeat.i(23747);
        if (location == null) {
            AppMethodBeat.o(23747);
            return null;
        }
        CtripMapLatLng ctripMapLatLng = new CtripMapLatLng(location.geoType, location.latitude, location.longitude);
        AppMethodBeat.o(23747);
        return ctripMapLatLng;
    }

    /**
     * Handles WGS84 input; this is the only adapter that uses the domestic check. Example: a WGS84
     * point for Gaode that is domestic but not in Taiwan is converted to GCJ02. The same point
     * outside the domestic area, or any point in Taiwan, stays WGS84 with its values unchanged.
     */
    private static GeoPoint WGS84AdapterMapType(CtripMapLatLng location, MapType mapType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{location, mapType}, null, changeQuickRedirect, true, 11898,
                new Class[]{CtripMapLatLng.class, MapType.class}, GeoPoint.class);
        if (result.isSupported) {
            return (GeoPoint) result.result;
        }
        AppMethodBeat.i(23738);
        if (location == null) {
            AppMethodBeat.o(23738);
            return null;
        }
        CTCoordinate2D coordinate = new CTCoordinate2D(location.getLongitude(), location.getLatitude());
        coordinate.setCoordinateType(CTCoordinateType.WGS84);
        boolean isTaiwanLocation = CTLocationUtil.isTaiwanLocation(coordinate);
        boolean isMainlandLocation = CTLocationUtil.isMainlandLocation(coordinate);
        boolean isDemosticLocation = CTLocationUtil.isDemosticLocation(coordinate);
        if (mapType == MapType.BAIDU) {
            // Baidu gets BD09 only for domestic points; other points stay in WGS84 even though the
            // target is Baidu.
            if (isDemosticLocation) {
                GeoPoint wgs84ToBd09_net = GeoConvertUtil.wgs84ToBd09_net(location.getLatitude(), location.getLongitude());
                AppMethodBeat.o(23738);
                return wgs84ToBd09_net;
            }
            GeoPoint geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude(), GeoType.WGS84);
            AppMethodBeat.o(23738);
            return geoPoint;
        }
        // Neither Gaode nor Tencent: only Google is handled here, converting to GCJ02 inside the
        // mainland; any other map type returns null.
        if (mapType != MapType.GAODE && mapType != MapType.TENCENT) {
            if (mapType != MapType.GOOGLE) {
                AppMethodBeat.o(23738);
                return null;
            }
            if (isMainlandLocation) {
                GeoPoint wgs84ToGcj02_net = GeoConvertUtil.wgs84ToGcj02_net(location.getLatitude(), location.getLongitude());
                AppMethodBeat.o(23738);
                return wgs84ToGcj02_net;
            }
            GeoPoint geoPoint2 = new GeoPoint(location.getLatitude(), location.getLongitude(), GeoType.WGS84);
            AppMethodBeat.o(23738);
            return geoPoint2;
        }
        // The Taiwan test comes first, so a point reported as both Taiwan and domestic still stays
        // WGS84.
        if (isTaiwanLocation || !isDemosticLocation) {
            GeoPoint geoPoint3 = new GeoPoint(location.getLatitude(), location.getLongitude(), GeoType.WGS84);
            AppMethodBeat.o(23738);
            return geoPoint3;
        }
        GeoPoint wgs84ToGcj02_net2 = GeoConvertUtil.wgs84ToGcj02_net(location.getLatitude(), location.getLongitude());
        AppMethodBeat.o(23738);
        return wgs84ToGcj02_net2;
    }

    /**
     * Null input returns null. The three ifs are not chained, but they test the same value, so at
     * most one adapter runs. A type other than BD09, GCJ02 or WGS84 leaves geoPoint null.
     */
    static CtripMapLatLng convertLatLngAdapterMapType(CtripMapLatLng location, MapType mapType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{location, mapType}, null, changeQuickRedirect, true, 11895,
                new Class[]{CtripMapLatLng.class, MapType.class}, CtripMapLatLng.class);
        if (result.isSupported) {
            return (CtripMapLatLng) result.result;
        }
        AppMethodBeat.i(23662);
        if (location == null) {
            AppMethodBeat.o(23662);
            return null;
        }
        GeoPoint geoPoint = null;
        if (location.getCoordinateType() == GeoType.BD09) {
            geoPoint = BD09AdapterMapType(location, mapType);
        }
        if (location.getCoordinateType() == GeoType.GCJ02) {
            geoPoint = GJ02AdapterMapType(location, mapType);
        }
        if (location.getCoordinateType() == GeoType.WGS84) {
            geoPoint = WGS84AdapterMapType(location, mapType);
        }
        // Trace: a GCJ02 point for GOOGLE inside the mainland becomes a GeoPoint tagged GCJ02 with
        // the same numbers, returned as CtripMapLatLng(GCJ02, lat, lon). With a null map type the
        // adapter returns null, and this line builds a new CtripMapLatLng with the original type
        // and values.
        CtripMapLatLng ctripMapLatLng = geoPoint == null ? new CtripMapLatLng(location.getCoordinateType(), location.getLatitude(), location.getLongitude()) : GeoPointToCtripMapLatLng(geoPoint);
        AppMethodBeat.o(23662);
        return ctripMapLatLng;
    }
}
