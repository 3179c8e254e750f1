/*
 * Shows a chooser of map apps for a single point of interest and opens the chosen app at that
 * point through an app-specific URI. popMapPoiMarkerDialog logs the call, checks its input, builds
 * the option list and then shows the dialog on the main thread. A click there leads to one of four
 * open methods; each builds its URI with a matching get helper, starts the activity, and logs the
 * outcome in a finally block. The static currentCallPlatform is read once for the opening log
 * entry and then reset to null. The listener gets the chosen map's English name, or an empty name
 * on cancel; for Google it is called only after the open attempt, and never if the user declines
 * the tip dialog.
 */
package ctrip.android.map.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;
import ctrip.android.map.navigation.language.CTNavigationLanguageData;
import ctrip.android.map.navigation.language.CTNavigationLanguageManager;
import ctrip.android.map.navigation.model.CTMapNavigationLatLng;
import ctrip.android.map.navigation.model.CTMapPoiMarkerModel;
import ctrip.android.map.navigation.model.MapSelectedResultModel;
import ctrip.android.map.navigation.type.CTMapNavigationBehaviorType;
import ctrip.android.map.navigation.type.NavigationMapType;
import ctrip.android.map.navigation.util.CTMapNavigationLogUtil;
import ctrip.android.map.navigation.widget.GoogleMapNavigationTipsDialog;
import ctrip.android.map.navigation.widget.NavigationMapDialogManager;
import ctrip.android.map.navigation.widget.NavigationMapItemModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图POI Marker导航控制类
 */
public class CTMapPoiMarkerManager {
    /**
     * Tags every log entry written by this class as a POI-marker action, so these events are kept
     * apart from other navigation behaviors.
     */
    private static final CTMapNavigationBehaviorType behaviorType = CTMapNavigationBehaviorType.POIMARKER;
    //当前的调用平台
    public static CTMapNavigationCallPlatform currentCallPlatform;

    /**
     * 回调弹框选择
     */
    private static void callbackMapSelected(OnMapNavigationSelectedListener onMapNavigationSelectedListener, NavigationMapType mapType) {
        // A null listener means the result is simply dropped. A null mapType, used for cancel, is
        // reported as an empty name rather than null, so listeners always receive a non-null
        // model.
        if (onMapNavigationSelectedListener != null) {
            onMapNavigationSelectedListener.onMapSelected(new MapSelectedResultModel(mapType != null ? mapType.getEnName() : ""));
        }

    }

