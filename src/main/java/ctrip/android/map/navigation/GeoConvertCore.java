/*
 * Converts latitude/longitude pairs between the BD-09, GCJ-02 and WGS-84 coordinate systems with
 * closed-form formulas. BD-09 and GCJ-02 differ by a fixed shift plus small polar corrections.
 * WGS-84 and GCJ-02 differ by an offset built from transformLat and transformLng and scaled by the
 * ellipsoid constants. The two conversions that span all three systems chain through GCJ-02. Every
 * method is static and keeps no state, and each first lets PatchProxy supply a replacement result.
 */
package ctrip.android.map.navigation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 坐标转换底层计算方法
 */
public class GeoConvertCore{

    /**
     * Shared redirect handle that every method here passes to PatchProxy.proxy; when the returned
     * result reports isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final double pi = Math.PI;
    private static final double x_pi = 52.35987755982988;
    private static final double semiMajorAxis = 6378245.0;//长半轴
    private static final double eccentricitySquared = 0.006693421622965943;//偏心率平方

    GeoConvertCore() {
    }

    /**
     * 百度坐标系 (BD-09) 与 火星坐标系 (GCJ-02)的转换
     * 即 百度 转 谷歌、高德
     * 
     * @param bd_lat
     * @param bd_lng
     * @return
     */
    static SimpleLatLng bd09ToGcj02_net(double bd_lat, double bd_lng) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(bd_lat), new Double(bd_lng)}, null, changeQuickRedirect, true, 12218, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return (SimpleLatLng) proxyResult.result;
        }
        // The fixed offset is removed before the polar form is taken; gcj02ToBd09_net adds the
        // same offset back after converting, so the two methods mirror each other.
        double x = bd_lng - 0.0065;
        double y = bd_lat - 0.006;
        // The radius correction uses sin(y·x_pi) and the angle correction uses cos(x·x_pi); both
        // are subtracted here and added in gcj02ToBd09_net.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new SimpleLatLng(gg_lat, gg_lng);
    }

    /**
     * 百度坐标系 (BD-09) 与 WGS84的转换
     * 即百度 转谷歌、高德---再转GPS
     * 
     * @param bd_lat
     * @param bd_lon
     *
     */
    static SimpleLatLng bd09ToWgs84_net(double bd_lat, double bd_lon){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(bd_lat), new Double(bd_lon)}, null, changeQuickRedirect, true, 12222, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return (SimpleLatLng) proxyResult.result;
        }
        // GCJ-02 serves as the intermediate; both steps take latitude first, and swapping the
        // arguments would shift the wrong axis.
        SimpleLatLng gcj02 = bd09ToGcj02_net(bd_lat, bd_lon);
        SimpleLatLng bd84 = gcj02ToWgs84_net(gcj02.getLatitude(), gcj02.getLongitude());
        return bd84;

    }

    /**
     * 火星坐标系 (GCJ-02) 与百度坐标系 (BD-09) 的转换
     * 即 谷歌、高德 转 百度
     *
     * @param lat
     * @param lng
     * @return
     */
    static SimpleLatLng gcj02ToBd09_net(double lat, double lng) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(lat), new Double(lng)}, null, changeQuickRedirect, true, 12217, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return (SimpleLatLng) proxyResult.result;
        }
        // Reverse of bd09ToGcj02_net: the corrections are added to radius and angle, and the fixed
        // offset is added back only after returning to Cartesian form.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * x_pi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * x_pi);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new SimpleLatLng(bd_lat, bd_lng);
    }

    /**
     * GCJ-02坐标系 转 WGS84的转换
     * @param gcj_lat
     * @param gcj_lng
     * @return
     */
    static SimpleLatLng gcj02ToWgs84_net(double gcj_lat, double gcj_lng){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(gcj_lat), new Double(gcj_lng)}, null, changeQuickRedirect, true, 12220, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return (SimpleLatLng) proxyResult.result;
        }
        // Both transforms work on coordinates relative to a fixed origin: an input of latitude
        // 35.0 and longitude 105.0 gives x = y = 0.
        double x = gcj_lng - 105.0;
        double y = gcj_lat - 35.0;

        double lat = transformLat(x,y);
        double lon = transformLng(x,y);
        // magic is 1 − e²·sin²(lat). The latitude term is divided by a(1 − e²)/magic^1.5 times pi,
        // and the longitude term by (a/√magic)·cos(lat) times pi; both are multiplied by 180 to
        // give degrees.
        double radLat = gcj_lat/180.0*pi;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared*magic*magic;
        double sqrtMagic = Math.sqrt(magic);
        lat = (lat*180.0)/((semiMajorAxis*(1- eccentricitySquared))/(magic*sqrtMagic)*pi);
        lon = (lon*180.0)/(semiMajorAxis/sqrtMagic*Math.cos(radLat)*pi);

        double mglat = gcj_lat + lat;
        double mglon = gcj_lng + lon;

        // 2·gcj − (gcj + offset) equals gcj − offset. The result therefore subtracts the offset
        // that wgs84ToGcj02_net would add, evaluated at the GCJ-02 input itself rather than at the
        // unknown WGS-84 point.
        double wgs_lat = gcj_lat*2 - mglat;
        double wgs_lng = gcj_lng*2 - mglon;

        return new SimpleLatLng(wgs_lat,wgs_lng);
    }

    /**
     * Polynomial in x and y plus three pairs of sine terms; at x = y = 0 the square root and every
     * sine vanish, so it returns -100.0.
     */
    static double transformLat(double x , double y){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(x), new Double(y)}, null, changeQuickRedirect, true, 12223, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return ((Double) proxyResult.result).doubleValue();
        }
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret +=(20.0 * Math.sin(6.0 * x * pi) + 20.0 *Math.sin(2.0 * x * pi)) *2.0 /3.0;
        ret +=(20.0 * Math.sin(y * pi) + 40.0 *Math.sin(y / 3.0 * pi)) *2.0 /3.0;
        ret +=(160.0 * Math.sin(y / 12.0 * pi) + 320 *Math.sin(y * pi / 30.0)) *2.0 /3.0;
        return ret;
    }
    /**
     * Same shape as transformLat, but every sine term here depends only on x; at x = y = 0 it
     * returns 300.0.
     */
    static double transformLng(double x , double y){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(x), new Double(y)}, null, changeQuickRedirect, true, 12224, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return ((Double) proxyResult.result).doubleValue();
        }
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 84 to 火星坐标系 (GCJ-02) or 谷歌、高德
     *
     * @param lat
     * @param lng
     * @return
     */
    static SimpleLatLng wgs84ToGcj02_net(double lat, double lng) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(lat), new Double(lng)}, null, changeQuickRedirect, true, 12219, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return (SimpleLatLng) proxyResult.result;
        }
        // The offset is computed at the WGS-84 input and added, which is the forward direction
        // that gcj02ToWgs84_net undoes by subtraction.
        double x = lng - 105.0;
        double y = lat - 35.0;

        double wg_lat = transformLat(x, y);
        double wg_lon = transformLng(x, y);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        wg_lat = (wg_lat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi);
        wg_lon = (wg_lon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);

        double mglat = lat + wg_lat;
        double mglng = lng + wg_lon;

        return new SimpleLatLng(mglat, mglng);
    }

    /**
     * 84 to 百度
     * 即 GPS 转 谷歌、高德---再转百度
     *
     * @param lat
     * @param lng
     * @return
     */
    static SimpleLatLng wgs84ToBd09_net(double lat, double lng) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(lat), new Double(lng)}, null, changeQuickRedirect, true, 12221, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return (SimpleLatLng) proxyResult.result;
        }
        // Mirror of bd09ToWgs84_net: WGS-84 goes to GCJ-02 first, then to BD-09.
        SimpleLatLng gcj02 = wgs84ToGcj02_net(lat, lng);
        SimpleLatLng bd09 = gcj02ToBd09_net(gcj02.getLatitude(), gcj02.getLongitude());
        return bd09;
    }
}
