/*
 * Static helpers that work out which coordinate system a map provider needs for a point, and
 * convert the point in place. The region checks (mainland, Hong Kong, Macau, Taiwan) wrap
 * CTLocationUtil by copying longitude and latitude into a CTCoordinate2D. The converters run these
 * checks, then call the point's own convertGCJ02LatLng, convertWGS84LatLng or convertBD02LatLng.
 * The marker and route helpers pass their models' coordinates through the same logic, so callers
 * see their models mutated rather than copied. Other helpers map between GeoType, strings,
 * CTCoordinateType and CtripLatLng.CTLatLngType, and reject out-of-range or placeholder
 * latitude/longitude pairs. Most methods first hand the call to PatchProxy and return early when
 * it reports the call as supported.
 */
package ctrip.android.map.util;

import androidx.annotation.NonNull;

import com.baidu.mapapi.model.LatLng;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.IMapView;
import ctrip.android.map.IMapViewV2;
import ctrip.android.map.google.CGoogleMapView;
import ctrip.android.map.model.MapType;
import ctrip.business.map.CtripLatLng;
import ctrip.geo.convert.GeoType;

//定位坐标与google坐标系 之间的互相转换
public class  GeoUtils {

    /**
     * Hook passed to every PatchProxy.proxy call below; when the returned result is supported, the
     * method returns early, with the patched result where it has one, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 根据maptype转换marker坐标
     */
    public static void convertGeoTypeForModel(IMapView mapView,CtripMapMarkerModel mapMarkerModel){
        if(PatchProxy.proxy(new Object[]{mapView,mapMarkerModel},null,changeQuickRedirect,true,12499,new Class[]{IMapView.class,CtripMapMarkerModel.class}).isSupported){
            return;
        }
        // Only Google map views get a conversion; for any other IMapView the marker keeps its
        // coordinate. Mainland points go through convertGCJ02LatLng and all others through
        // convertWGS84LatLng, mutating mCoordinate in place, which must therefore be non-null.
        if(mapView instanceof CGoogleMapView){
            if(isMainlandLocation(mapMarkerModel.mCoordinate)){
                mapMarkerModel.mCoordinate.convertGCJ02LatLng();
            }else{
                mapMarkerModel.mCoordinate.convertWGS84LatLng();
            }
        }
    }