    /**
     * 弹框选择
     *
     * @param activity Activity
     * @param params   Poi参数
     */
    public static void popMapPoiMarkerDialog(final Activity activity, final CTMapPoiMarkerModel params, final OnMapNavigationSelectedListener onMapNavigationSelectedListener) {
        try {
            // The log call is wrapped so that a failure while serializing params with fastjson
            // cannot stop the dialog. When no caller has set a platform, the log falls back to
            // NATIVE.
            CTMapNavigationLogUtil.logCall(activity, behaviorType, "popMapPoiMarkerDialog", JSON.toJSONString(params), currentCallPlatform == null ? CTMapNavigationCallPlatform.NATIVE : currentCallPlatform);
        } catch (Exception e) {

        }
        // The platform is cleared right after its single read, so a value set for one call does
        // not reach the next call's log. A caller must set it just before each call for it to be
        // recorded.
        CTMapPoiMarkerManager.currentCallPlatform = null;
        // This check comes after the call log on purpose, so invalid calls are still recorded
        // before they are rejected with an error entry.
        if (activity == null || params == null) {
            CTMapNavigationLogUtil.logNavigateError(behaviorType, "popMapPoiMarkerDialog", null, "activity == null or params == null", null);
            return;
        }
        //获取要展示的弹框列表数据
        final List<NavigationMapItemModel> mapList = NavigationMapListDataUtil.getShowMapDialogDataList(params);
        // With no usable option the user sees a toast and the method returns. In that case the
        // listener is never called.
        if (mapList == null || mapList.isEmpty()) {
            CTMapNavigationLogUtil.logNavigateEmptyOption(behaviorType);
            CTNavigationExternalApiProvider.showToast(CTNavigationLanguageManager.getLanguageText(CTNavigationLanguageData.getNoMapToastData()));
            return;
        }
        // Validation and list building run on the caller's thread. Only showing the dialog is
        // posted to the main thread, with the final locals captured by the Runnable.
        NavigationUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                doPopMapPoiMarkerDialog(activity, params, mapList, onMapNavigationSelectedListener);
            }
        });

    }

    /**
     * 真正的执行弹出导航弹框
     *
     * @param activity  Activity
     * @param params    业务数据
     * @param mapList   弹框列表数据
     * @param onMapNavigationSelectedListener        回调
     */
    private static void doPopMapPoiMarkerDialog(final Activity activity, final CTMapPoiMarkerModel params, final List<NavigationMapItemModel> mapList, final OnMapNavigationSelectedListener onMapNavigationSelectedListener) {
        NavigationMapDialogManager.showDialog(activity, mapList, new NavigationMapDialogManager.OnItemClickListener() {
            @Override
            public void onItemClick(NavigationMapItemModel mapItemData) {
                //被点击的地图类型
                if (mapItemData != null && mapItemData.mapType != null) {
                    // A null item or null mapType is treated as cancel in the else branch below.
                    NavigationMapType mapType = mapItemData.mapType;
                    //保存用户本次的选择
                    NavigationMapListDataUtil.saveCurrentSelectedMap(mapList, mapType);
                    CTMapNavigationLogUtil.logMapBtnClick(behaviorType, mapType);
                    // Only these four types open anything. Any other type opens no app but still
                    // reaches the listener through the check below.
                    if (mapType == NavigationMapType.GOOGLE) {
                        openGoogleMapPoi(activity, mapType, params, onMapNavigationSelectedListener);
                    } else if (mapType == NavigationMapType.BAIDU) {
                        openBaiduMapPoi(activity, mapType, params);
                    } else if (mapType == NavigationMapType.GAODE) {
                        openGDMapPoi(activity, mapType, params);
                    } else if (mapType == NavigationMapType.TENCENT) {
                        openTencentMapPoi(activity, mapType, params);
                    }
                    //谷歌地图在打开后自行回调给外面
                    if (mapType != NavigationMapType.GOOGLE) {
                        callbackMapSelected(onMapNavigationSelectedListener, mapType);
                    }
                } else {
                    CTMapNavigationLogUtil.logCancelBtnClick(behaviorType);
                    callbackMapSelected(onMapNavigationSelectedListener, null);
                }
            }
        });
    }


    /**
     * 打开谷歌地图
     */
    private static void openGoogleMapPoi(final Activity activity, final NavigationMapType mapType, final CTMapPoiMarkerModel params, final OnMapNavigationSelectedListener onMapNavigationSelectedListener) {
        //国内SDK需要在弹框提示前往谷歌地图
        if (CTNavigationExternalApiProvider.isInternationalSDK()) {
            //国际SDK转换用户选择国际版谷歌地图导航
            openGoogleMapPoiExe(activity, mapType, params);
            // The international SDK opens Google Maps at once, with no tip dialog, and reports the
            // selection right after the open attempt, whether or not that attempt failed.
            callbackMapSelected(onMapNavigationSelectedListener, mapType);
        } else {
            //国内LSDK,弹框提示后,根据用户选择是否打开谷歌地图
            GoogleMapNavigationTipsDialog.showDialog(activity, new GoogleMapNavigationTipsDialog.DialogClickCallback() {
                @Override
                public void onPositiveBtnClick() {
                    //打开谷歌地图
                    openGoogleMapPoiExe(activity, mapType, params);
                    // The selection is reported after the open attempt even if the launch failed,
                    // because openGoogleMapPoiExe catches its own errors.
                    callbackMapSelected(onMapNavigationSelectedListener, mapType);
                }

                // Declining does nothing here, so the listener hears neither a selection nor a
                // cancel for this dialog.
                @Override
                public void onNegativeBtnClick() {
                    //用户选择取消
                }
            });
        }
    }

    /**
     * Builds a geo URI from coordinates converted for GOOGLE. With title Hotel at 31.2,121.5 the
     * result is geo:0,0?q=31.2,121.5(Hotel). Without any title it is geo:31.2,121.5.
     */
    private static String getGooglePoiUri(final CTMapPoiMarkerModel params) throws Exception {
        SimpleLatLng latLng = GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(params.getLatLng(), NavigationMapType.GOOGLE);
        String addressTitle = NavigationUtil.URLEncodeWithMCDConfig(params.getAddressTitle());
        String googleAddressTitle = NavigationUtil.URLEncode(params.getGoogleAddressTitle());
        // Conversion can return null. The titles are already encoded by this point, but that work
        // is discarded when the exception is thrown.
        if (latLng == null) {
            throw new Exception("latlng cannot be empty");
        }
        final double latitude = latLng.getLatitude();
        final double longitude = latLng.getLongitude();
        // A non-empty Google-specific title replaces the general title in the label.
        if (!TextUtils.isEmpty(googleAddressTitle)) {//谷歌特有的地址(跟属性要显示的显示)
            addressTitle = googleAddressTitle;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("geo:");

        if (!TextUtils.isEmpty(addressTitle)) {
            // The 0,0 center combined with q=lat,lng(label) is the geo URI form that shows a
            // labeled marker at the queried coordinates.
            builder.append("0,0");
            builder.append("?q=");
            builder.append(latitude);
            builder.append(",");
            builder.append(longitude);
            builder.append("(");
            builder.append(addressTitle);
            builder.append(")");
        } else {
            builder.append(latitude);
            builder.append(",");
            builder.append(longitude);
        }

        return builder.toString();
    }

    private static String getGooglePoiUriNew(CTMapPoiMarkerModel markModel) {

        SimpleLatLng latLng = GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(markModel.getLatLng(), NavigationMapType.GOOGLE);
        String addressTitle = NavigationUtil.URLEncodeWithMCDConfig(markModel.getAddressTitle());
        String googleAddressTitle = NavigationUtil.URLEncode(markModel.getGoogleAddressTitle());
        String placeId = markModel.getGooglePlaceId();
        return "https://www.google.com/maps/search/?api=1" + getGooglePoiStr(latLng, addressTitle, googleAddressTitle, placeId);
    }

    /**
     * 获取poi 地点的googlePoiStr
     * 1.如果查询关键字不为空，那么作为query传入
     * 2.如果无法查询到Poi，则使用dest作为备选
     */
    private static String getGooglePoiStr(SimpleLatLng latLng, String wgs84AddTitle, String googleWgs84AddTitle, String googlePlaceId) {
        // Only the Google-specific title can become the query text; when it is empty, the
        // coordinates take its place.
        String query = TextUtils.isEmpty(googleWgs84AddTitle) ? null : googleWgs84AddTitle;
        if (TextUtils.isEmpty(query) && null != latLng) {
            // Example: with no Google title and coordinates 31.2,121.5, the query becomes
            // 31.2,121.5.
            query = latLng.getLatitude() + "," + latLng.getLongitude();
        }
        // The prefix is added only to a non-empty query, so an empty or null query passes through
        // unchanged.
        query = TextUtils.isEmpty(query) ? query : ("&query=" + query);
        // The place id is appended only when a query exists, since the place-id parameter is added
        // after the query parameter.
        query = (TextUtils.isEmpty(query) || TextUtils.isEmpty(googlePlaceId)) ? query : (query + "&query_place_id=" + googlePlaceId);

        return query;
    }

    /**
     * 执行打开谷歌地图
     */
    private static void openGoogleMapPoiExe(final Activity activity, final NavigationMapType mapType, final CTMapPoiMarkerModel params) {
        String openUri = null;
        String error = null;
        try {
            // A present place id selects the https Maps search URL; otherwise the geo URI is used.
            if (!TextUtils.isEmpty(params.getGooglePlaceId())) {
                openUri = getGooglePoiUriNew(params);
            } else {
                openUri = getGooglePoiUri(params);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The explicit component sends the intent to Google Maps' MapsActivity instead of
            // letting any app that handles the URI take it.
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
           NavigationUtil.startThirdMapActivity(activity,intent,openUri,mapType,behaviorType);
        } catch (Throwable e) {
            e.printStackTrace();
            error = e.toString();
        } finally {
            // A non-empty error means the attempt failed. openUri is logged with it and is still
            // null when the failure happened while building the URI.
            if (!TextUtils.isEmpty(error)) {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("openUri", openUri);
                CTMapNavigationLogUtil.logNavigateError(behaviorType, "openGoogleMapPoi", mapType, error, paramsMap);
            }
            // This runs on success and on failure alike; on success error is null.
            CTMapNavigationLogUtil.logOpenMapUri(behaviorType, mapType, openUri, error);
        }
    }

    /**
     * 打开高德地图
     */
    private static void openGDMapPoi(final Activity activity, final NavigationMapType mapType, final CTMapPoiMarkerModel params) {
        String openUri = null;
        String error = null;
        try {
            openUri = getGDMapPoiUri(params);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUri));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Restricting the intent to the map type's package keeps other apps from handling the
            // Amap URI.
            intent.setPackage(mapType.getPackageName());
            NavigationUtil.startThirdMapActivity(activity,intent,openUri,mapType,behaviorType);
        } catch (Throwable e) {
            error = e.toString();
        } finally {
            if (!TextUtils.isEmpty(error)) {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("openUri", openUri);
                CTMapNavigationLogUtil.logNavigateError(behaviorType, "openGDMapPoi", mapType, error, paramsMap);
            }
            CTMapNavigationLogUtil.logOpenMapUri(behaviorType, mapType, openUri, error);
        }
    }

    private static String getGDMapPoiUri(CTMapPoiMarkerModel params) throws Exception {
        SimpleLatLng latLng = GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(params.getLatLng(), NavigationMapType.GAODE);
        // Unlike the Tencent and Baidu builders, Amap needs only coordinates; a missing title is
        // allowed.
        if (latLng == null) {
            throw new Exception("latlng cannot be empty");
        }
        String addressTitle = NavigationUtil.URLEncodeWithMCDConfig(params.getAddressTitle());
        double latitude = latLng.getLatitude();
        double longitude = latLng.getLongitude();
        StringBuilder builder = new StringBuilder();
        builder.append("androidamap://viewMap?sourceApplication=exampleapp");
        builder.append("&poiname=")
                .append(null == addressTitle ? "" : addressTitle)
                .append("&lat=").append(latitude)
                .append("&lon=").append(longitude)
                .append("&dev=0");
        return builder.toString();
    }

    /**
     * 打开腾讯地图
     */
    private static void openTencentMapPoi(final Activity activity, final NavigationMapType mapType, final CTMapPoiMarkerModel params) {
        String openUri = null;
        String error = null;
        try {
            openUri = getTencentPoiUri(params);
            // This intent has no action and no package; it carries only the URI data and the
            // new-task flag.
            Intent intent = new Intent();
            intent.setData(Uri.parse(openUri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NavigationUtil.startThirdMapActivity(activity,intent,openUri,mapType,behaviorType);
        } catch (Throwable e) {
            e.printStackTrace();
            error = e.toString();
        } finally {
            if (!TextUtils.isEmpty(error)) {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("openUri", openUri);
                CTMapNavigationLogUtil.logNavigateError(behaviorType, "openTencentMapPoi", mapType, error, paramsMap);
            }
            CTMapNavigationLogUtil.logOpenMapUri(behaviorType, mapType, openUri, error);
        }
    }

    /**
     * Tencent needs both converted coordinates and a non-empty encoded title, and throws
     * otherwise. The thrown message ends up in the error log.
     */
    private static String getTencentPoiUri(CTMapPoiMarkerModel params) throws Exception {
        SimpleLatLng latLng = GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(params.getLatLng(), NavigationMapType.TENCENT);
        String addressTitle = NavigationUtil.URLEncodeWithMCDConfig(params.getAddressTitle());
        if (latLng == null || TextUtils.isEmpty(addressTitle)) {
            throw new Exception("latlng or title cannot be empty");
        }
        String content = NavigationUtil.URLEncodeWithMCDConfig(params.getContent());
        double latitude = latLng.getLatitude();
        double longitude = latLng.getLongitude();
        StringBuilder builder = new StringBuilder();
        builder.append("qqmap://map/marker?marker=coord:");
        builder.append(latitude).append(",").append(longitude);
        if (!TextUtils.isEmpty(addressTitle)) {
            builder.append(";title:").append(addressTitle);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.append(";addr:").append(content);
        }
        return builder.toString();
    }


    /**
     * 打开百度地图
     */
    private static void openBaiduMapPoi(final Activity activity, final NavigationMapType mapType, final CTMapPoiMarkerModel params) {
        String openUri = null;
        String error = null;
        try {
            openUri = getBaiduMapPoiUri(params);
            Intent intent = new Intent();
            intent.setData(Uri.parse(openUri));
            // Adding 0 sets no flags, so unlike the Tencent intent this one has no new-task flag.
            intent.addFlags(0);
            NavigationUtil.startThirdMapActivity(activity,intent,openUri,mapType,behaviorType);

        } catch (Throwable e) {
            e.printStackTrace();
            error = e.toString();
        } finally {
            if (!TextUtils.isEmpty(error)) {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("openUri", openUri);
                CTMapNavigationLogUtil.logNavigateError(behaviorType, "openBaiduMapPoi", mapType, error, paramsMap);
            }
            CTMapNavigationLogUtil.logOpenMapUri(behaviorType, mapType, openUri, error);
        }
    }
    
    private static String getBaiduMapPoiUri(CTMapPoiMarkerModel params) throws Exception {
        // Baidu receives the raw, unconverted coordinates. The input's coordinate system is named
        // through coord_type instead.
        CTMapNavigationLatLng latLng = params.getLatLng();
        String addressTitle = NavigationUtil.URLEncodeWithMCDConfig(params.getAddressTitle());
        String content = NavigationUtil.URLEncodeWithMCDConfig(params.getContent());
        // Both the coordinates and the encoded title are required. The check runs before
        // getCoordinateType is read, so that read never sees a null latLng.
        if (latLng == null || TextUtils.isEmpty(addressTitle)) {
            throw new Exception("latlng or addressTitle cannot be empty");
        }
        //百度的坐标系枚举
        String baiduConvertCooType = NavigationUtil.convertBaiduCooType(params.getLatLng().getCoordinateType());
        StringBuilder builder = new StringBuilder();
        builder.append("baidumap://map/marker?location=")
                .append(latLng.getLatitude()).append(",").append(latLng.getLongitude())
                .append("&coord_type=")
                .append(baiduConvertCooType);
        if (!TextUtils.isEmpty(addressTitle)) {
            builder.append("&title=").append(addressTitle);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.append("&content=").append(content);
        }
        // The traffic and src parameters are appended to every Baidu URI, whatever the input.
        builder.append("&traffic=on&src=andr.baidu.openAPIdemo");
        return builder.toString();
    }
}
