/*
 * Adapts a navigation start or end point, a CTMapNavigationLatLng tagged with a coordinate-type
 * string, to the coordinate system a chosen map app expects. convertLatLngAdapterMapType picks one
 * of three adapters by NavigationMapType. Each adapter builds a CTCoordinate2D through
 * createCTCoordinate2DFroMapLatLng for CTLocationUtil region checks, then either calls a
 * GeoConvertCore conversion or passes the point through, depending on input type and region. Type
 * strings are matched by isBD09, isGCJ02 and isWGS84. An unmatched type makes an adapter return
 * null, and the dispatcher then falls back to the raw coordinates.
 */
package ctrip.android.map.navigation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.navigation.model.CTMapNavigationLatLng;
import ctrip.android.map.navigation.type.NavigationMapType;

public class GeoConvertCoreFroNavigation {

    /**
     * Same redirect pattern as GeoConvertCore: a supported PatchProxy result replaces the body of
     * each method here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    GeoConvertCoreFroNavigation() {
    }

    /**
     * 将起终点坐标转成 CTCoordinate2D，BD09 转化成 WGS 84
     * @param latLng
     * @return
     */
    static CTCoordinate2D createCTCoordinate2DFroMapLatLng(CTMapNavigationLatLng latLng
    ) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{latLng}, null, changeQuickRedirect, true, 12229, new Class[]{CTMapNavigationLatLng.class});
        if (proxyResult.isSupported) {
            return (CTCoordinate2D) proxyResult.result;
        }
        if (latLng == null) {
            return null;
        }
        // CTCoordinate2D is built longitude first, the reverse of SimpleLatLng. BD09 input is
        // replaced by its WGS-84 conversion, so later region checks see WGS-84 values.
        CTCoordinate2D coord2D = new CTCoordinate2D(latLng.getLongitude(), latLng.getLatitude());
        // BD09 转成 WGS-84
        if (isBD09(latLng.getCoordinateType())) {
            SimpleLatLng xy = GeoConvertCore.bd09ToWgs84_net(latLng.getLatitude(), latLng.getLongitude());
            // 再次设置
            coord2D = new CTCoordinate2D(xy.getLongitude(), xy.getLatitude());
            coord2D.setCoordinateType(CTCoordinateType.WGS84);
        }
        // The type checks are independent ifs, but a string can equal at most one of the three
        // literals, so at most one tag is set; for any other type setCoordinateType is never
        // called here.
        if (isGCJ02(latLng.getCoordinateType())) {
            coord2D.setCoordinateType(CTCoordinateType.GCJ02);
        }
        if (isWGS84(latLng.getCoordinateType())) {
            coord2D.setCoordinateType(CTCoordinateType.WGS84);
        }
        return coord2D;
    }


    /**
     * 将起终点的经纬度转换成各地图的类型
     *
     * @param startPoint
     * @param mapType
     * @return
     */
    static SimpleLatLng convertLatLngAdapterMapType(CTMapNavigationLatLng startPoint,
                                                          NavigationMapType mapType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{startPoint, mapType}, null, changeQuickRedirect, true, 12225, new Class[]{CTMapNavigationLatLng.class, NavigationMapType.class});
        if (proxyResult.isSupported) {
            return (SimpleLatLng) proxyResult.result;
        }
        // Null input is the only case that returns null; every other path ends with a non-null
        // point.
        if (startPoint == null) {
            return null;
        }
        SimpleLatLng xy = null;
        // 百度
        if (mapType == NavigationMapType.BAIDU) {
            xy = adapterBaiduMapByGeoType(startPoint);
        }
        // 高德、腾讯
        if ((mapType == NavigationMapType.GAODE) || (mapType == NavigationMapType.TENCENT)) {
            xy = adapterGDAndTXMapByGeoType(startPoint);
        }
        // Only BAIDU, GAODE, TENCENT and GOOGLE select an adapter; any other value, including
        // null, leaves xy null.
        if (mapType == NavigationMapType.GOOGLE) {
            xy = adapterGoogleMapByGeoType(startPoint);
        }
        // Example: a point typed "BD-09" matches none of BD09, GCJ02 or WGS84, so its adapter
        // returns null and the raw latitude and longitude go to the map unchanged.
        if (xy == null) {
            // 如果解析失败，直接传入原始值，由地图自身处理
            xy = new SimpleLatLng(startPoint.getLatitude(), startPoint.getLongitude());
        }
        return xy;
    }

    /**
     * 百度地图，适配百度地图 根据传入的坐标系
     * 将起终点经纬度适配成 百度地图
     * @param point
     */
    private static SimpleLatLng adapterBaiduMapByGeoType(CTMapNavigationLatLng point) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{point}, null, changeQuickRedirect, true, 12226, new Class[]{CTMapNavigationLatLng.class});
        if (proxyResult.isSupported) {
            return (SimpleLatLng) proxyResult.result;
        }
        if (point == null) {
            return null;
        }
        SimpleLatLng retXY = null;
        String coordinateType = point.getCoordinateType();
        CTCoordinate2D coordinate2D = createCTCoordinate2DFroMapLatLng(point);
        if (isBD09(coordinateType)) {
            // BD09 is returned as given, without any region check.
            retXY = new SimpleLatLng(point.getLatitude(), point.getLongitude());
        } else {
            // 是否国内地址
            boolean isDemostic = CTLocationUtil.isDemosticLocation(coordinate2D);
            // Inside the area isDemosticLocation accepts, GCJ02 and WGS84 inputs are converted to
            // BD-09; outside it they pass through. Any other type leaves retXY null, which the
            // dispatcher turns into the raw point.
            if (isGCJ02(coordinateType)) {
                // 国内
                if (isDemostic) {
                    // 跟 wgs 84不一样，以 bd09 为主
                    retXY = GeoConvertCore.gcj02ToBd09_net(point.getLatitude(), point.getLongitude());
                } else {
                    retXY = new SimpleLatLng(point.getLatitude(), point.getLongitude());
                }
            } else if (isWGS84(coordinateType)) {
                if (isDemostic) {
                    // google ggs-84 国内
                    retXY = GeoConvertCore.wgs84ToBd09_net(point.getLatitude(), point.getLongitude());
                } else {
                    // 不变
                    retXY = new SimpleLatLng(point.getLatitude(), point.getLongitude());
                }
            }
        }
        return retXY;
    }

    /**
     * 谷歌地图，根据传入的坐标系
     * 将起终点经纬度适配成 谷歌地图
     * @param point
     */
    private static SimpleLatLng adapterGoogleMapByGeoType(CTMapNavigationLatLng point) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{point}, null, changeQuickRedirect, true, 12228, new Class[]{CTMapNavigationLatLng.class});
        if (proxyResult.isSupported) {
            return (SimpleLatLng) proxyResult.result;
        }
        if (point == null) {
            return null;
        }
        String coordinateType = point.getCoordinateType();
        CTCoordinate2D coordinate2D = createCTCoordinate2DFroMapLatLng(point);
        // Both region flags come from the CTCoordinate2D, so BD09 input is classified by its
        // WGS-84 conversion. Together they give three regions: mainland, domestic but not
        // mainland, and neither.
        boolean isDemostic = CTLocationUtil.isDemosticLocation(coordinate2D);
        boolean isMainLand = CTLocationUtil.isMainlandLocation(coordinate2D);
        SimpleLatLng retXY = null;
        // BD09 input: mainland points become GCJ-02, domestic non-mainland points become WGS-84,
        // and points anywhere else are returned unconverted.
        if (isBD09(coordinateType)) {
            //判断坐标系，转成GoogleMap 能接受的坐标系
            if (isMainLand) {
                retXY = GeoConvertCore.bd09ToGcj02_net(point.getLatitude(), point.getLongitude());
            } else {
                if (!isMainLand && isDemostic) {
                    retXY = GeoConvertCore.bd09ToWgs84_net(point.getLatitude(), point.getLongitude());
                } else {
                    retXY = new SimpleLatLng(point.getLatitude(), point.getLongitude());
                }
            }
        } else {
            // GCJ02 input stays as is on the mainland and overseas and is converted to WGS-84 only
            // for domestic non-mainland points. WGS84 input is converted to GCJ-02 only on the
            // mainland. Any other type leaves retXY null.
            if (isGCJ02(coordinateType)) {
                //火星
                if (isMainLand) {
                    //国内
                    retXY = new SimpleLatLng(point.getLatitude(), point.getLongitude());
                } else {
                    //  非大陆
                    if (!isMainLand && isDemostic) {
                        // 国内非大陆，台湾等
                        retXY = GeoConvertCore.gcj02ToWgs84_net(point.getLatitude(), point.getLongitude());
                    } else {
                        // 海外
                        retXY = new SimpleLatLng(point.getLatitude(), point.getLongitude());
                    }
                }
            } else if (isWGS84(coordinateType)) {
                //谷歌 chushi
                if (isMainLand) {
                    // google ggs-84 国内 => gcj-02
                    retXY = GeoConvertCore.wgs84ToGcj02_net(point.getLatitude(), point.getLongitude());
                } else {
                    // 国外不变
                    retXY = new SimpleLatLng(point.getLatitude(), point.getLongitude());
                }
            }
        }
        return retXY;
    }

    /**
     * 高德地图，适配高德地图，腾讯地图 根据传入的坐标系
     * 将起终点经纬度适配成 高德地图
     * @param point
     */
    private static SimpleLatLng adapterGDAndTXMapByGeoType(CTMapNavigationLatLng point) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{point}, null, changeQuickRedirect, true, 12227, new Class[]{CTMapNavigationLatLng.class});
        if (proxyResult.isSupported) {
            return (SimpleLatLng) proxyResult.result;
        }
        if (point == null) {
            return null;
        }
        String coordinateType = point.getCoordinateType();
        CTCoordinate2D coordinate2D = createCTCoordinate2DFroMapLatLng(point);
        // 是否台湾地址
        boolean isTaiwan = CTLocationUtil.isTaiwanLocation(coordinate2D);
        // 是否国内
        boolean isDemostic = false;
        // After the following if/else, isDemostic is true when the point is in Taiwan or passes
        // isDemosticLocation, and false only when both fail, so from there on it means
        // domestic-or-Taiwan.
        if (CTLocationUtil.isDemosticLocation(coordinate2D)) {
            isDemostic = true;
        }
        // 等于海外
        if (!isTaiwan && !isDemostic) {
            isDemostic = false;
        } else {
            isDemostic = true;
        }
        SimpleLatLng retXY = null;
        // BD09 input: Taiwan points become WGS-84, other domestic points become GCJ-02, and
        // overseas points are returned unconverted.
        if (isBD09(coordinateType)) {
            if (isTaiwan) {
                retXY = GeoConvertCore.bd09ToWgs84_net(point.getLatitude(), point.getLongitude());
            } else {
                if (!isTaiwan && isDemostic) {
                    retXY = GeoConvertCore.bd09ToGcj02_net(point.getLatitude(), point.getLongitude());
                } else {
                    retXY = new SimpleLatLng(point.getLatitude(), point.getLongitude());
                }
            }
        } else {
            // GCJ02 input is converted to WGS-84 only in Taiwan; domestic and overseas points pass
            // through.
            if (isGCJ02(coordinateType)) {
                if (isTaiwan) {
                    // gcj02 to wgs84
                    retXY = GeoConvertCore.gcj02ToWgs84_net(point.getLatitude(), point.getLongitude());
                } else {
                    // 火星 国内+海外
                    retXY = new SimpleLatLng(point.getLatitude(), point.getLongitude());
                }
            } else if (isWGS84(coordinateType)) {
                // google ggs-84 台湾
                // 台湾 海外 不变
                if (isTaiwan || !isDemostic) {
                    // Taiwan and overseas WGS-84 points pass through; only the remaining domestic
                    // ones go through wgs84ToGcj02_net. Any other type leaves retXY null.
                    retXY = new SimpleLatLng(point.getLatitude(), point.getLongitude());
                } else {
                    // 国内 => gcj-02 腾讯
                    retXY = GeoConvertCore.wgs84ToGcj02_net(point.getLatitude(), point.getLongitude());

                }
            }
        }
        return retXY;
    }

    /**
     * The three type tests compare with equalsIgnoreCase against fixed literals. So "bd09" matches
     * BD09 while "BD-09" does not, and a null type matches none because equalsIgnoreCase returns
     * false for null.
     */
    static boolean isBD09(String coordinateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{coordinateType}, null, changeQuickRedirect, true, 12230, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return "BD09".equalsIgnoreCase(coordinateType);
    }

    static boolean isGCJ02(String coordinateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{coordinateType}, null, changeQuickRedirect, true, 12231, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return "GCJ02".equalsIgnoreCase(coordinateType);
    }

    static boolean isWGS84(String coordinateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{coordinateType}, null, changeQuickRedirect, true, 12232, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return "WGS84".equalsIgnoreCase(coordinateType);
    }
}
