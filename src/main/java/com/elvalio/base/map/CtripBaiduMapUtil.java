/*
 * Parses coordinate strings, converts coordinates between the systems a CtripLatLng can be tagged
 * with and Baidu map coordinates, places icon or view markers on a BaiduMap, moves the map, and
 * turns lengths into degree spans. Most methods first pass their arguments to PatchProxy with the
 * shared static changeQuickRedirect and, when it reports the call as supported, return its result
 * instead of running their own body. Marker placement, map centring and distance all go through
 * convertCtripLatLngToBaidu, which picks a conversion from the point's mCTLatLngType, so the map
 * and the distance routine get Baidu coordinates.
 */
package com.elvalio.base.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.map.CtripLatLng;
import ctrip.foundation.util.StringUtil;

public class CtripBaiduMapUtil {

    /**
     * 地球半径
     */
    private static final double EARTH_R = 6378137.0;

    /**
     * Redirect consulted by every method here except calcLatitudeAtLongituide, degreesToRadian and
     * logMarkerAdd; each passes its own arguments, parameter types and a per-method integer.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Only NumberFormatException is caught, so non-numeric text such as "abc" is printed and gives
     * null rather than throwing.
     */
    public static CtripLatLng convertStringToLatLng(String latStr, String lngStr){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{latStr, lngStr}, null, changeQuickRedirect, true, 4439, new Class[]{String.class, String.class});
        if(proxyResult.isSupported){
            return (CtripLatLng) proxyResult.result;
        }try {
            return new CtripLatLng(Double.valueOf(latStr), Double.valueOf(lngStr));
        } catch (NumberFormatException e){
            e.printStackTrace();
        } return null;
    }

    /**
     * Takes one "lat|lng" string; for example "31.2|121.4" splits on the literal pipe into two
     * parts and gives (31.2, 121.4), while "31.2" or "1|2|3" give null.
     */
    public static CtripLatLng convertStringToLatLng(String latStr){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{latStr}, null, changeQuickRedirect, true, 4440, new Class[]{String.class});
        if(proxyResult.isSupported){
            return (CtripLatLng) proxyResult.result;
        }if(TextUtils.isEmpty(latStr)){
            return null;
        } else {
            String[] split = latStr.split("\\|");
            // String.split drops trailing empty parts, so "31.2|121.4|" still has two parts and is
            // accepted.
            if(split.length != 2){
                return null;
            } try {
                return new CtripLatLng(Double.valueOf(split[0]), Double.valueOf(split[1]));
            }catch (Exception e){
                e.printStackTrace();
            } return null;
        }

    }

    /**
     * Returns null if the map or point is missing, or if the converted position or the icon loaded
     * from the drawable resource is null; otherwise the added overlay is wrapped in a CtripMarker.
     */
    public static CtripMarker addNormalMarkerByAnchor(BaiduMap baiduMap, CtripLatLng ctLatlng, int drawableRes, float anchorX, float anchorY, Bundle bundle) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{baiduMap, ctLatlng, Integer.valueOf(drawableRes), Float.valueOf(anchorX), Float.valueOf(anchorY), bundle}, null, changeQuickRedirect, true, 4444, new Class[]{BaiduMap.class, CtripLatLng.class, Integer.TYPE, Float.TYPE, Float.TYPE, Bundle.class});
        if(proxyResult.isSupported){
            return (CtripMarker) proxyResult.result;
        }if(baiduMap == null || ctLatlng == null){
            return null;
        } else {
            com.baidu.mapapi.model.LatLng position = convertCtripLatLngToBaidu(ctLatlng);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(drawableRes);
            if (icon == null || position == null) {
                return null;
            }
            // Anchor values are fractions of the icon size, so (0.5, 1.0) puts the bottom centre
            // of the icon on the position.
            MarkerOptions overlayOption = new MarkerOptions()
                    .position(position)
                    .icon(icon)
                    .anchor(anchorX, anchorY);

            if (bundle != null) {
                overlayOption.extraInfo(bundle);
            }

            Marker marker = (Marker) baiduMap.addOverlay(overlayOption);
            logMarkerAdd("");
            return new CtripMarker(marker);
        }
    }

    /**
     * Same flow as addNormalMarkerByAnchor, but the icon is rendered from the given View instead
     * of a drawable resource.
     */
    public static CtripMarker addSpecialMarkerByAnchor(BaiduMap baiduMap, CtripLatLng ctLatlng, View customerViewBitmap,
                                                       float anchorX, float anchorY, Bundle bundle) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{baiduMap, ctLatlng, customerViewBitmap, Float.valueOf(anchorX), Float.valueOf(anchorY), bundle}, null, changeQuickRedirect, true, 4445, new Class[]{BaiduMap.class, CtripLatLng.class, View.class, Float.TYPE, Float.TYPE, Bundle.class});
        if(proxyResult.isSupported){
            return (CtripMarker) proxyResult.result;
        }if(baiduMap == null || ctLatlng == null){
            return null;
        } else {
            com.baidu.mapapi.model.LatLng position = convertCtripLatLngToBaidu(ctLatlng);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(customerViewBitmap);
            if (icon == null || position == null) {
                return null;
            }
            MarkerOptions overlayOption = new MarkerOptions()
                    .position(position)
                    .icon(icon)
                    .anchor(anchorX, anchorY);
            if (bundle != null) {
                overlayOption.extraInfo(bundle);
            }
            Marker marker = (Marker) baiduMap.addOverlay(overlayOption);
            logMarkerAdd("");
            return new CtripMarker(marker);
        }
    }

    /**
     * Moves the map status by one pixel in x and in y, which makes the map apply a new status; a
     * null map is ignored.
     */
    public static void refreshMap(BaiduMap baiduMap){
        if(PatchProxy.proxy(new Object[]{baiduMap}, null, changeQuickRedirect, true, 4441, new Class[]{BaiduMap.class}).isSupported){
            return;
        }
        if(baiduMap != null){
            baiduMap.setMapStatus(MapStatusUpdateFactory.scrollBy(1, 1));
        }
    }

    /**
     * Centres the map on the marker's position after converting it to Baidu coordinates; zoom and
     * other status values are left as they are.
     */
    public static void updateMapStatus(BaiduMap baiduMap, CtripMarker marker){
        if(PatchProxy.proxy(new Object[]{baiduMap, marker}, null, changeQuickRedirect, true, 4443, new Class[]{BaiduMap.class, CtripMarker.class}).isSupported){
            return;
        }
        if(baiduMap != null && marker != null){
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(convertCtripLatLngToBaidu(marker.getPosition())));
        }
    }

    /**
     * 通过拉伸幅度计算经度差
     * @param latitude 纬度
     * @param deltaPX x方向长度(单位像素)
     * @return 在经度的差值
     */
    public static  double calcLongitudeAtLatitude(double latitude, double deltaPX) {
        // Divides by the circumference of the circle of latitude, since sin(90 - |lat|) equals
        // cos(lat); at latitude 60 a deltaPX of 1000 gives 180000 / (0.5 * pi * 6378137), about
        // 0.01797 degrees.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{Double.valueOf(latitude), Double.valueOf(deltaPX)}, null, changeQuickRedirect, true, 4442, new Class[]{Double.TYPE, Double.TYPE});
        if(proxyResult.isSupported){
            return ((Double) proxyResult.result).doubleValue();
        } double deltaPi = 180;
        // At latitude 90 or -90 the sine is zero, so the result is infinite.
        return deltaPX * deltaPi / (Math.sin(degreesToRadian(90 - Math.abs(latitude))) * (Math.PI * EARTH_R)) ;
    }

    /**
     * 通过拉伸幅度计算纬度差
     * @param deltaPY y方向长度
     */
    public static double calcLatitudeAtLongituide(double latitude, double deltaPY){
        // No latitude term is used, and no redirect check is made; a deltaPY of 1000 gives 180000
        // / (pi * 6378137), about 0.00898 degrees.
        double deltaPi = 180;
        return deltaPY * deltaPi / (Math.PI * EARTH_R);
    }

    /**
     * 角度转弧度
     */
    private static double degreesToRadian(double degrees) {
        // For example 90 degrees gives pi / 2.
        return degrees * Math.PI / 180;
    }


    /**
     * A point already tagged BAIDU is copied unchanged; any other type is run through
     * CoordinateConverter as a COMMON source.
     */
    public static LatLng convertAmapToBaidu(CtripLatLng latLng){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{latLng}, null, changeQuickRedirect, true, 4432, new Class[]{CtripLatLng.class});
        if(proxyResult.isSupported){
            return (LatLng) proxyResult.result;
        }if(latLng == null){
            return null;
        } if(latLng.mCTLatLngType == CtripLatLng.CTLatLngType.BAIDU){
            return new LatLng(latLng.latitude, latLng.longitude);
        } else {

            com.baidu.mapapi.model.LatLng sourceLatLng = new com.baidu.mapapi.model.LatLng(latLng.latitude, latLng.longitude);
            CoordinateConverter coordinateConverter = new CoordinateConverter();
            coordinateConverter.from(CoordinateConverter.CoordType.COMMON);
            coordinateConverter.coord(sourceLatLng);
            return coordinateConverter.convert();
        }
    }

    /**
     * Skips conversion based on the isBaiduLatLng flag, not on mCTLatLngType, and otherwise
     * converts from a GPS source.
     */
    public static LatLng convertGPSToBaidu(CtripLatLng latLng){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{latLng}, null, changeQuickRedirect, true, 4433, new Class[]{CtripLatLng.class});
        if(proxyResult.isSupported){
            return (LatLng) proxyResult.result;
        }if(latLng == null){
            return null;
        } if(latLng.isBaiduLatLng){
            return new LatLng(latLng.latitude, latLng.longitude);
        } else {

            com.baidu.mapapi.model.LatLng sourceLatLng = new com.baidu.mapapi.model.LatLng(latLng.latitude, latLng.longitude);
            CoordinateConverter coordinateConverter = new CoordinateConverter();
            coordinateConverter.from(CoordinateConverter.CoordType.GPS);
            coordinateConverter.coord(sourceLatLng);
            return coordinateConverter.convert();
        }
    }

    /**
     * Picks the conversion by type: COMMON goes to convertAmapToBaidu, GPS to convertGPSToBaidu,
     * and every other type is copied into a Baidu LatLng with no change.
     */
    public static LatLng convertCtripLatLngToBaidu(CtripLatLng latLng){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{latLng}, null, changeQuickRedirect, true, 4431, new Class[]{CtripLatLng.class});
        if(proxyResult.isSupported){
            return (LatLng) proxyResult.result;
        }if(latLng == null){
            return null;
        } if(latLng.mCTLatLngType == CtripLatLng.CTLatLngType.COMMON){
            return convertAmapToBaidu(latLng);
        } else {

            if(latLng.mCTLatLngType == CtripLatLng.CTLatLngType.GPS){
                return convertGPSToBaidu(latLng);
            } else {
                com.baidu.mapapi.model.LatLng baiduLatLng = new com.baidu.mapapi.model.LatLng(latLng.latitude, latLng.longitude);
                return baiduLatLng;
            }
        }
    }

    public static CtripLatLng convertAmapStrLatLngToBaidu(String lat, String lng){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lat, lng}, null, changeQuickRedirect, true, 4435, new Class[]{String.class, String.class});
        if(proxyResult.isSupported){
            return (CtripLatLng) proxyResult.result;
        }return convertAmapDoubleLatLngToBaidu(StringUtil.toDouble(lat), StringUtil.toDouble(lng));
    }

    /**
     * Returns latitude at index 0 and longitude at index 1 as String.valueOf text, so a converted
     * latitude of 31.2 becomes "31.2".
     */
    public static String[] convertAmapStrLatLngToBaiduArray(String lat, String lng){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lat, lng}, null, changeQuickRedirect, true, 4434, new Class[]{String.class, String.class});
        if(proxyResult.isSupported){
            return (String[]) proxyResult.result;
        }CtripLatLng baiduLatLng = convertAmapStrLatLngToBaidu(lat, lng);
        String[] array = new String[2];
        array[0] = String.valueOf(baiduLatLng.latitude);
        array[1] = String.valueOf(baiduLatLng.longitude);
        return array;
    }

    /**
     * The Double arguments are unboxed when the source LatLng is built, and the converted point is
     * put into a CtripLatLng through its three-argument constructor.
     */
    public static CtripLatLng convertAmapDoubleLatLngToBaidu(Double lat, Double lng){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lat, lng}, null, changeQuickRedirect, true, 4436, new Class[]{Double.class, Double.class});
        if(proxyResult.isSupported){
            return (CtripLatLng) proxyResult.result;
        }LatLng sourceLatLng = new LatLng(lat, lng);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourceLatLng);
        com.baidu.mapapi.model.LatLng narmalLatLng = converter.convert();
        CtripLatLng result=new CtripLatLng(narmalLatLng.latitude,narmalLatLng.longitude,true);
        return result;
    }

    /**
     * Pi scaled by 3000 / 180; used only inside the sine and cosine correction terms of
     * convertBaiduToAmap.
     */
    static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * 将百度转换为GCJ02
     * @param ctLatlng 百度坐标
     * @return GCJ02坐标
     */
    public static CtripLatLng convertBaiduToAmap(LatLng ctLatlng) {
        // Shifts the point by fixed offsets, turns it into a radius z and an angle theta, each
        // reduced by a small sinusoidal term, then rebuilds longitude and latitude from that polar
        // form.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctLatlng}, null, changeQuickRedirect, true, 4437, new Class[]{LatLng.class});
        if(proxyResult.isSupported){
            return (CtripLatLng) proxyResult.result;
        }double x = ctLatlng.longitude - 0.0065, y = ctLatlng.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        // Built with the two-argument constructor, so the result carries whatever type that
        // constructor sets.
        return new CtripLatLng(gg_lat, gg_lng);
    }

    /**
     * 计算在百度地图上两点之间的距离
     * @param start 起点
     * @param end 终点
     * @return 返回的距离是米单位
     */
    public static double getDistance(CtripLatLng start, CtripLatLng end){
        // Converts both ends with convertCtripLatLngToBaidu before measuring, so points tagged
        // with different coordinate types are compared in one system.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{start, end}, null, changeQuickRedirect, true, 4438, new Class[]{CtripLatLng.class, CtripLatLng.class});
        if(proxyResult.isSupported){
            return ((Double) proxyResult.result).doubleValue();
        }LatLng startBaiduLatlng = convertCtripLatLngToBaidu(start);
        LatLng endBaiduLatlng = convertCtripLatLngToBaidu(end);
        return DistanceUtil.getDistance(startBaiduLatlng, endBaiduLatlng);
    }

    /**
     * Called with an empty page id after each marker is added; the body does nothing.
     */
    public static void logMarkerAdd(String pageId){
    }
}