    /**
     * Same rule as the IMapView overload, for IMapViewV2 callers: it converts only when the view
     * is a CGoogleMapView.
     */
    public static void convertGeoTypeForModel(IMapViewV2 mapView, CtripMapMarkerModel mapMarkerModel){
        if (PatchProxy.proxy(new Object[]{mapView, mapMarkerModel}, null, changeQuickRedirect, true, 12500, new Class[]{IMapViewV2.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        if(mapView instanceof CGoogleMapView){
            if(isMainlandLocation(mapMarkerModel.mCoordinate)){
                mapMarkerModel.mCoordinate.convertGCJ02LatLng();
            }else{
                mapMarkerModel.mCoordinate.convertWGS84LatLng();
            }
        }
    }

    /**
     * Converts both route endpoints with convertGeoType and stores the results back; a null
     * endpoint stays null, and a patched replacement object is kept too.
     */
    public static void convertGeoTypeForRouteModel(CtripMapRouterModel routerModel, MapType mapType) {
        if (PatchProxy.proxy(new Object[]{routerModel, mapType}, null, changeQuickRedirect, true, 12498, new Class[]{CtripMapRouterModel.class, MapType.class}).isSupported) {
            return;
        }
        routerModel.mStartLatLng = convertGeoType(routerModel.mStartLatLng, mapType);
        routerModel.mEndLatLng = convertGeoType(routerModel.mEndLatLng, mapType);
    }

    /**
     * Converts a point in place to the system the given provider draws in and returns that same
     * object. Null comes back as null, and any MapType other than GOOGLE, BAIDU or GAODE leaves
     * the point untouched.
     */
    public static CtripMapLatLng convertGeoType(CtripMapLatLng coordinate,MapType mapType){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{coordinate,mapType},null,changeQuickRedirect,true,12491,new Class[]{CtripMapLatLng.class,MapType.class});
        if(proxyResult.isSupported){
            return (CtripMapLatLng) proxyResult.result;
        }

        if(coordinate==null){
            return null;
        }
        // Google: only mainland points use GCJ-02; Hong Kong and Macau fall to WGS-84 here, unlike
        // in the Baidu and Gaode branches.
        if(mapType== MapType.GOOGLE){
            if(isMainlandLocation(coordinate)){
                coordinate.convertGCJ02LatLng();
            }else{
                coordinate.convertWGS84LatLng();
            }
        }else if(mapType== MapType.BAIDU){
            if(isMainlandLocation(coordinate)||isHongkongLocation(coordinate)||isMacauLocation(coordinate)){
                // convertBD02LatLng returns a separate LatLng instead of updating the point, so
                // latitude, longitude and type are copied back by hand; the type must be set so
                // later checks such as convertGeoTypeV2's BD09 test see it.
                LatLng latLng= coordinate.convertBD02LatLng();
                coordinate.setLatitude(latLng.latitude);
                coordinate.setLongitude(latLng.longitude);
                coordinate.setCoordinateType(GeoType.BD09);
            }else{
                coordinate.convertWGS84LatLng();
            }
        }else if(mapType== MapType.GAODE){
            if(isMainlandLocation(coordinate)||isHongkongLocation(coordinate)||isMacauLocation(coordinate)){
                coordinate.convertGCJ02LatLng();
            }else{
                coordinate.convertWGS84LatLng();
            }
        }
        return coordinate;
    }


    /**
     * Variant of convertGeoType that also accepts BD09 input and Tencent maps, and passes the
     * point's declared type into the region checks. Example: a BD09 point headed for Gaode is
     * first turned into GCJ-02, then tested, then converted again for the target region.
     */
    public static CtripMapLatLng convertGeoTypeV2(CtripMapLatLng coordinate, MapType mapType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{coordinate, mapType}, null, changeQuickRedirect, true, 12492, new Class[]{CtripMapLatLng.class, MapType.class});
        if (proxyResult.isSupported) {
            return (CtripMapLatLng) proxyResult.result;
        }
        if (coordinate == null) {
            return null;
        }

        // With a Baidu target a BD09 point skips this step, so the model built below is typed
        // UNKNOWN, because getCoordinateTypeFromGeoType has no BD09 case.
        if (coordinate.getCoordinateType() == GeoType.BD09 && mapType != MapType.BAIDU) {
            //目标类型非百度的，需先将百度坐标系转成火星
            coordinate.convertGCJ02LatLng();
        }
        // Region tests use this typed copy rather than the untyped one that isMainlandLocation and
        // its siblings build; changes to the copy never reach coordinate.
        CTCoordinate2D model = new CTCoordinate2D(coordinate.getLongitude(), coordinate.getLatitude());
        model.setCoordinateType(getCoordinateTypeFromGeoType(coordinate.getCoordinateType()));
        if (mapType == MapType.GOOGLE) {
            if (CTLocationUtil.isMainlandLocation(model)) {
                coordinate.convertGCJ02LatLng();
            } else {
                coordinate.convertWGS84LatLng();
            }
        } else if (mapType == MapType.BAIDU) {
            // Only the Baidu target also sends Taiwan points through BD09; the other targets
            // convert Taiwan points with convertWGS84LatLng.
            if (CTLocationUtil.isMainlandLocation(model) || CTLocationUtil.isHongkongLocation(model) || CTLocationUtil.isMacauLocation(model) || CTLocationUtil.isTaiwanLocation(model)) {
                LatLng latLng = coordinate.convertBD02LatLng();
                coordinate.setLatitude(latLng.latitude);
                coordinate.setLongitude(latLng.longitude);
                coordinate.setCoordinateType(GeoType.BD09);
            } else {
                coordinate.convertWGS84LatLng();
            }
        } else if (mapType == MapType.GAODE) {
            if (CTLocationUtil.isMainlandLocation(model) || CTLocationUtil.isHongkongLocation(model) || CTLocationUtil.isMacauLocation(model)) {
                coordinate.convertGCJ02LatLng();
            } else {
                coordinate.convertWGS84LatLng();
            }
        } else if (mapType == MapType.TENCENT) {
            if (CTLocationUtil.isMainlandLocation(model) || CTLocationUtil.isHongkongLocation(model) || CTLocationUtil.isMacauLocation(model)) {
                coordinate.convertGCJ02LatLng();
            } else {
                coordinate.convertWGS84LatLng();
            }
        }
        return coordinate;
    }


    /**
     * GCJ02 and WGS84 map across directly; BD09, UNKNOWN and null all become
     * CTCoordinateType.UNKNOWN.
     */
    public static CTCoordinateType getCoordinateTypeFromGeoType(GeoType type) {
        if (type == GeoType.GCJ02) {
            return CTCoordinateType.GCJ02;
        } else if (type == GeoType.WGS84) {
            return CTCoordinateType.WGS84;
        } else {
            return CTCoordinateType.UNKNOWN;
        }
    }

    /**
     * Reports which system a point should be in for a provider, without converting it. Google and
     * Baidu give GCJ02 only for mainland points, Gaode also for Hong Kong and Macau. Other
     * providers such as TENCENT return null, and a null mapType throws NullPointerException at the
     * switch.
     */
    public static GeoType getGeoTypeByMapType(CtripMapLatLng latLng,MapType mapType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{latLng,mapType},null,changeQuickRedirect,true,12501,new Class[]{CtripMapLatLng.class,MapType.class});
        if(proxyResult.isSupported){
            return (GeoType) proxyResult.result;
        }
        switch (mapType){
            case GOOGLE:
                return isMainlandLocation(latLng) ? GeoType.GCJ02 : GeoType.WGS84;
            case GAODE:
                return isMainlandLocation(latLng)||isHongkongLocation(latLng)||isMacauLocation(latLng) ? GeoType.GCJ02 : GeoType.WGS84;
            case BAIDU:
                return isMainlandLocation(latLng) ? GeoType.GCJ02 : GeoType.WGS84;
        }
        return null;
    }

