/*
 * Computes geographic centre points for CtripMapLatLng values and returns new points tagged
 * GeoType.BD09. getMidLatlng puts two points into a list for getCenterPoint2, which converts them
 * and passes them to the spherical midPoint formula. getMidLatlngs averages each array of points
 * as unit vectors in getCenterPoint. Null is returned for missing or invalid input.
 */
package ctrip.android.map.util;

import com.baidu.mapapi.model.LatLng;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CtripMapLatLng;
import ctrip.geo.convert.GeoType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CTMapCenterPointCalculateUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * @param ctripMapLatLngs 所有有效点集合(CtripMapLatLng)
     * @return 中心点(CtripMapLatLng)
     */
    private static CtripMapLatLng getCenterPoint(List<CtripMapLatLng> ctripMapLatLngs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctripMapLatLngs}, null, changeQuickRedirect, true, 12439, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (CtripMapLatLng) proxyResult.result;
        }
        if (ctripMapLatLngs == null || ctripMapLatLngs.size() == 0) {
            return null;
        }
        // The divisor counts every entry; a null entry aborts the loop with null rather than being
        // skipped.
        int total = ctripMapLatLngs.size();
        double x, y, z, centralLatitude, centralLongitude;
        x = y = z = 0;
        for (CtripMapLatLng ctripMapLatLng : ctripMapLatLngs) {
            if (ctripMapLatLng == null) {
                return null;
            }
            // Each point is converted with convertBD02LatLng first, so mixed inputs are averaged
            // in the same system the result is tagged with.
            LatLng bdMarkerLatLng = ctripMapLatLng.convertBD02LatLng();
            double fLat = bdMarkerLatLng.latitude * Math.PI / 180;
            double fLon = bdMarkerLatLng.longitude * Math.PI / 180;
            // Maps latitude and longitude onto a unit sphere; e.g. lat 0°, lon 90° becomes (0, 1,
            // 0).
            double fX = Math.cos(fLat) * Math.cos(fLon);
            double fY = Math.cos(fLat) * Math.sin(fLon);
            double fZ = Math.sin(fLat);
            x += fX;
            y += fY;
            z += fZ;
        }
        // The mean vector lies inside the sphere; only its direction matters for the result.
        x = x / total;
        y = y / total;
        z = z / total;

        double centralSquareRoot = Math.sqrt(x * x + y * y);
        // Converts the mean vector back to degrees; e.g. points (0°,0°) and (0°,90°) average to
        // (0.5, 0.5, 0), giving longitude 45° and latitude 0°.
        centralLongitude = Math.atan2(y, x);
        centralLatitude = Math.atan2(z, centralSquareRoot);
        return new CtripMapLatLng(GeoType.BD09, centralLatitude * 180 / Math.PI, centralLongitude * 180 / Math.PI);
    }


    private static CtripMapLatLng getCenterPoint2(List<CtripMapLatLng> markerList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{markerList}, null, changeQuickRedirect, true, 12440, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (CtripMapLatLng) proxyResult.result;
        }
        // At least two points are required, and only the first two are used; entries after them
        // are checked for null but otherwise ignored.
        if (markerList == null || markerList.size() < 2) {
            return null;
        }
        for (int i = 0; i < markerList.size(); i++) {
            if (markerList.get(i) == null) {
                return null;
            }
        }
        double[] midpoint = midPoint(markerList.get(0).convertBD02LatLng().latitude, markerList.get(0).convertBD02LatLng().longitude,
                markerList.get(1).convertBD02LatLng().latitude, markerList.get(1).convertBD02LatLng().longitude);
        return new CtripMapLatLng(GeoType.BD09, midpoint[0], midpoint[1]);
    }


    public static CtripMapLatLng getMidLatlng(CtripMapLatLng latlng1, CtripMapLatLng latlng2) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{latlng1, latlng2}, null, changeQuickRedirect, true, 12437, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class});
        if (proxyResult.isSupported) {
            return (CtripMapLatLng) proxyResult.result;
        }
        if (latlng1 == null || latlng2 == null) {
            return null;
        }
        // Arrays.asList gives a fixed-size two-element list, which is enough because
        // getCenterPoint2 only reads it.
        List<CtripMapLatLng> markerList = Arrays.asList(latlng1, latlng2);
        return getCenterPoint2(markerList);
    }

    public static List<CtripMapLatLng> getMidLatlngs(List<CtripMapLatLng[]> markerList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{markerList}, null, changeQuickRedirect, true, 12438, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (List<CtripMapLatLng>) proxyResult.result;
        }
        List<CtripMapLatLng> midLatamps = new ArrayList<>();
        try {
            // A null outer list, or a null array inside it, throws inside the try and makes the
            // whole result null. An array that contains a null entry or is empty adds a null
            // element instead.
            for (CtripMapLatLng[] markers : markerList) {
                midLatamps.add(getCenterPoint(new ArrayList<>(Arrays.asList(markers))));
            }
        } catch (Exception e) {
            return null;
        }
        return midLatamps;
    }

    /**
     * 计算两经纬度之间定中心点
     *
     * @param latA
     * @param lonA
     * @param latB
     * @param lonB
     * @return
     */
    public static double[] midPoint(double latA, double lonA, double latB, double lonB) {
        Object[] objects = {new Double(latA), new Double(lonA), new Double(latB), new Double(lonB)};
        PatchProxyResult proxyResult = PatchProxy.proxy(objects, null, changeQuickRedirect, true, 12441, new Class[]{double.class, double.class, double.class, double.class});
        if (proxyResult.isSupported) {
            return (double[]) proxyResult.result;
        }
        // The longitude difference is taken while the inputs are still in degrees, before they are
        // overwritten with radians below.
        double lonDiff = Math.toRadians(lonB - lonA);
        latA = Math.toRadians(latA);
        latB = Math.toRadians(latB);
        lonA = Math.toRadians(lonA);

        // Point B as a vector in a frame rotated so that A's longitude is zero.
        double Bx = Math.cos(latB) * Math.cos(lonDiff);
        double By = Math.cos(latB) * Math.sin(lonDiff);

        // E.g. A (0°,0°), B (0°,90°): lonDiff is π/2, so Bx is 0 and By is 1; lat = atan2(0, √2) =
        // 0, and lon = 0 + atan2(1, 1) = 45°.
        double lat = Math.atan2(Math.sin(latA) + Math.sin(latB), Math.sqrt((Math.cos(latA) + Bx) * (Math.cos(latA) + Bx) + By * By));
        double lon = lonA + Math.atan2(By, Math.cos(latA) + Bx);


        // Returns {latitude, longitude} in degrees; the longitude is not wrapped back into the
        // -180..180 range.
        return new double[]{Math.toDegrees(lat), Math.toDegrees(lon)};
    }
}
