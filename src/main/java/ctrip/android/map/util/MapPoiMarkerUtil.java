/*
 * Builds app-specific URIs that put a point marker in the Baidu, Gaode, Google or Tencent map
 * apps, then launches them. Each package-private open method calls its private URI builder, wraps
 * the result in an Intent and hands it to MapNavigationUtilV2.startThirdMapActivityWithFilter. In
 * a finally block it passes the URI and any caught error text to finallyLog, so every attempt is
 * logged whether or not it succeeded. Every builder except Baidu's first converts the coordinate
 * with latLngAdapterTargetMap for its target map; Baidu instead sends the original coordinate with
 * a coord_type.
 */
package ctrip.android.map.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.model.MapPoiMarkerModel;
import ctrip.android.map.model.MapType;

@Deprecated
public class MapPoiMarkerUtil {
    /**
     * Shared by every PatchProxy.proxy call in this class; each method passes it with its own
     * distinct integer.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * url编码
     * string:url
     */
    public static String URLEncodeForPoi(String str) {
        // If PatchProxy reports the call as supported, its result is returned and the body is
        // skipped; the same check opens every method in these files.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 12569, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // When the config switch is off, the string comes back unencoded, so callers cannot assume
        // the result is URL-encoded.
        if (!CTNavigationMCDConfigUtil.useURLEncode()) {
            return str;
        }
        return MapNavigationUtilV2.URLEncode(str);
    }