    /**
     * Case-insensitive match, so "GCJ02" and "gcj02" both give GCJ02; any other text gives
     * UNKNOWN. Because the constants sit on the left, a null string also yields UNKNOWN rather
     * than throwing.
     */
    public static GeoType getGeoTypeFromStr(@NonNull String geoStr){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{geoStr},null,changeQuickRedirect,true,12493,new Class[]{String.class});
        if(proxyResult.isSupported){
            return (GeoType) proxyResult.result;
        }
        if("gcj02".equalsIgnoreCase(geoStr)){
            return GeoType.GCJ02;
        }else if("wgs84".equalsIgnoreCase(geoStr)){
            return GeoType.WGS84;
        }else if("bd09".equalsIgnoreCase(geoStr)){
            return GeoType.BD09;
        }else{
            return GeoType.UNKNOWN;
        }
    }

    /**
     * WGS84 maps to GPS and BD09 to BAIDU; GCJ02, UNKNOWN and null all fall to COMMON.
     */
    public static CtripLatLng.CTLatLngType getLatLngTypeFromGeoType(GeoType type) {
        if (type == GeoType.WGS84) {
            return CtripLatLng.CTLatLngType.GPS;
        } else if (type == GeoType.BD09) {
            return CtripLatLng.CTLatLngType.BAIDU;
        } else {
            return CtripLatLng.CTLatLngType.COMMON;
        }
    }

    /**
     * The region checks copy longitude and latitude into an untyped CTCoordinate2D, so the point's
     * own coordinate type is not passed on; coordinate must be non-null.
     */
    public static boolean isMainlandLocation(CtripMapLatLng coordinate){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{coordinate},null,changeQuickRedirect,true,12494,new Class[]{CtripMapLatLng.class});
        if(proxyResult.isSupported){
            return (Boolean) proxyResult.result;
        }
        return CTLocationUtil.isMainlandLocation(new CTCoordinate2D(coordinate.getLongitude(),coordinate.getLatitude()));
    }

    public static boolean isHongkongLocation(CtripMapLatLng coordinate){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{coordinate},null,changeQuickRedirect,true,12495,new Class[]{CtripMapLatLng.class});
        if(proxyResult.isSupported){
            return (Boolean) proxyResult.result;
        }
        return CTLocationUtil.isHongkongLocation(new CTCoordinate2D(coordinate.getLongitude(),coordinate.getLatitude()));
    }

    public static boolean isMacauLocation(CtripMapLatLng coordinate){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{coordinate},null,changeQuickRedirect,true,12496,new Class[]{CtripMapLatLng.class});
        if(proxyResult.isSupported){
            return (Boolean) proxyResult.result;
        }
        return CTLocationUtil.isMacauLocation(new CTCoordinate2D(coordinate.getLongitude(),coordinate.getLatitude()));
    }

    /**
     * None of the converters above call this; the Baidu branch of convertGeoTypeV2 calls
     * CTLocationUtil.isTaiwanLocation directly on its typed copy.
     */
    public static boolean isTaiwanLocation(CtripMapLatLng coordinate){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{coordinate},null,changeQuickRedirect,true,12497,new Class[]{CtripMapLatLng.class});
        if(proxyResult.isSupported){
            return (Boolean) proxyResult.result;
        }
        return CTLocationUtil.isTaiwanLocation(new CTCoordinate2D(coordinate.getLongitude(),coordinate.getLatitude()));
    }

    static final int GLOBE_WIDTH = 256;

    static final double LN2 = .6931471805599453094172321214581765680755001343602552;




    /**
     * Rejects the placeholder pairs (-1,-1) and (0,0) outright, then requires latitude within
     * [-90,90] and longitude within [-180,180], bounds included. Example: (0,10) passes, (0,0)
     * fails, and (91,10) fails on latitude.
     */
    public static boolean isValidLatLng(double latitude, double longitude) {
        boolean _isValid = true;
        if((latitude == -1 && longitude == -1) || (latitude == 0 && longitude == 0)) {
            return false;
        }
        if (latitude > 90 || latitude < -90) { // 纬度
            _isValid = false;
        }
        if (longitude > 180 || longitude < -180) { // 经度
            _isValid = false;
        }
        return _isValid;
    }

}
