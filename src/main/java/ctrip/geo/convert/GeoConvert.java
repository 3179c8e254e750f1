/*
 * Converts latitude and longitude between WGS-84, GCJ-02 and BD-09, starting either from a known
 * coordinate type or from the map a point came from. convertByMap checks the input, works out the
 * source type from the map and the area through getLatLngTypeFromMap, and then calls
 * convertByGeoPoint. That method checks the input again and picks one private converter for the
 * pair. BD-09 is reached only through GCJ-02, so the WGS-84 and BD-09 paths chain two steps. Each
 * method first offers the call to PatchProxy and returns the proxy's result when isSupported is
 * set. Points classed as OVERSEA are never transformed.
 */
package ctrip.geo.convert;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 提供不同坐标类型及地图源之间的经纬度转换功能
 */
public class GeoConvert {
    /**
     * Equal to pi × 3000 / 180, about 52.36; the BD-09 converters multiply a coordinate in degrees
     * by it inside sin and cos to produce the small ripple terms.
     */
    static double x_pi = Math.PI * 3000.0 / 180;
    static double pi = Math.PI;
    static double a = 6378245.0;    //长半轴
    static double ee = 0.00669342162296594323;    //第一偏心率平方
    /**
     * Every PatchProxy.proxy call in this class reads this field; when the proxy reports no
     * support, the method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * 【百度地图】坐标系 (BD-09) 与 【国测局】坐标系 (GCJ-02) 的转换
     * 即 百度 转 谷歌、高德
     */
    private static GeoPoint bd09ToGcj02_net(double lat, double lon) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(lat), new Double(lon)}, null, changeQuickRedirect, true, 43570, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return (GeoPoint) proxyResult.result;
        }
        // Reverses gcj02ToBd09_net in the opposite order: the 0.0065 and 0.006 shifts come off
        // first, then the radius and angle ripples are subtracted from the polar form of (x, y).
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new GeoPoint(gg_lat, gg_lng, GeoType.GCJ02);
    }

    /**
     * 【百度地图】坐标系 (BD-09) 与 【GPS】坐标系 (WGS-84) 的转换
     * 即BD-09 转 WGS-84
     */
    private static GeoPoint bd09ToWgs84_net(double lat, double lon) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(lat), new Double(lon)}, null, changeQuickRedirect, true, 43574, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return (GeoPoint) proxyResult.result;
        }
        // There is no direct formula here, so the BD-09 point is first brought to GCJ-02 and that
        // intermediate point goes through gcj02ToWgs84_net.
        GeoPoint gcj = bd09ToGcj02_net(lat, lon);
        return gcj02ToWgs84_net(gcj.latitude, gcj.longitude);
    }

    /**
     * 不同坐标系之间的经纬度转换
     *
     * @param lat        待转换纬度
     * @param lon        待转换经度
     * @param fromGeoType 待转换经纬度类型
     * @param toGeoType   目标坐标系
     * @return 返回 ConvertResult ，详见 ConvertResult
     */
    public static ConvertResult convertByGeoPoint(double lat, double lon, GeoType fromGeoType, GeoType toGeoType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(lat), new Double(lon), fromGeoType, toGeoType}, null, changeQuickRedirect, true, 43568, new Class[]{Double.TYPE, Double.TYPE, GeoType.class, GeoType.class});
        if (proxyResult.isSupported) {
            return (ConvertResult) proxyResult.result;
        }
        // Each return path below sets both fields before it returns.
        ConvertResult result = new ConvertResult();
        //判断原经纬度是否有效
        GeoType geoType = GeoType.UNKNOWN;
        // A point tagged UNKNOWN carries only the coordinates into the validity check. This check
        // runs before the type check, so bad coordinates combined with a null type still report
        // ERROR_INVALIDATE_GEOPOINT.
        if (!GeoUtil.isValidGeoPoint(new GeoPoint(lat, lon, geoType))) {
            result.geoPoint = null;
            result.result = ConvertResult.Result.ERROR_INVALIDATE_GEOPOINT;
            return result;
        }
        // A null or UNKNOWN type on either side is rejected, and geoPoint is left null.
        if (fromGeoType == null || toGeoType == null || toGeoType == geoType || fromGeoType == geoType) {
            result.geoPoint = null;
            result.result = ConvertResult.Result.ERROR_INVALIDATE_INPUT_TYPE;
            return result;
        }
        //先判断是否为海外区域
        if (GeoUtil.getAreaType(lat, lon) == AreaType.OVERSEA) {
            // The overseas return comes before the same-type shortcut. For example, an overseas
            // point asked to go from BD09 to BD09 comes back tagged WGS84 with
            // WARNING_INCORRECT_TARGET_GEOTYPE; only a WGS84 target gives SUCCESS.
            result.geoPoint = new GeoPoint(lat, lon, GeoType.WGS84);
            result.result = ConvertResult.Result.SUCCESS;
            //海外坐标按WGS84返回，目标类型为非WGS84类型时给出警告提示
            if (toGeoType != GeoType.WGS84)
                result.result = ConvertResult.Result.WARNING_INCORRECT_TARGET_GEOTYPE;
            return result;
        }
        //转换类型一致，直接返回
        if (fromGeoType == toGeoType) {
            // When source and target match, the coordinates are copied as they are. For example,
            // (31.2, 121.5) from GCJ02 to GCJ02 returns the same numbers tagged GCJ02 with
            // SUCCESS.
            result.geoPoint = new GeoPoint(lat, lon, toGeoType);
            result.result = ConvertResult.Result.SUCCESS;
            return result;
        }
        // From here the two types differ and neither is null or UNKNOWN. A GCJ02 source goes to
        // BD09 when asked, and any other target goes to WGS-84. A BD09 source goes to GCJ02, else
        // to WGS-84. Any other source is converted as WGS-84: to GCJ-02 when asked, else to BD-09.
        result.result = ConvertResult.Result.SUCCESS;
        if (fromGeoType == GeoType.GCJ02) {
            if (toGeoType == GeoType.BD09)
                result.geoPoint = gcj02ToBd09_net(lat, lon);
            else
                result.geoPoint = gcj02ToWgs84_net(lat, lon);
        } else if (fromGeoType == GeoType.BD09) {
            if (toGeoType == GeoType.GCJ02) {
                result.geoPoint = bd09ToGcj02_net(lat, lon);
            } else
                result.geoPoint = bd09ToWgs84_net(lat, lon);
        } else {
            if (toGeoType == GeoType.GCJ02) {
                result.geoPoint = wgs84ToGcj02_net(lat, lon);
            } else
                result.geoPoint = wgs84ToBd09_net(lat, lon);
        }
        return result;
    }

    /**
     * 不同地图源间的经纬度转换
     *
     * @param lat     带转换的纬度
     * @param lon     待转换的经度
     * @param fromMap 源地图
     * @param toGeo   目标坐标系
     */
    public static ConvertResult convertByMap(double lat, double lon, MapType fromMap, GeoType toGeo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(lat), new Double(lon), fromMap, toGeo}, null, changeQuickRedirect, true, 43567, new Class[]{Double.TYPE, Double.TYPE, MapType.class, GeoType.class});
        if (proxyResult.isSupported) {
            return (ConvertResult) proxyResult.result;
        }
        // These checks repeat the ones in convertByGeoPoint so that bad input returns before the
        // map lookup; convertByGeoPoint then runs them again on the same coordinates.
        ConvertResult result = new ConvertResult();
        GeoType unknownType = GeoType.UNKNOWN;
        GeoPoint fromPoint = new GeoPoint(lat, lon, unknownType);
        //判断原经纬度是否有效
        if (!GeoUtil.isValidGeoPoint(fromPoint)) {
            result.geoPoint = null;
            result.result = ConvertResult.Result.ERROR_INVALIDATE_GEOPOINT;
            return result;
        }
        // Only toGeo is compared with UNKNOWN, because the source type comes from
        // getLatLngTypeFromMap, which only returns BD09, GCJ02 or WGS84.
        if (fromMap == null || toGeo == null || toGeo == unknownType) {
            result.geoPoint = null;
            result.result = ConvertResult.Result.ERROR_INVALIDATE_INPUT_TYPE;
            return result;
        }
        //先判断是否为海外区域
        if (GeoUtil.getAreaType(lat, lon) == AreaType.OVERSEA) {
            result.geoPoint = new GeoPoint(lat, lon, GeoType.WGS84);
            result.result = ConvertResult.Result.SUCCESS;
            //海外坐标按WGS84返回，目标类型为非WGS84类型时给出警告提示
            if (toGeo != GeoType.WGS84)
                result.result = ConvertResult.Result.WARNING_INCORRECT_TARGET_GEOTYPE;
            return result;
        }
        // Example: a Baidu point outside the overseas area resolves to BD09, so asking for GCJ02
        // goes through bd09ToGcj02_net.
        GeoType fromGeo = getLatLngTypeFromMap(fromPoint, fromMap);
        return convertByGeoPoint(lat, lon, fromGeo, toGeo);
    }

    /**
     * 【国测局】坐标系 (GCJ-02) 与 【百度地图】坐标系 (BD-09) 的转换
     * 即 谷歌、高德 转 百度
     *
     * @param lat 纬度
     * @param lon 经度
     * @return 返回百度坐标系坐标
     */
    private static GeoPoint gcj02ToBd09_net(double lat, double lon) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(lat), new Double(lon)}, null, changeQuickRedirect, true, 43569, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return (GeoPoint) proxyResult.result;
        }
        // Treats (lon, lat) as a vector in polar form. The radius grows by 0.00002·sin(lat·x_pi)
        // and the angle by 0.000003·cos(lon·x_pi), and then the fixed 0.0065 and 0.006 shifts are
        // added. Traced at (0, 0): z is 0, so the output is exactly lat 0.006, lon 0.0065.
        double x = lon, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new GeoPoint(bd_lat, bd_lng, GeoType.BD09);
    }

    /**
     * 【国测局】坐标系 (GCJ-02) 与 【GPS】坐标系 (WGS-84) 的转换
     * 即 谷歌、高德 转 GPS
     *
     * @param lat 纬度
     * @param lon 经度
     * @return 返回GPS坐标系坐标
     */
    private static GeoPoint gcj02ToWgs84_net(double lat, double lon) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(lat), new Double(lon)}, null, changeQuickRedirect, true, 43572, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return (GeoPoint) proxyResult.result;
        }
        // The same shift by 35 and 105 degrees and the same polynomial offsets as
        // wgs84ToGcj02_net, evaluated here at the input point.
        double dLat = lat - 35.0;
        double dLon = lon - 105.0;
        double transformedLat = transformLat(dLon, dLat);
        double transformedLon = transformLng(dLon, dLat);

        // Turns the polynomial offsets into degrees. dLat is divided by the meridian radius of
        // curvature a(1−ee)/(1−ee·sin²φ)^1.5, and dLon by the parallel radius
        // a/√(1−ee·sin²φ)·cosφ, each times pi/180.
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (transformedLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (transformedLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);

        double mgLat = lat + dLat;
        double mgLon = lon + dLon;
        // Reflects the forward shift: lat·2 − mgLat is lat − (mgLat − lat). A round trip through
        // wgs84ToGcj02_net therefore differs from the start only by how much the offset changes
        // between the two points.
        return new GeoPoint(lat * 2 - mgLat, lon * 2 - mgLon, GeoType.WGS84);
    }


    /**
     * 根据地图类型，返回经纬度类型
     *
     * @param geoPoint 经纬度
     * @param mapType  地图类型
     */
    private static GeoType getLatLngTypeFromMap(GeoPoint geoPoint, MapType mapType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{geoPoint, mapType}, null, changeQuickRedirect, true, 43577, new Class[]{GeoPoint.class, MapType.class});
        if (proxyResult.isSupported) {
            return (GeoType) proxyResult.result;
        }
        // The area is checked first and the map second. Baidu maps to BD09 anywhere that is not
        // overseas. Amap maps to WGS84 in TAIWAN and to GCJ02 elsewhere. Any other map, including
        // null, maps to GCJ02 only in MAINLAND and to WGS84 otherwise. Overseas points map to
        // WGS84 for every map.
        AreaType areaType = GeoUtil.getAreaType(geoPoint.latitude, geoPoint.longitude);
        if (areaType != AreaType.OVERSEA) {
            if (mapType == MapType.Baidu)
                return GeoType.BD09;
            if (mapType == MapType.Amap) {
                if (areaType == AreaType.TAIWAN) {
                    return GeoType.WGS84;
                }
                return GeoType.GCJ02;
            }
            if (areaType == AreaType.MAINLAND)
                return GeoType.GCJ02;
            return GeoType.WGS84;
        }
        return GeoType.WGS84;
    }

    /**
     * Callers pass dLon as x and dLat as y, both measured from (105, 35). The result is a
     * polynomial base plus three sine series weighted by 2/3, and sqrt(|x|) keeps the base defined
     * for negative x. At x = 0, y = 0 every sine term is 0, so the result is −100.
     */
    private static double transformLat(double x, double y) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(x), new Double(y)}, null, changeQuickRedirect, true, 43575, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return ((Double) proxyResult.result).doubleValue();
        }
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Built like transformLat, but its sine series use x throughout, with amplitudes of 150 and
     * 300 in place of 160 and 320. At (0, 0) it returns 300.
     */
    private static double transformLng(double x, double y) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(x), new Double(y)}, null, changeQuickRedirect, true, 43576, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return ((Double) proxyResult.result).doubleValue();
        }
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0
                * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 【GPS】坐标系 (WGS-84) 与 【百度地图】坐标系 (BD-09) 的转换
     * 即GPS 转 百度
     *
     * @param lat 纬度
     * @param lon 经度
     */
    private static GeoPoint wgs84ToBd09_net(double lat, double lon) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(lat), new Double(lon)}, null, changeQuickRedirect, true, 43573, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return (GeoPoint) proxyResult.result;
        }
        // Chains the two steps through GCJ-02, in the opposite order to bd09ToWgs84_net.
        GeoPoint gcj = wgs84ToGcj02_net(lat, lon);
        return gcj02ToBd09_net(gcj.latitude, gcj.longitude);
    }

    /**
     * 【GPS】坐标系 (WGS-84) 与 【国测局】坐标系 (GCJ-02) 的转换
     * 即 GPS 转 谷歌、高德
     *
     * @param lat 纬度
     * @param lon 经度
     */
    private static GeoPoint wgs84ToGcj02_net(double lat, double lon) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(lat), new Double(lon)}, null, changeQuickRedirect, true, 43571, new Class[]{Double.TYPE, Double.TYPE});
        if (proxyResult.isSupported) {
            return (GeoPoint) proxyResult.result;
        }
        double dLat = lat - 35.0;
        double dLon = lon - 105.0;
        double transformedLat = transformLat(dLon, dLat);
        double transformedLon = transformLng(dLon, dLat);
        // This uses the same radius-of-curvature scaling as gcj02ToWgs84_net; cos(radLat) is the
        // divisor that widens dLon as latitude rises.
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (transformedLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (transformedLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        double mgLat = lat + dLat;
        double mgLon = lon + dLon;
        // The offsets are added directly, with no area check, so callers are expected to exclude
        // overseas points first, as convertByGeoPoint does.
        return new GeoPoint(mgLat, mgLon, GeoType.GCJ02);
    }
}