    /**
     * Records the outcome of one open attempt. The URI is always logged through logOpenMapUri,
     * even when it is null because building failed. A location error is logged as well, but only
     * when errorMessage is non-empty.
     */
    private static void finallyLog(String finallyKey, String url, String errorMessage) {
        if (PatchProxy.proxy(new Object[]{finallyKey, url, errorMessage}, null, changeQuickRedirect, true, 12562, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        MapNavigationUtilV2.logOpenMapUri(finallyKey, url, errorMessage);
        if (!TextUtils.isEmpty(errorMessage)) {
            MapNavigationUtilV2.logNavigateLocationError(finallyKey, errorMessage);
        }
    }
    //百度
    private static String getBaiduMapPoiUri(MapPoiMarkerModel model) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 12563, new Class[]{MapPoiMarkerModel.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        CtripMapLatLng latLng = model.getCtripMapLatLng();
        String title = model.addressTitleEncode();
        String content = model.contentEncode();
        // Throwing is how a missing value reaches openBaiduMapPoi, which turns the exception into
        // the logged error message.
        if (latLng == null || TextUtils.isEmpty(title)) {
            throw new Exception("latlng or title cannot be empty");
        }
        StringBuilder sb = new StringBuilder();
        String cooType;
        cooType = MapNavigationUtilV2.getBaiduCooType(latLng.getCoordinateType());
        sb.append("baidumap://map/marker?location=");
        sb.append(latLng.getLatitude())
                .append(",")
                .append(latLng.getLongitude())
                .append("&coord_type=")
                .append(cooType);
        if (!TextUtils.isEmpty(title)) sb.append("&title=").append(title);
        if (!TextUtils.isEmpty(content)) sb.append("&content=").append(content);
        sb.append("&traffic=on&src=andr.baidu.openAPIdemo");
        return sb.toString();
    }
    /**
     * Any Throwable from building or launching is caught, so the caller never receives an
     * exception. When the builder throws, uri is still null in the log.
     */
    static void openBaiduMapPoi(Context context, String source, MapPoiMarkerModel model) {
        if (PatchProxy.proxy(new Object[]{context, source, model}, null, changeQuickRedirect, true, 12558, new Class[]{Context.class, String.class, MapPoiMarkerModel.class}).isSupported) {
            return;
        }
        String uri = null;
        String errorMessage = null;
        try {
            uri = getBaiduMapPoiUri(model);
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            intent.addFlags(0);
            MapNavigationUtilV2.startThirdMapActivityWithFilter(context, intent, source, uri, "openBaiduMapPoi", true);
        } catch (Throwable t) {
            errorMessage = t.toString();
        } finally {
            finallyLog("openBaiduMapPoi", uri, errorMessage);
        }
    }


    //高德
    private static String getGDMapPoiUri(MapPoiMarkerModel model) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 12564, new Class[]{MapPoiMarkerModel.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        CtripMapLatLng latLng = model.getCtripMapLatLng();
        String address = model.addressTitleEncode();
        if (latLng == null) {
            throw new Exception("latlng cannot be empty");
        }
        latLng = MapNavigationUtilV2.latLngAdapterTargetMap(latLng, MapType.GAODE);
        double lat = latLng.getLatitude();
        double lon = latLng.getLongitude();
        StringBuilder sb = new StringBuilder();
        sb.append("androidamap://viewMap?sourceApplication=ctrip");
        sb.append("&poiname=").append(address != null ? address : "");
        sb.append("&lat=").append(lat);
        sb.append("&lon=").append(lon);
        sb.append("&dev=0");
        return sb.toString();
    }
    static void openGDMapPoi(Context context,String source, MapPoiMarkerModel model) {
        if (PatchProxy.proxy(new Object[]{context, source, model}, null, changeQuickRedirect, true, 12559, new Class[]{Context.class, String.class, MapPoiMarkerModel.class}).isSupported) {
            return;
        }
        String uri = null;
        String errorMessage = null;
        try {
            uri = getGDMapPoiUri(model);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Setting the package means the URI is offered only to that app, not to any other
            // handler of the scheme.
            intent.setPackage("com.autonavi.minimap");
            MapNavigationUtilV2.startThirdMapActivityWithFilter(context, intent, source, uri, "openGDMapPoi", true);
        } catch (Throwable t) {
            errorMessage = t.toString();
        } finally {
            finallyLog("openGDMapPoi", uri, errorMessage);
        }
    }

    //谷歌
    private static String getGooglePoiUri(MapPoiMarkerModel model) throws Exception{
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 12566, new Class[]{MapPoiMarkerModel.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Builds a geo: URI, using the coordinate converted for Google. A non-empty
        // Google-specific title replaces the general one. With a label the result is
        // geo:0,0?q=lat,lon(label); without one it is geo:lat,lon. Example: 31.2, 121.4 and label
        // A give geo:0,0?q=31.2,121.4(A).
        CtripMapLatLng latLng = model.getCtripMapLatLng();
        String address = model.addressTitleEncode();
        String googleAdress = model.googleAddressTitleEncode();
        if (latLng == null) {
            throw new Exception("latlng cannot be empty");
        }
        latLng = MapNavigationUtilV2.latLngAdapterTargetMap(latLng, MapType.GOOGLE);
        double lat = latLng.getLatitude();
        double lon = latLng.getLongitude();
        if (!TextUtils.isEmpty(googleAdress)) {
            address = googleAdress;
        }
        // google marker
        StringBuilder sb = new StringBuilder();
        sb.append("geo:");
        if (!TextUtils.isEmpty(address)) {
            // 有地址时使用 geo:0,0?q=纬度,经度(地址) 的形式
            sb.append("0,0");
            sb.append("?q=");
            sb.append(lat);
            sb.append(",");
            sb.append(lon);
            sb.append("(");
            sb.append(address);
            sb.append(")");
        } else {
            sb.append(lat);
            sb.append(",");
            sb.append(lon);
        }
        return sb.toString();
    }

    /**
     * 组装googlePoi请求地址Str
     *
     * @param latlng 地址为空时使用其坐标值
     */
    private static String getGooglePoiStr(CtripMapLatLng latlng, String name, String address, String googlePlaceId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{latlng, name, address, googlePlaceId}, null, changeQuickRedirect, true, 12568, new Class[]{CtripMapLatLng.class, String.class, String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Produces the part appended after api=1. The query is the address argument when it is
        // non-empty, otherwise "lat,lon" from latlng, prefixed with &query=. The place id is added
        // only when a query exists. Example: an empty address, latlng 31.2,121.4 and place id P
        // give &query=31.2,121.4&query_place_id=P. With neither an address nor latlng, null is
        // returned.
        String nameStr = null;
        if (!TextUtils.isEmpty(address)) nameStr = address;
        if (TextUtils.isEmpty(nameStr) && latlng != null) {//如果为空使用坐标
            nameStr = latlng.getLatitude() + "," + latlng.getLongitude();
        }
        if (!TextUtils.isEmpty(nameStr)) {
            nameStr = "&query=" + nameStr;
        }
        if (!TextUtils.isEmpty(nameStr) && !TextUtils.isEmpty(googlePlaceId)) {//必须同时满足
            nameStr += "&query_place_id=" + googlePlaceId;
        }
        return nameStr;
    }

    private static String getGooglePoiUriNew(MapPoiMarkerModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 12567, new Class[]{MapPoiMarkerModel.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Reached only from openGoogleMapPoi when the model has a place id. The third argument
        // passed to getGooglePoiStr is the URL-encoded Google title, and that is the value that
        // becomes the query. The coordinate is converted for Google first, so the coordinate
        // fallback uses the converted numbers.
        CtripMapLatLng latLng = model.getCtripMapLatLng();
        String address = model.addressTitleEncode();
        String googleAddress = MapNavigationUtilV2.URLEncode(model.getGoogleAddressTitle());

        latLng = MapNavigationUtilV2.latLngAdapterTargetMap(latLng, MapType.GOOGLE);

        String googlePoiStr = getGooglePoiStr(latLng, address, googleAddress, model.getGooglePlaceId());
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.google.com/maps/search/?api=1").append(googlePoiStr);
        return sb.toString();
    }

    static void openGoogleMapPoi(Context context, String source, MapPoiMarkerModel model) {
        if (PatchProxy.proxy(new Object[]{context, source, model}, null, changeQuickRedirect, true, 12561, new Class[]{Context.class, String.class, MapPoiMarkerModel.class}).isSupported) {
            return;
        }
        String uri = null;
        String errorMessage = null;
        try {
            // A non-empty place id selects the web search URL form; otherwise the geo: form is
            // built. Either form is sent with ACTION_VIEW to the Maps activity class named below.
            if (!TextUtils.isEmpty(model.getGooglePlaceId())) {
                uri = getGooglePoiUriNew(model);
            } else {
                uri = getGooglePoiUri(model);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            MapNavigationUtilV2.startThirdMapActivityWithFilter(context, intent, source, uri, "openGoogleMapPoi", true);
        } catch (Throwable t) {
            errorMessage = t.toString();
        } finally {
            finallyLog("openGoogleMapPoi", uri, errorMessage);
        }
    }

    //腾讯
    private static String getTencentPoiUri(MapPoiMarkerModel model) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 12565, new Class[]{MapPoiMarkerModel.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        CtripMapLatLng latLng = model.getCtripMapLatLng();
        String title = model.addressTitleEncode();
        String addr = model.contentEncode();
        if (latLng == null || TextUtils.isEmpty(title)) {
            throw new Exception("latlng or title cannot be empty");
        }
        latLng = MapNavigationUtilV2.latLngAdapterTargetMap(latLng, MapType.TENCENT);
        double lat = latLng.getLatitude();
        double lon = latLng.getLongitude();
        StringBuilder sb = new StringBuilder();
        sb.append("qqmap://map/marker?marker=coord:");
        sb.append(lat).append(",").append(lon);
        if (!TextUtils.isEmpty(title)) sb.append(";title:").append(title);
        if (!TextUtils.isEmpty(addr)) sb.append(";addr:").append(addr);
        return sb.toString();
    }
    static void openTencentMapPoi(Context context, String source, MapPoiMarkerModel model) {
        if (PatchProxy.proxy(new Object[]{context, source, model}, null, changeQuickRedirect, true, 12560, new Class[]{Context.class, String.class, MapPoiMarkerModel.class}).isSupported) {
            return;
        }
        String uri = null;
        String errorMessage = null;
        try {
            uri = getTencentPoiUri(model);
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MapNavigationUtilV2.startThirdMapActivityWithFilter(context, intent, source, uri, "openTencentPMapPoi", true);
        } catch (Throwable t) {
            errorMessage = t.toString();
        } finally {
            finallyLog("openTencentPMapPoi", uri, errorMessage);
        }
    }
}
