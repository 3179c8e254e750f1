/*
 * Converts (latitude, longitude) pairs in degrees between the WGS84, GCJ02 and BD09 systems with
 * closed-form formulas and tags each result GeoPoint with its type. WGS84 to GCJ02 adds an offset
 * from transformLat and transformLng. That offset is in the ellipsoid's length unit and is turned
 * into degrees using the curvature radii derived from a and ee. GCJ02 and BD09 convert through a
 * small polar rotation and scaling around fixed shifts. The WGS84 and BD09 conversions chain
 * through GCJ02. No region check is made, so the offset is applied to any input.
 */
package ctrip.android.map.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.geo.convert.GeoPoint;
import ctrip.geo.convert.GeoType;

public class GeoConvertUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final double a = 6.378245E06;
    private static final double ee = 0.006693421622965943;
    private static final double pi = 3.141592653589793;
    /**
     * Equals pi * 3000 / 180 and scales the sine and cosine terms of the BD09 polar tweak.
     */
    private static final double x_pi = 52.35987755982988;

    GeoConvertUtil() {
    }

    static GeoPoint bd09ToGcj02_net(double d, double d2) {
        Object[] objArr = {new Double(d), new Double(d2)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        clsArr[0] = Double.TYPE;
        clsArr[1] = Double.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 12484, clsArr);
        if (proxy.isSupported) {
            return (GeoPoint) proxy.result;
        }
        // Removes the fixed BD09 shift before the polar step; gcj02ToBd09_net adds the same shift
        // after its polar step.
        double d3 = d2 - 0.0065d;
        double d4 = d - 0.006d;
        // Shrinks the radius by a latitude-based sine term and turns the angle back by a
        // longitude-based cosine term. These undo gcj02ToBd09_net only approximately, because the
        // terms are evaluated at the shifted point.
        double sqrt = Math.sqrt((d3 * d3) + (d4 * d4)) - (Math.sin(d4 * x_pi) * 2.0E-5d);
        double atan2 = Math.atan2(d4, d3) - (Math.cos(d3 * x_pi) * 3.0E-6d);
        return new GeoPoint(sqrt * Math.sin(atan2), sqrt * Math.cos(atan2), GeoType.GCJ02);
    }

    static GeoPoint bd09ToWgs84_net(double d, double d2) {
        Object[] objArr = {new Double(d), new Double(d2)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        clsArr[0] = Double.TYPE;
        clsArr[1] = Double.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 12488, clsArr);
        if (proxy.isSupported) {
            return (GeoPoint) proxy.result;
        }
        GeoPoint bd09ToGcj02_net = bd09ToGcj02_net(d, d2);
        return gcj02ToWgs84_net(bd09ToGcj02_net.latitude, bd09ToGcj02_net.longitude);
    }

    static GeoPoint gcj02ToBd09_net(double d, double d2) {
        Object[] objArr = {new Double(d), new Double(d2)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        clsArr[0] = Double.TYPE;
        clsArr[1] = Double.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 12483, clsArr);
        if (proxy.isSupported) {
            return (GeoPoint) proxy.result;
        }
        double sqrt = Math.sqrt((d2 * d2) + (d * d)) + (Math.sin(d * x_pi) * 2.0E-5d);
        double atan2 = Math.atan2(d, d2) + (Math.cos(d2 * x_pi) * 3.0E-6d);
        return new GeoPoint((Math.sin(atan2) * sqrt) + 0.006d, (sqrt * Math.cos(atan2)) + 0.0065d, GeoType.BD09);
    }

    static GeoPoint gcj02ToWgs84_net(double d, double d2) {
        Object[] objArr = {new Double(d), new Double(d2)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        clsArr[0] = Double.TYPE;
        clsArr[1] = Double.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 12486, clsArr);
        if (proxy.isSupported) {
            return (GeoPoint) proxy.result;
        }
        // The offset functions take degrees relative to 105 E and 35 N.
        double x = d2 - 105.0d;
        double y = d - 35.0d;
        double transformLat = transformLat(x, y);
        double transformLng = transformLng(x, y);
        double d3 = (d / 180.0d) * pi;
        double sin = Math.sin(d3);
        // d4 is 1 - ee*sin²(lat); a*(1-ee)/(sqrt*d4) is the meridian radius and a/sqrt the
        // prime-vertical radius, which together turn distances into degrees.
        double d4 = 1.0d - (ee * (sin * sin));
        double sqrt = Math.sqrt(d4);
        // (2*d) - (d + dLat) reduces to d - dLat, so the offset computed at the GCJ02 point itself
        // is subtracted in one step. The result is an approximation, not an exact inverse of
        // wgs84ToGcj02_net.
        return new GeoPoint((d * 2.0d) - (d + ((transformLat * 180.0d) / (((a * (1.0d - ee)) / (sqrt * d4)) * pi))), (d2 * 2.0d) - (((transformLng * 180.0d) / (((a / sqrt) * Math.cos(d3)) * pi)) + d2), GeoType.WGS84);
    }

    static double transformLat(double d, double d2) {
        Object[] objArr = {new Double(d), new Double(d2)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        clsArr[0] = Double.TYPE;
        clsArr[1] = Double.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 12489, clsArr);
        if (proxy.isSupported) {
            return ((Double) proxy.result).doubleValue();
        }
        // At the reference point x = y = 0 every root and sine term is zero, so this returns -100,
        // while transformLng returns 300.
        return (d2 * 0.2d * d2) + (d2 * 3.0d) + (d * 2.0d) + (0.1d * d * d2) + (Math.sqrt(Math.abs(d)) * 0.2d) + ((((Math.sin((6.0d * d) * pi) * 20.0d) + (Math.sin((d * 2.0d) * pi) * 20.0d)) * 2.0d) / 3.0d) + ((((Math.sin(d2 * pi) * 20.0d) + (Math.sin((d2 / 3.0d) * pi) * 40.0d)) * 2.0d) / 3.0d) + ((((Math.sin((d2 / 12.0d) * pi) * 160.0d) + (Math.sin((d2 * pi) / 30.0d) * 320.0d)) * 2.0d) / 3.0d) + (-100.0d);
    }

    static double transformLng(double d, double d2) {
        Object[] objArr = {new Double(d), new Double(d2)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        clsArr[0] = Double.TYPE;
        clsArr[1] = Double.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 12490, clsArr);
        if (proxy.isSupported) {
            return ((Double) proxy.result).doubleValue();
        }
        return (d * 0.1d * d) + (d2 * 2.0d) + d + (0.1d * d * d2) + (Math.sqrt(Math.abs(d)) * 0.1d) + ((((Math.sin((6.0d * d) * pi) * 20.0d) + (Math.sin((d * 2.0d) * pi) * 20.0d)) * 2.0d) / 3.0d) + ((((Math.sin(d * pi) * 20.0d) + (Math.sin((d / 3.0d) * pi) * 40.0d)) * 2.0d) / 3.0d) + ((((Math.sin((d / 12.0d) * pi) * 150.0d) + (Math.sin((d / 30.0d) * pi) * 300.0d)) * 2.0d) / 3.0d) + 300.0d;
    }

    /**
     * Two steps: the WGS84 offset is added first, then the BD09 polar step is applied to the GCJ02
     * result.
     */
    static GeoPoint wgs84ToBd09_net(double d, double d2) {
        Object[] objArr = {new Double(d), new Double(d2)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        clsArr[0] = Double.TYPE;
        clsArr[1] = Double.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 12487, clsArr);
        if (proxy.isSupported) {
            return (GeoPoint) proxy.result;
        }
        GeoPoint wgs84ToGcj02_net = wgs84ToGcj02_net(d, d2);
        return gcj02ToBd09_net(wgs84ToGcj02_net.latitude, wgs84ToGcj02_net.longitude);
    }

    static GeoPoint wgs84ToGcj02_net(double d, double d2) {
        Object[] objArr = {new Double(d), new Double(d2)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[2];
        clsArr[0] = Double.TYPE;
        clsArr[1] = Double.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 12485, clsArr);
        if (proxy.isSupported) {
            return (GeoPoint) proxy.result;
        }
        double x = d2 - 105.0d;
        double y = d - 35.0d;
        double transformLat = transformLat(x, y);
        double transformLng = transformLng(x, y);
        double d3 = (d / 180.0d) * pi;
        double sin = Math.sin(d3);
        double d4 = 1.0d - (ee * (sin * sin));
        double sqrt = Math.sqrt(d4);
        // Worked example: at 35 N, 105 E the offsets -100 and 300 become about -0.0009 and +0.0033
        // degrees, giving roughly (34.9991, 105.0033).
        return new GeoPoint(((transformLat * 180.0d) / (((a * (1.0d - ee)) / (sqrt * d4)) * pi)) + d, ((transformLng * 180.0d) / (((a / sqrt) * Math.cos(d3)) * pi)) + d2, GeoType.GCJ02);
    }
}
