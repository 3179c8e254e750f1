/*
 * Shows a chooser of the map apps installed on the device and sends a route to the one the user
 * picks. All of this runs through one eagerly created instance whose static Context is set by
 * getInstance. The popMapNavigationDialog overloads store the destination Bundle in mCoordsData
 * and call navigationHandle, which logs the request, rebuilds mMapList through initialMapList,
 * turns it into labels with getStrings and shows CtripAlertDialog. The picked index selects an
 * open* method, which builds that app's URI and starts it, and saveSelectMap then records the tag
 * in SharedPreferences so the map is listed first next time. popMapNavigationDialogV2 instead
 * converts a MapNavigationModel and delegates to MapNavigationUtilV2. getInstance must run before
 * anything else, because every dialog, toast string and startActivity uses the shared Context.
 */
package ctrip.business.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.CTMapConfig;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.R;
import ctrip.android.map.model.MapType;
import ctrip.android.map.util.CtripAlertDialog;
import ctrip.android.map.util.GeoUtils;
import ctrip.android.map.util.GoogleMapTipsDialog;
import ctrip.android.map.util.MapNavigationUtilV2;
import ctrip.business.map.CtripLatLng.CTLatLngType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.geo.convert.GeoType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @deprecated use {@link MapNavigationUtilV2} instead
 */
@Deprecated
public class MapNavigationUtil {
    /**
     * Business-type code for domestic routes. getStrings shows the no-map tip for it, and the
     * five-argument popMapNavigationDialog falls back to it whenever the destination cannot be
     * parsed. It is not final, so any caller can reassign it.
     */
    public static int NormalNav = 1;
    /**
     * Business-type code used when the Google coordinates in the Bundle are judged Taiwan or
     * overseas. With an empty map list, getStrings shows the no-Google-map tip for this code
     * instead of the general one.
     */
    public static int OverseaNav = 2;

    private final String NAVIGATE_MODE_TRANS = "transit";
    private final String NAVIGATE_MODE_DRIV = "driving";
    private final String NAVIGATE_MODE_WALK = "walking";
    /**
     * 地图放在SharedPreferences中的key
     */
    private static final String MAP_TAG = "map_type_tag";

    /**
     * Name of the private SharedPreferences file that keeps the last chosen map tag under MAP_TAG.
     */
    private static final String MAP_CACHE_NAME = "MapNavigationUtil";
    /**
     * Labels placed in MapModel names and shown as chooser items. TENCENT_MAP_NAME is also what
     * navigationHandle reports to its callback after a Tencent pick.
     */
    private static final String GOOGLE_MAP_NAME = "Google Maps";
    private static final String AUTONAVI_MAP_NAME = "高德地图";
    private static final String BAIDU_MAP_NAME = "百度地图";
    private static final String TENCENT_MAP_NAME = "腾讯地图";
    /**
     * 地图对应的标签
     */
    private static final String GOOGLE_MAP_TAG = "google";

    private static final String AUTONAVI_MAP_TAG = "autonavi";

    private static final String BAIDU_MAP_TAG = "baidu";

    private static final String TENCENT_MAP_TAG = "tencent";

    /**
     * Names matched case-insensitively against naviTag in openNavigation, and passed to
     * OnMapSelectedCallback after most picks.
     */
    private final String NAV_GOOGLE_MAP_NAME = "GoogleMap";
    private final String NAV_GAODE_MAP_NAME = "AMap";
    private final String NAV_BAIDU_MAP_NAME = "BaiduMap";
    private final String NAV_TENCENT_MAP_NAME = "TencentMap";

    private static final double AUTO_NAVI_SUPPORT_MIN_VERSION_NO = 413.0;
    /**
     * Lowest installed versionCode of com.autonavi.minimap for which openAutoNaviMap builds a
     * route. getVersionCode returns 0 for a missing package, so an absent app also falls below
     * this threshold and gets the not-supported tip.
     */
    private static final double AUTO_NAVI_SUPPORT_MIN_VERSION_CODE = 153;

    /**
     * Opened when the class is first loaded, so FoundationContextHolder must already hold a
     * Context by then. The single editor below is shared and reused by every saveSelectMap call.
     */
    private static final SharedPreferences mapCacheSettings = FoundationContextHolder.getContext().getSharedPreferences(MAP_CACHE_NAME, Context.MODE_PRIVATE);
    private static final SharedPreferences.Editor mapCacheSettingsEditor = mapCacheSettings.edit();
    /**
     * Shared by all callers and overwritten by each getInstance call. Every dialog, resource
     * string, package check and startActivity uses whichever Context was stored last.
     */
    private static Context mContext;
    /**
     * One eagerly built instance, so mMapList, mCoordsData and mMapNavigationModel are shared
     * state across all callers and overlapping dialogs.
     */
    private static MapNavigationUtil instance = new MapNavigationUtil();
    /**
     * Maps offered by the current chooser, in display order. initialMapList replaces it with a new
     * list, and dialog handlers read the selected position back from it at click time.
     */
    private ArrayList<MapModel> mMapList = new ArrayList<>();
    /**
     * Destination Bundle stored by the public entry points. The plain keys mGeoLongStr/mGeoLatStr
     * feed most maps, and mGeoLongStr_google/mGeoLatStr_google feed the Google branch of the
     * chooser.
     */
    private Bundle mCoordsData;
    /**
     * Set only by popMapNavigationDialogV23 and never cleared. While it says the route starts from
     * the user location, openAutoNaviMap and the coordType overload of openBaiduMap leave out the
     * start point, including on later calls through other entry points.
     */
    private MapNavigationModel mMapNavigationModel;


    /**
     * @deprecated
     */
    @Deprecated
    public static MapNavigationUtil getInstance(Context mContext) {
        // Stores the Context statically, then returns the shared instance. Every later method
        // relies on this Context, so this must be the first call.
        MapNavigationUtil.mContext = mContext;
        return instance;
    }

    /**
     * 将CTLatLngType转换为对应的GeoType
     */
    private static GeoType CTLatLngType2GeoType(CTLatLngType ctLatLngType) {
        // BAIDU gives BD09, COMMON gives GCJ02 and GPS gives WGS84. A null type or any other value
        // leaves the result null.
        GeoType result = null;
        if (ctLatLngType == CTLatLngType.BAIDU) {
            result = GeoType.BD09;
        } else if (ctLatLngType == CTLatLngType.COMMON) {
            result = GeoType.GCJ02;
        } else if (ctLatLngType == CTLatLngType.GPS) {
            result = GeoType.WGS84;
        }
        return result;
    }

    /**
     * 弹出地图导航选择框
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param bundle
     * @param toWhere
     * @deprecated use {@linkplain MapNavigationUtil#popMapNavigationDialog(String, String, String, Bundle, String, int, CTLatLngType)} instead
     */

    @Deprecated
    public void popMapNavigationDialog(final String fromLongitude, final String fromLatitude, final String fromWhere, Bundle bundle, final String toWhere) {
        int businessType = NormalNav;
        // Only a non-empty Bundle is inspected. A null or empty one keeps NormalNav.
        if (bundle != null && bundle.size() > 0) {
            try {
                // A missing key makes Double.valueOf(null) throw, and non-numeric text throws
                // NumberFormatException. Both land in the catch below, which resets the type to
                // NormalNav.
                double dLongt = Double.valueOf(bundle.getString("mGeoLongStr_google"));
                double dLat = Double.valueOf(bundle.getString("mGeoLatStr_google"));
                CTCoordinate2D ctCoordinate2D = new CTCoordinate2D(dLongt, dLat, 10.0);
                // When either location check returns true, the type becomes OverseaNav. On this
                // path it only decides which tip getStrings shows when no map is installed.
                if (CTLocationUtil.isTaiwanLocation(ctCoordinate2D) || CTLocationUtil.isOverseaLocation(ctCoordinate2D)) {
                    businessType = OverseaNav;
                }
            } catch (Exception d) {
                d.printStackTrace();
                businessType = NormalNav;
            }

        }
        // Continues in the six-argument overload, which stores the Bundle and opens the chooser
        // with the type chosen here.
        popMapNavigationDialog(fromLongitude, fromLatitude, fromWhere, bundle, toWhere, businessType);
    }

    /**
     * 保存用户选择的地图
     *
     * @param mapTag
     */
    private void saveSelectMap(String mapTag) {

        // Overwrites any earlier tag. commit writes synchronously, so the next initialMapList
        // already sees the new choice.
        mapCacheSettingsEditor.putString(MAP_TAG, mapTag);
        mapCacheSettingsEditor.commit();
    }

    /**
     * Carries start, destination and coordinate type from an entry point into initialMapList,
     * which passes it to isShowGDNavigate. As a non-static inner class, each instance keeps a
     * reference to the enclosing MapNavigationUtil.
     */
    public class TempLocationModel {
        public boolean isNavigateFromUserLocation;
        public String fromLongitude;
        public String fromLatitude;
        public String toLongitude;
        public String toLatitude;
        public CTLatLngType coordinateType;

        TempLocationModel(boolean isNavigateFromUserLocation, String fromLongitude, String fromLatitude,
                          String toLongitude, String toLatitude, CTLatLngType coordinateType) {
            this.isNavigateFromUserLocation = isNavigateFromUserLocation;
            this.fromLongitude = fromLongitude;
            this.fromLatitude = fromLatitude;
            this.toLongitude = toLongitude;
            this.toLatitude = toLatitude;
            this.coordinateType = coordinateType;
        }

    }

    /**
     * 在动态插入地图模式下，将上次措施的地图的地图重新生成，排到第一个，
     */
    private String addLastMapToTop(boolean isShowAMap) {
        // The empty default stands for "no earlier pick". In that case nothing is added and "" is
        // returned.
        String ret = mapCacheSettings.getString(MAP_TAG, "");
        // The saved map is added only while its app is installed, and the AutoNavi and Tencent
        // entries also need isShowAMap. The tag is returned even when nothing was added, so
        // initialMapList still skips that map in its own pass.
        if (!StringUtil.emptyOrNull(ret)) {
            if (ret.equals(BAIDU_MAP_TAG)) {
                if (DeviceUtil.isAppInstalled(mContext, "com.baidu.BaiduMap")) {
                    MapModel mapModel = new MapModel();
                    mapModel.setName("百度地图");
                    mapModel.setTag(BAIDU_MAP_TAG);
                    mMapList.add(mapModel);
                }

            } else if (ret.equals(AUTONAVI_MAP_TAG)) {
                if (isShowAMap && DeviceUtil.isAppInstalled(mContext, "com.autonavi.minimap")) {
                    MapModel mapModel = new MapModel();
                    mapModel.setName("高德地图");
                    mapModel.setTag(AUTONAVI_MAP_TAG);
                    mMapList.add(mapModel);
                }

            } else if (ret.equals(GOOGLE_MAP_TAG)) {
                if (DeviceUtil.isAppInstalled(mContext, "com.google.android.apps.maps")) {
                    MapModel mapModel = new MapModel();
                    mapModel.setName(GOOGLE_MAP_NAME);
                    mapModel.setTag(GOOGLE_MAP_TAG);
                    mMapList.add(mapModel);
                }

            } else if (ret.equals(TENCENT_MAP_TAG) && isShowAMap && DeviceUtil.isAppInstalled(mContext, "com.tencent.map")) {
                MapModel mapModel = new MapModel();
                mapModel.setName("腾讯地图");
                mapModel.setTag(TENCENT_MAP_TAG);
                mMapList.add(mapModel);
            }

        }
        // initialMapList compares each map with this tag so that the map placed first is not
        // listed a second time.
        return ret;
    }

    /**
     * try to start navigation
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param toWhere
     * @param businessType
     */
    private void navigationHandle(final String fromLongitude, final String fromLatitude, final String fromWhere,
                                  final String toWhere, int businessType, String mode) {
        // Logs the request with the destination taken from mCoordsData, so mCoordsData must
        // already be stored. No coordinate type is known on this path, hence the null.
        MapNavigationUtilV2.logNavigateLocation(false, fromLongitude, fromLatitude,
                getLongitudeFromCoordsData(), getLatitudeFromCoordsData(), null, fromWhere, toWhere, mode);

        // The list is rebuilt on every call, including when the Google tips dialog sends the user
        // back here, so newly installed or removed apps are picked up.
        initialMapList(new TempLocationModel(false, fromLongitude, fromLatitude,
                getLongitudeFromCoordsData(), getLatitudeFromCoordsData(), null));

        final String[] mapNames = getStrings(businessType);
        // null means either no map is installed (a tip was already shown) or the Activity is
        // finishing. In both cases no dialog appears.
        if (mapNames == null) return;
        final String mNavgationMode = mode;
        // Labels follow mMapList order, so the position passed to onItemSelected indexes straight
        // into mMapList.
        CtripAlertDialog.showAlert(mContext, null, mapNames, null, new CtripAlertDialog.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int paramInt) {
                LogUtil.d("onItemSelected message");
                // Positions at or past the list size are ignored on this path. No callback exists
                // here to report a cancel.
                if (paramInt < mMapList.size()) {
                    MapModel mapModel = mMapList.get(paramInt);
                    if (mapModel.getTag().equals(BAIDU_MAP_TAG)) {
                        // Each branch needs a non-empty mCoordsData, read at click time rather
                        // than when the dialog was built. The Baidu, AutoNavi and Tencent branches
                        // use the plain mGeoLongStr/mGeoLatStr keys.
                        if (mCoordsData != null && mCoordsData.size() > 0) {
                            openBaiduMap(fromLongitude, fromLatitude, fromWhere, mCoordsData.getString("mGeoLongStr"),
                                    mCoordsData.getString("mGeoLatStr"), toWhere, mNavgationMode);
                            //每次用户自己选择地图后，保存导航的地图
                            saveSelectMap(mapModel.getTag());

                        }
                    } else if (mapModel.getTag().equals(GOOGLE_MAP_TAG)) {
                        if (mCoordsData != null && mCoordsData.size() > 0) {
                            // Google needs an extra confirmation. The positive button opens Google
                            // with the _google coordinates and saves the choice. The negative
                            // button rebuilds the list and shows the chooser again.
                            new GoogleMapTipsDialog(mContext, new GoogleMapTipsDialog.DialogClickCallback() {
                                @Override
                                public void onPositiveBtnClick() {
                                    openGoogleMap(fromLongitude, fromLatitude, fromWhere, mCoordsData.getString("mGeoLongStr_google"),
                                            mCoordsData.getString("mGeoLatStr_google"), toWhere, mNavgationMode);
                                    //每次用户自己选择地图后，保存导航的地图
                                    saveSelectMap(mapModel.getTag());
                                }

                                @Override
                                public void onNegtiveBtnClick() {
                                    // Returns to the chooser by calling navigationHandle again
                                    // with the same arguments and mode, which also logs the
                                    // request a second time.
                                    navigationHandle(fromLongitude, fromLatitude, fromWhere,
                                            toWhere, businessType, mNavgationMode);
                                }
                            }).show();
                        }
                    } else if (mapModel.getTag().equals(AUTONAVI_MAP_TAG)) {
                        if (mCoordsData != null && mCoordsData.size() > 0) {
                            openAutoNaviMap(fromLongitude, fromLatitude, fromWhere, mCoordsData.getString("mGeoLongStr"),
                                    mCoordsData.getString("mGeoLatStr"), toWhere, mNavgationMode);
                            //每次用户自己选择地图后，保存导航的地图
                            saveSelectMap(mapModel.getTag());
                        }
                    } else if (TENCENT_MAP_TAG.equals(mapModel.getTag())) {
                        if (mCoordsData != null && mCoordsData.size() > 0) {
                            openTenCentGuideMap(fromLongitude, fromLatitude, fromWhere, mCoordsData.getString("mGeoLongStr"),
                                    mCoordsData.getString("mGeoLatStr"), toWhere, mNavgationMode);
                            //每次用户自己选择地图后，保存导航的地图
                            saveSelectMap(mapModel.getTag());
                        }
                    }
                }

            }

        });
    }

    /**
     * 打开高德地图导航页面
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param toLongitude
     * @param toLatitude
     * @param toWhere
     * @param mode
     */
    private void openAutoNaviMap(String fromLongitude, String fromLatitude, String fromWhere, String toLongitude,
                                 String toLatitude, String toWhere, String mode) {
        try {
            // Both destination strings must be non-empty. Otherwise a failure tip is shown and
            // nothing is launched.
            if (TextUtils.isEmpty(toLatitude) || TextUtils.isEmpty(toLongitude)) {
                CommonUtil.showToast("导航信息获取失败，暂时无法导航，建议检查手机内存或者网络后再试");
                return;
            }
            LogUtil.d("toLatitude:" + toLatitude + "toLongitude:" + toLongitude);
            //判断是否存在高德地图
            String nativePackage = "com.autonavi.minimap";
            // An uninstalled package reports versionCode 0, and since 0 < 153 the method stops
            // here with the not-supported tip.
            double versionNo = getVersionCode(mContext, nativePackage);
            LogUtil.d("versionNo:" + versionNo);
            if (versionNo < AUTO_NAVI_SUPPORT_MIN_VERSION_CODE) {
                CommonUtil.showToast(mContext.getString(R.string.map_navigation_not_support_tip));
                return;
            }
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("androidamap://route");
            stringBuffer.append("?sourceApplication=ctrip");
            // Start coordinates are written only when no stored MapNavigationModel says the route
            // starts from the user location. The start name is written in both cases.
            if (mMapNavigationModel == null || !mMapNavigationModel.isNavigateFromUserLocation()) {
                stringBuffer.append("&slat=" + fromLatitude + "&slon=" + fromLongitude);
            }
            stringBuffer.append("&sname=" + (TextUtils.isEmpty(fromWhere) ? "起点" : fromWhere));// 起始地名
            stringBuffer.append("&dlat=" + toLatitude + "&dlon=" + toLongitude);
            stringBuffer.append("&dname=" + (TextUtils.isEmpty(toWhere) ? "终点" : toWhere));

            stringBuffer.append("&dev=0&m=0");
            // t encodes the travel mode. transit gives 1 and walking gives 4; driving, any other
            // text, null or empty give 2. The comparison ignores case, so WALKING also gives 4.
            int t = 2;
            if (!TextUtils.isEmpty(mode)) {
                if ("transit".equalsIgnoreCase(mode)) {
                    t = 1;// 公交
                } else if ("walking".equalsIgnoreCase(mode)) {
                    t = 4;// 步行
                } else {
                    t = 2;
                }
            } else {
                t = 2;
            }
            stringBuffer.append("&t=" + t);

            // setPackage restricts resolution to the AutoNavi package. If nothing there handles
            // the URI, startActivity throws and the catch shows the not-supported tip.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(nativePackage);
            mContext.startActivity(intent);
        } catch (Exception exception) {
            LogUtil.e("start auto naviMap exception:" + exception);
            CommonUtil.showToast(mContext.getString(R.string.map_navigation_not_support_tip));
        }
    }

    /**
     * 打开百度导航页面
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param toLongitude
     * @param toLatitude
     * @param toWhere
     * @param mode
     */
    private void openBaiduMap(String fromLongitude, String fromLatitude, String fromWhere, String toLongitude,
                              String toLatitude, String toWhere, String mode) {
        Intent intent = null;
        try {
            StringBuffer stringBuffer = new StringBuffer();

            //路线起点坐标
            stringBuffer.append("intent://map/direction?origin=latlng:");
            // Baidu's origin is written latitude first, then longitude. It is followed by a |name:
            // part holding the start name, or a default label when the name is empty.
            stringBuffer.append(fromLatitude + "," + fromLongitude);

            //路线起点信息
            if (!TextUtils.isEmpty(fromWhere)) {
                stringBuffer.append("|name:" + fromWhere);
            } else {
                stringBuffer.append("|name:" + "起点");
            }

            stringBuffer.append("&destination=");

            //路线终点坐标
            stringBuffer.append("latlng:");
            stringBuffer.append(toLatitude + "," + toLongitude);

            //路线终点信息
            if (!TextUtils.isEmpty(toWhere)) {
                stringBuffer.append("|name:" + toWhere);
            } else {
                stringBuffer.append("|name:" + "终点");
            }
            // A null or empty mode falls back to driving. Any other text is passed through
            // unchanged.
            stringBuffer.append(String.format("&mode=%s", !TextUtils.isEmpty(mode) ? mode : "driving"));
            // This overload always declares gcj02, whatever coordinate system the Bundle's plain
            // keys actually use.
            stringBuffer.append("&coord_type=" + "gcj02");//设置坐标类型，默认值
            //调起百度地图客户端
            stringBuffer.append("&src=ctrip|ctripWiress#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            LogUtil.d("baidu intentUri" + stringBuffer.toString());
            // Intent.getIntent parses the intent: URI form. The scheme bdapp and the target
            // package come from the #Intent;...;end fragment appended above.
            intent = Intent.getIntent(stringBuffer.toString());
            // NEW_TASK allows the launch from a Context that is not an Activity, such as the
            // application Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            CommonUtil.showToast(mContext.getString(R.string.map_navigation_not_support_tip));
        }

        mContext.startActivity(intent);
    }

    /**
     * 打开谷歌导航页面
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param toLongitude
     * @param toLatitude
     * @param toWhere
     * @param mode
     */
    private void openGoogleMap(String fromLongitude, String fromLatitude, String fromWhere, String toLongitude,
                               String toLatitude, String toWhere, String mode) {
        // Same destination check as the other launchers. An empty string shows the failure tip and
        // returns before any Intent is built.
        if (TextUtils.isEmpty(toLatitude) || TextUtils.isEmpty(toLongitude)) {
            CommonUtil.showToast("导航信息获取失败，暂时无法导航，建议检查手机内存或者网络后再试");
            return;
        }

        StringBuffer googleUriBuffer = new StringBuffer();
        googleUriBuffer.append("http://maps.google.com/maps?");
        googleUriBuffer.append("saddr=" + fromLatitude + "," + fromLongitude);
        googleUriBuffer.append("&daddr=" + toLatitude + "," + toLongitude);
        if (!TextUtils.isEmpty(mode)) {
            googleUriBuffer.append(String.format("&directionsmode=%s", mode));
        }
        Intent googleIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleUriBuffer.toString()));
        googleIntent.addFlags(0);
        // Names one activity inside the Google Maps package instead of letting the system choose.
        // If that activity cannot be started, the catch below shows the not-supported tip.
        googleIntent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        try {
            mContext.startActivity(googleIntent);
        } catch (Exception e) {
            LogUtil.e("start google map exception:" + e);
            CommonUtil.showToast(mContext.getString(R.string.map_navigation_not_support_tip));
        }
    }


    /**
     * 打开腾讯地图导航页面
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param toLongitude
     * @param toLatitude
     * @param toWhere
     * @param coordType
     */
    @Deprecated
    private void openTenCentGuideMap(String fromLongitude, String fromLatitude, String fromWhere, String toLongitude,
                                     String toLatitude, String toWhere, String coordType) {
        try {
            if (TextUtils.isEmpty(toLatitude) || TextUtils.isEmpty(toLongitude)) {
                CommonUtil.showToast("导航信息获取失败，暂时无法导航，建议检查手机内存或者网络后再试");
                return;
            }
            //起始地坐标为0.0,0.0时，以当前位置CurrentLocation为起点
            String froomPoint = fromLatitude + "," + fromLongitude;
            // Only the exact text "0.0" for both parts switches the start to CurrentLocation. "0"
            // or "0.00" keep the numeric start.
            if (TextUtils.equals("0.0", fromLatitude) && TextUtils.equals("0.0", fromLongitude)) {
                froomPoint = "CurrentLocation";
            }
            Intent intent = new Intent();
            // Names and coordinates are inserted into the query as given, and this overload always
            // asks for a drive route.
            intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=" + fromWhere + "&fromcoord=" + froomPoint + "&to=" + toWhere + "&tocoord="
                    + toLatitude + "," + toLongitude));
            // Any failure, including no app handling qqmap, is caught and only printed. Unlike the
            // other launchers, no tip is shown.
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取地图
     *
     * @return
     */
    @Nullable
    private String[] getStrings(int businessType) {
        // For an empty list, shows the tip matching the business type (no tip for any other code)
        // and returns null so the caller stops.
        if (mMapList.size() == 0) {
            if (businessType == OverseaNav) {
                CommonUtil.showToast(mContext.getString(R.string.no_google_map_tip));
            } else if (businessType == NormalNav) {
                CommonUtil.showToast(mContext.getString(R.string.no_map_tip));
            }

            return null;
        } else {
            String[] mapNames = new String[mMapList.size()];
            int i = 0;
            for (MapModel mapModel : mMapList) {
                mapNames[i] = mapModel.getName();
                i++;
            }
            // A finishing Activity cannot host the dialog, so null is returned even when maps are
            // available.
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing())
                    return null;
            }
            return mapNames;
        }
    }

    /**
     * Reads the package versionName and removes every dot, so 9.12.0 becomes 9120.0. A missing
     * package or empty name gives 0. A name containing letters makes parseDouble throw
     * NumberFormatException, which this method does not catch.
     */
    private double getVeisonName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        return !TextUtils.isEmpty(versionName) ? Double.parseDouble(versionName.replace(".", "")) : 0;
    }

    /**
     * Returns the installed versionCode, or 0 when the package is not found.
     */
    private int getVersionCode(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 依上次选择的地图、腾讯地图、高德地图、百度地图、谷歌地图的顺序生成地图列表
     */
    private void initialMapList(TempLocationModel tempLocationModel) {
        // A fresh list each time keeps earlier entries out. The order is the saved map, then
        // Tencent and AutoNavi when isShowGDNavigate allows, then Baidu, then Google. Example:
        // saved tag google with all four apps installed gives Google, Tencent, AutoNavi, Baidu.
        mMapList = new ArrayList<MapModel>();
        boolean isShowGDNavigate = isShowGDNavigate(tempLocationModel);

        String ret = addLastMapToTop(isShowGDNavigate);
        // A null tag ends the build with only what addLastMapToTop added.
        if (ret == null) {
            return;
        }
        if (isShowGDNavigate) {
            // Each check skips the saved tag, so the map already placed first is not added twice.
            if (DeviceUtil.isAppInstalled(mContext, "com.tencent.map") && !ret.equals(TENCENT_MAP_TAG)) {
                MapModel mapModel1 = new MapModel();
                mapModel1.setName(TENCENT_MAP_NAME);
                mapModel1.setTag("tencent");
                mMapList.add(mapModel1);
            }

            if (DeviceUtil.isAppInstalled(mContext, "com.autonavi.minimap") && !ret.equals(AUTONAVI_MAP_TAG)) {
                MapModel mapModel1 = new MapModel();
                mapModel1.setName("高德地图");
                mapModel1.setTag("autonavi");
                mMapList.add(mapModel1);
            }
        }
        if (DeviceUtil.isAppInstalled(mContext, "com.baidu.BaiduMap") && !ret.equals(BAIDU_MAP_TAG)) {
            MapModel mapModel1 = new MapModel();
            mapModel1.setName("百度地图");
            mapModel1.setTag("baidu");
            mMapList.add(mapModel1);
        }
        if (DeviceUtil.isAppInstalled(mContext, "com.google.android.apps.maps") && !ret.equals(GOOGLE_MAP_TAG)) {
            MapModel mapModel1 = new MapModel();
            mapModel1.setName(GOOGLE_MAP_NAME);
            mapModel1.setTag("google");
            mMapList.add(mapModel1);
        }
    }

    /**
     * Returns true on every path. A null model returns at once; otherwise both points are parsed
     * and any parse error is caught and printed.
     */
    private static boolean isShowGDNavigate(TempLocationModel tempLocationModel) {
        if (tempLocationModel == null) {
            return true;
        }

        CtripMapLatLng latlngFrom = new CtripMapLatLng();
        try {
            // parseDouble throws NullPointerException for a null string and NumberFormatException
            // for non-numeric text. The catch below absorbs both.
            double fromLatitudeDouble = Double.parseDouble(tempLocationModel.fromLatitude);
            double fromLongitudeDouble = Double.parseDouble(tempLocationModel.fromLongitude);
            latlngFrom.setLatitude(fromLatitudeDouble);
            latlngFrom.setLongitude(fromLongitudeDouble);
            latlngFrom.setCoordinateType(CTLatLngType2GeoType(tempLocationModel.coordinateType));
        } catch (Exception e) {
            e.printStackTrace();
        }

        CtripMapLatLng latlngTo = new CtripMapLatLng();
        try {
            double latitudeDouble = Double.parseDouble(tempLocationModel.toLatitude);
            double longitudeDouble = Double.parseDouble(tempLocationModel.toLongitude);
            latlngTo.setLatitude(latitudeDouble);
            latlngTo.setLongitude(longitudeDouble);
            latlngTo.setCoordinateType(CTLatLngType2GeoType(tempLocationModel.coordinateType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 坐标只做解析，结果不影响判断，始终显示
        return true;
    }

    /**
     * 构造一个获取经度的方法
     *
     * @return
     */
    public String getLongitudeFromCoordsData() {
        try {
            // A null mCoordsData throws NullPointerException here, which the catch turns into
            // null. A Bundle without the key also gives null.
            return mCoordsData.getString("mGeoLongStr");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 构造一个获取纬度的方法
     *
     * @return
     */
    public String getLatitudeFromCoordsData() {
        try {
            // Same fallback as getLongitudeFromCoordsData, but for the mGeoLatStr key.
            return mCoordsData.getString("mGeoLatStr");
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 判断设备里安装了哪些地图
     *
     * @return
     */
    @Deprecated
    public List<MapModel> getSupportedMap() {
        // A null model makes isShowGDNavigate return true, so AutoNavi and Tencent are eligible.
        // The returned list is the live mMapList field, which the next chooser build replaces with
        // a new list.
        initialMapList(null);
        return mMapList;
    }

    /**
     * 根据地图打开对应地图的导航
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param coordsData
     * @param toWhere
     * @param toGeoType
     */
    @Deprecated
    public void openNavigation(String naviTag, final String fromLongitude, final String fromLatitude,
                               final String fromWhere, Bundle coordsData, String toWhere, String toGeoType) {
        // coordsData must be non-null, because it is used for this log line before any check.
        LogUtil.d("openNavigation params :" + naviTag + " " + fromLongitude + " " + coordsData.toString());

        mCoordsData = coordsData;
        // An empty Bundle ends the call without a tip.
        if (mCoordsData.size() <= 0) return;
        // naviTag is compared case-insensitively with BaiduMap, GoogleMap, AMap and TencentMap,
        // and any other tag opens nothing. toGeoType is passed on as the coordinate-type string.
        // Every branch passes a null mode and a start that is not the user location.
        if (NAV_BAIDU_MAP_NAME.equalsIgnoreCase(naviTag)) {
            openBaiduMap(fromLongitude, fromLatitude, fromWhere, mCoordsData.getString("mGeoLongStr"),
                    mCoordsData.getString("mGeoLatStr"), toWhere, toGeoType, null);
        } else if (NAV_GOOGLE_MAP_NAME.equalsIgnoreCase(naviTag)) {
            // Unlike the chooser, this Google branch reads the plain mGeoLongStr/mGeoLatStr keys
            // and converts them to Google's system according to toGeoType.
            openGoogleMap(false, fromLongitude, fromLatitude, fromWhere, mCoordsData.getString("mGeoLongStr"),
                    mCoordsData.getString("mGeoLatStr"), toWhere, toGeoType, null, null, null);
        } else if (NAV_GAODE_MAP_NAME.equalsIgnoreCase(naviTag)) {
            openAutoNaviMap(fromLongitude, fromLatitude, fromWhere, mCoordsData.getString("mGeoLongStr"),
                    mCoordsData.getString("mGeoLatStr"), toWhere, toGeoType, null, false);
        } else if (NAV_TENCENT_MAP_NAME.equalsIgnoreCase(naviTag)) {
            openTenCentGuideMap(fromLongitude, fromLatitude, fromWhere, mCoordsData.getString("mGeoLongStr"),
                    mCoordsData.getString("mGeoLatStr"), toWhere, toGeoType, null, false);
        }

    }

    /**
     * 弹出地图导航框，businessType分为海外业务和非海外业务，businessType为海外时，展示没有高德地图
     *
     * @param fromLongitude 出发点经度
     * @param fromLatitude  出发点维度
     * @param fromWhere     出发点名字
     * @param toWhere       目的地名字
     * @param coordsData    目的地经纬度
     * @param businessType  业务类型
     */
    @Deprecated
    public void popMapNavigationDialog(final String fromLongitude, final String fromLatitude,
                                       final String fromWhere, Bundle coordsData, final String toWhere, int businessType) {
        // Stores the Bundle before navigationHandle, which reads it for logging, for list building
        // and again when the user picks a map.
        mCoordsData = coordsData;
        navigationHandle(fromLongitude, fromLatitude, fromWhere, toWhere, businessType, null);
    }

    /**
     * 弹出地图导航框，businessType分为海外业务和非海外业务，businessType为海外时，展示没有高德地图
     *
     * @param fromLongitude 出发点经度
     * @param fromLatitude  出发点维度
     * @param fromWhere     出发点名字
     * @param toWhere       目的地名字
     * @param coordsData    目的地经纬度
     * @param businessType  业务类型
     * @param coordType     目的地坐标系信息,type为Baidu以百度方式跳转，type为Commom以高德高德方式跳转
     */
    @Deprecated
    public void popMapNavigationDialog(final String fromLongitude, final String fromLatitude,
                                       final String fromWhere, Bundle coordsData, final String toWhere, int businessType, CTLatLngType coordType) {
        // Fills in an empty mode and no callback. Downstream, the empty mode becomes driving for
        // Baidu and t=2 for AutoNavi.
        popMapNavigationDialog(fromLongitude, fromLatitude, fromWhere, coordsData, toWhere, businessType, coordType, "", null);
    }

    /**
     * 弹出地图导航框，businessType分为海外业务和非海外业务，businessType为海外时，展示没有高德地图
     *
     * @param fromLongitude 出发点经度
     * @param fromLatitude  出发点维度
     * @param fromWhere     出发点名字
     * @param toWhere       目的地名字
     * @param coordsData    目的地经纬度
     * @param businessType  业务类型
     */
    @Deprecated
    public void popMapNavigationDialog(final String fromLongitude, final String fromLatitude,
                                       final String fromWhere, Bundle coordsData, final String toWhere, int businessType, CTLatLngType coordType, String mode, OnMapSelectedCallback callback) {
        // The Bundle is shared state. A later call to any entry point replaces it, and a
        // still-open dialog's handlers read whatever the field holds when clicked.
        mCoordsData = coordsData;
        navigationHandle(fromLongitude, fromLatitude, fromWhere, toWhere, businessType, coordType, mode, callback);

    }

    private void navigationHandle(final String fromLongitude, final String fromLatitude, final String fromWhere,
                                  final String toWhere, int businessType, final CTLatLngType coordType, String mode, final OnMapSelectedCallback callback) {

        // Logs coordType's text when a type is given, otherwise null.
        MapNavigationUtilV2.logNavigateLocation(false, fromLongitude, fromLatitude,
                getLongitudeFromCoordsData(), getLatitudeFromCoordsData(), coordType != null ? coordType.toString() : null, fromWhere, toWhere, mode);

        initialMapList(new TempLocationModel(false, fromLongitude, fromLatitude,
                getLongitudeFromCoordsData(), getLatitudeFromCoordsData(), coordType));

        final String[] mapNames = getStrings(businessType);
        if (mapNames == null) return;

        final String mNavgationMode = mode;
        CtripAlertDialog.showAlert(mContext, null, mapNames, null, new CtripAlertDialog.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int paramInt) {
                LogUtil.d("onItemSelected message");
                // Positions past the list are treated as cancel and reported to callback as an
                // empty name.
                if (paramInt < mMapList.size()) {
                    MapModel mapModel = mMapList.get(paramInt);
                    if (mapModel.getTag().equals(BAIDU_MAP_TAG)) {
                        if (mCoordsData != null && mCoordsData.size() > 0) {
                            // openBaiduMapProxy turns coordType into Baidu's coord_type: COMMON
                            // gives gcj02, BAIDU gives bd09ll, and anything else gives wgs84.
                            openBaiduMapProxy(fromLongitude, fromLatitude, fromWhere, mCoordsData.getString("mGeoLongStr"),
                                    mCoordsData.getString("mGeoLatStr"), toWhere, coordType, mNavgationMode);
                            //每次用户自己选择地图后，保存导航的地图
                            saveSelectMap(mapModel.getTag());
                            if (callback != null) callback.selectedMapCallback(NAV_BAIDU_MAP_NAME);
                        }
                    } else if (mapModel.getTag().equals(GOOGLE_MAP_TAG)) {
                        if (mCoordsData != null && mCoordsData.size() > 0) {
                            // The positive button converts the _google coordinates according to
                            // coordType's string and only then fires the callback. The negative
                            // button reopens the chooser with the same callback, so no name is
                            // reported for that press.
                            new GoogleMapTipsDialog(mContext, new GoogleMapTipsDialog.DialogClickCallback() {
                                @Override
                                public void onPositiveBtnClick() {
                                    openGoogleMap(false, fromLongitude, fromLatitude, fromWhere, mCoordsData.getString("mGeoLongStr_google"),
                                            mCoordsData.getString("mGeoLatStr_google"), toWhere, parseStrFromLatlngType(coordType), mNavgationMode, null, null);
                                    //每次用户自己选择地图后，保存导航的地图
                                    saveSelectMap(mapModel.getTag());
                                    if (callback != null) callback.selectedMapCallback(NAV_GOOGLE_MAP_NAME);
                                }

                                @Override
                                public void onNegtiveBtnClick() {
                                    navigationHandle(fromLongitude, fromLatitude, fromWhere,
                                            toWhere, businessType, coordType, mNavgationMode, callback);
                                }
                            }).show();
                        }
                    } else if (mapModel.getTag().equals(AUTONAVI_MAP_TAG)) {
                        if (mCoordsData != null && mCoordsData.size() > 0) {
                            openAutoNaviMap(fromLongitude, fromLatitude, fromWhere, mCoordsData.getString("mGeoLongStr"),
                                    mCoordsData.getString("mGeoLatStr"), toWhere, parseStrFromLatlngType(coordType), mNavgationMode, false);
                            //每次用户自己选择地图后，保存导航的地图
                            saveSelectMap(mapModel.getTag());
                            if (callback != null) callback.selectedMapCallback(NAV_GAODE_MAP_NAME);
                        }
                    } else if (mapModel.getTag().equals(TENCENT_MAP_TAG)) {
                        // isNavigateFromUserLocation is false here, so openTenCentGuideMap uses
                        // CurrentLocation only when the converted start comes out as 0.0,0.0.
                        openTenCentGuideMap(fromLongitude, fromLatitude, fromWhere, mCoordsData.getString("mGeoLongStr"),
                                mCoordsData.getString("mGeoLatStr"), toWhere, parseStrFromLatlngType(coordType), mNavgationMode, false);
                        saveSelectMap(mapModel.getTag());
                        if (callback != null) callback.selectedMapCallback(TENCENT_MAP_NAME);
                    }
                } else {
                    //取消按钮将信息onSelectedMap返回没有选择地图。
                    if (callback != null) callback.selectedMapCallback("");
                }
            }

        });

    }

    /**
     * 打开百度导航页面
     *
     * @param fromLongitude
     * @param fromLatitude
     * @param fromWhere
     * @param toLongitude
     * @param toLatitude
     * @param toWhere
     * @param coordType
     * @param mode
     */
    private void openBaiduMap(String fromLongitude, String fromLatitude, String fromWhere, String toLongitude,
                              String toLatitude, String toWhere, String coordType, String mode) {
        Intent intent = null;
        try {
            StringBuffer stringBuffer = new StringBuffer();

            //路线起点坐标
            stringBuffer.append("intent://map/direction?");

            //路线起点信息
            String fromTextName = TextUtils.isEmpty(fromWhere) ? "起点" : fromWhere;
            // If the stored model starts from the user location, no origin is written and the
            // query begins with destination=. Otherwise origin=latlng:lat,lng|name:... comes
            // first, followed by &destination=.
            if (mMapNavigationModel != null && mMapNavigationModel.isNavigateFromUserLocation()) {
                stringBuffer.append("destination=");
            } else {
                stringBuffer.append("origin=latlng:");
                stringBuffer.append(fromLatitude + "," + fromLongitude);
                stringBuffer.append("|name:" + fromTextName);
                stringBuffer.append("&destination=");
            }

            //路线终点坐标
            if (!StringUtil.emptyOrNull(toLatitude) && !StringUtil.emptyOrNull(toLongitude)) {
                // Destination coordinates are added only when both strings are non-empty. The
                // |name: part is written regardless, so an empty pair leaves
                // destination=|name:....
                stringBuffer.append("latlng:");
                stringBuffer.append(toLatitude + "," + toLongitude);
            }

            //路线终点信息
            if (!TextUtils.isEmpty(toWhere)) {
                stringBuffer.append("|name:" + toWhere);
            } else {
                stringBuffer.append("|name:" + "终点");
            }
            stringBuffer.append(String.format("&mode=%s", !TextUtils.isEmpty(mode) ? mode : "driving"));
            // coordType is written verbatim, for example bd09ll from openBaiduMapProxy. A null or
            // empty value falls back to gcj02.
            if (!StringUtil.emptyOrNull(coordType)) {
                stringBuffer.append("&coord_type=" + coordType);
            } else {
                stringBuffer.append("&coord_type=" + "gcj02");//设置坐标类型，默认值
            }
            //调起百度地图客户端
            stringBuffer.append("&src=ctrip|ctripWiress#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            LogUtil.d("baidu intentUri" + stringBuffer.toString());
            MapNavigationUtilV2.logOpenMapUri("baidu", stringBuffer.toString(), null);
            intent = Intent.getIntent(stringBuffer.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            CommonUtil.showToast(mContext.getString(R.string.map_navigation_not_support_tip));
        }

        mContext.startActivity(intent);
    }

    private void openTenCentGuideMap(String fromLongitude, String fromLatitude, String fromWhere, String toLongitude,
                                     String toLatitude, String toWhere, String coordType, String mode, boolean isNavigateFromUserLocation) {
        try {
            if (TextUtils.isEmpty(toLatitude) || TextUtils.isEmpty(toLongitude)) {
                CommonUtil.showToast("导航信息获取失败，暂时无法导航，建议检查手机内存或者网络后再试");
                return;
            }
            // Both points are read with the same coordType. An empty start string gives null,
            // which ends the call unless the route starts from the user location. A null
            // destination always ends it.
            CtripMapLatLng mCtripFromLatlng = parseLatlngFromStr(fromLatitude, fromLongitude, coordType);
            CtripMapLatLng mCtripToLatlng = parseLatlngFromStr(toLatitude, toLongitude, coordType);
            if ((mCtripFromLatlng == null && !isNavigateFromUserLocation) || mCtripToLatlng == null) {
                return;
            }
            //转换为腾讯地图使用的坐标系
            CtripMapLatLng googleFromLatlng = GeoUtils.convertGeoTypeV2(mCtripFromLatlng, MapType.TENCENT);
            CtripMapLatLng googleToLatlng = GeoUtils.convertGeoTypeV2(mCtripToLatlng, MapType.TENCENT);
            // Both points are converted to the system GeoUtils ties to MapType.TENCENT. A null
            // conversion result is written as 0.0 for that point.
            double fromlatitude = googleFromLatlng != null ? googleFromLatlng.getLatitude() : 0.0;
            double fromLongitude2 = googleFromLatlng != null ? googleFromLatlng.getLongitude() : 0.0;


            double toLatitude2 = googleToLatlng != null ? googleToLatlng.getLatitude() : 0.0;
            double toLongitude2 = googleToLatlng != null ? googleToLatlng.getLongitude() : 0.0;

            // Example: a converted start of exactly 0.0,0.0, or isNavigateFromUserLocation true,
            // gives fromcoord=CurrentLocation. Otherwise fromcoord is the converted latitude, a
            // comma and the longitude.
            String froomPoint = fromlatitude + "," + fromLongitude2;
            if (!isNavigateFromUserLocation) {
                // 只有非当前位置起始位置的才需要 判断是否是默认坐标
                if (0.0 == fromlatitude && 0.0 == fromLongitude2) {
                    froomPoint = "CurrentLocation";
                }
            } else {
                froomPoint = "CurrentLocation";
            }


            // The route type comes from MapNavigationUtilV2.convertTenCentNavigationMode(mode).
            // Names are inserted as given, and tocoord uses the converted destination.
            String url = "qqmap://map/routeplan?type=" + MapNavigationUtilV2.convertTenCentNavigationMode(mode) + "&from=" + fromWhere + "&fromcoord=" + froomPoint + "&to=" + toWhere + "&tocoord="
                    + toLatitude2 + "," + toLongitude2;


            MapNavigationUtilV2.logOpenMapUri("tencent", url, null);

            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            // Exceptions, including no app to handle qqmap, are only printed. No tip is shown.
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBaiduMapProxy(String fromLongitude, String fromLatitude, String fromWhere, String toLongitude,
                                   String toLatitude, String toWhere, CTLatLngType coordType, String mode) {
        try {
            // COMMON maps to gcj02, BAIDU to bd09ll, and GPS, null or any other type to wgs84.
            // Exceptions thrown while building the Baidu Intent are caught and printed here.
            openBaiduMap(fromLongitude, fromLatitude, fromWhere, toLongitude, toLatitude, toWhere, coordType == CTLatLngType.COMMON ? "gcj02" : (coordType == CTLatLngType.BAIDU ? "bd09ll" : "wgs84"), mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开高德地图导航页
     *
     * @param fromLongitude 出发经度
     * @param fromLatitude  出发纬度
     * @param fromWhere     出发点
     * @param toLongitude   目的地经度
     * @param toLatitude    目的地纬度
     * @param toWhere       目的地
     * @param coordType     坐标类型
     * @param mode          模式
     */
    private void openAutoNaviMap(String fromLongitude, String fromLatitude, String fromWhere, String toLongitude,
                                 String toLatitude, String toWhere, String coordType, String mode, boolean isNavigateFromUserLocation) {
        try {
            if (TextUtils.isEmpty(toLatitude) || TextUtils.isEmpty(toLongitude)) {
                CommonUtil.showToast("导航信息获取失败，暂时无法导航，建议检查手机内存或者网络后再试");
                return;
            }
            // Same parsing rule as the Tencent launcher: an empty start is allowed only for a
            // user-location route, and a missing destination stops the call.
            CtripMapLatLng mCtripFromLatlng = parseLatlngFromStr(fromLatitude, fromLongitude, coordType);
            CtripMapLatLng mCtripToLatlng = parseLatlngFromStr(toLatitude, toLongitude, coordType);
            if ((mCtripFromLatlng == null && !isNavigateFromUserLocation) || mCtripToLatlng == null) {
                return;
            }
            // Both points are converted to the system tied to MapType.GAODE. slat/slon and
            // dlat/dlon are written from the converted values, not the input strings.
            CtripMapLatLng mGDFromLatlng = GeoUtils.convertGeoTypeV2(mCtripFromLatlng, MapType.GAODE);
            CtripMapLatLng mGDToLatlng = GeoUtils.convertGeoTypeV2(mCtripToLatlng, MapType.GAODE);
            LogUtil.d("toLatitude:" + toLatitude + "toLongitude:" + toLongitude);
            //判断是否存在高德地图
            String nativePackage = "com.autonavi.minimap";
            double versionNo = getVersionCode(mContext, nativePackage);
            LogUtil.d("versionNo:" + versionNo);
            // Same installed-version gate as the Bundle-based overload. A missing app reports 0
            // and stops here with the not-supported tip.
            if (versionNo < AUTO_NAVI_SUPPORT_MIN_VERSION_CODE) {
                CommonUtil.showToast(mContext.getString(R.string.map_navigation_not_support_tip));
                return;
            }
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("androidamap://route");
            stringBuffer.append("?sourceApplication=ctrip");
            // The start is dropped according to the stored mMapNavigationModel, not the
            // isNavigateFromUserLocation argument, which only relaxes the null-start check above.
            // On this overload the start name is dropped together with the coordinates.
            if (mMapNavigationModel == null || !mMapNavigationModel.isNavigateFromUserLocation()) {
                stringBuffer.append("&slat=" + mGDFromLatlng.getLatitude() + "&slon=" + mGDFromLatlng.getLongitude());
                stringBuffer.append("&sname=" + (TextUtils.isEmpty(fromWhere) ? "起点" : fromWhere));// 起始地名
            }
            stringBuffer.append("&dlat=" + mGDToLatlng.getLatitude() + "&dlon=" + mGDToLatlng.getLongitude());
            stringBuffer.append("&dname=" + (TextUtils.isEmpty(toWhere) ? "终点" : toWhere));

            stringBuffer.append("&dev=0&m=0");
            // Same mode mapping as the other overload: transit gives 1, walking gives 4, and
            // everything else, empty included, gives 2.
            int t = 2;
            if (!TextUtils.isEmpty(mode)) {
                if ("transit".equalsIgnoreCase(mode)) {
                    t = 1;// 公交
                } else if ("walking".equalsIgnoreCase(mode)) {
                    t = 4;// 步行
                } else {
                    t = 2;
                }
            } else {
                t = 2;
            }
            stringBuffer.append("&t=" + t);
            MapNavigationUtilV2.logOpenMapUri("autonavi", stringBuffer.toString(), null);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(nativePackage);
            mContext.startActivity(intent);
        } catch (Exception exception) {
            LogUtil.e("start auto naviMap exception:" + exception);
            CommonUtil.showToast(mContext.getString(R.string.map_navigation_not_support_tip));
        }
    }

    /**
     * 打开谷歌地图导航页
     * CTLatLngType 类型如下
     * {@link CTLatLngType}
     */
    private void openGoogleMap(boolean isNavigateFromUserLocation, String fromLongitude, String fromLatitude, String fromWhere, String toLongitude,
                               String toLatitude, String toWhere, String coordType, String mode, String fromAddress, String toAddress) {
        if (TextUtils.isEmpty(toLatitude) || TextUtils.isEmpty(toLongitude)) {
            CommonUtil.showToast("导航信息获取失败，暂时无法导航，建议检查手机内存或者网络后再试");
            return;
        }
        // Both points share coordType. Only a null destination stops here, because a missing start
        // is acceptable when the route begins at the user location.
        CtripMapLatLng mCtripFromLatlng = parseLatlngFromStr(fromLatitude, fromLongitude, coordType);
        CtripMapLatLng mCtripToLatlng = parseLatlngFromStr(toLatitude, toLongitude, coordType);

        if (mCtripToLatlng == null) {
            return;

        }
        //转换为谷歌地图使用的坐标系
        CtripMapLatLng googleFromLatlng = GeoUtils.convertGeoTypeV2(mCtripFromLatlng, MapType.GOOGLE);
        CtripMapLatLng googleToLatlng = GeoUtils.convertGeoTypeV2(mCtripToLatlng, MapType.GOOGLE);

        // The conversions above bring both points to the system tied to MapType.GOOGLE. A null
        // converted start is handled below only when a start is needed.
        StringBuffer googleUriBuffer = new StringBuffer();
        googleUriBuffer.append("http://maps.google.com/maps?");
        // A non-empty toAddress replaces the destination coordinates, for example daddr=Central
        // Station instead of daddr=48.85,2.29. fromAddress does the same for saddr.
        String toLatLngUrlString = TextUtils.isEmpty(toAddress) ? ("daddr=" + googleToLatlng.getLatitude() + "," + googleToLatlng.getLongitude()) : ("daddr=" + toAddress);
        // From the user location only daddr is sent. Otherwise a null converted start ends the
        // call, and saddr is written first, followed by &daddr.
        if (isNavigateFromUserLocation) {
            googleUriBuffer.append(toLatLngUrlString);
        } else {
            if (googleFromLatlng == null) {
                return;
            }
            String fromLatLngUrlString = TextUtils.isEmpty(fromAddress) ? ("saddr=" + googleFromLatlng.getLatitude() + "," + googleFromLatlng.getLongitude()) : ("saddr=" + fromAddress);
            googleUriBuffer.append(fromLatLngUrlString);
            googleUriBuffer.append("&" + toLatLngUrlString);
        }
        // The dirflg value comes from MapNavigationUtilV2.convertGoogleNavigationMode(mode) and is
        // appended in every case.
        googleUriBuffer.append(String.format("&dirflg=%s", MapNavigationUtilV2.convertGoogleNavigationMode(mode)));
        MapNavigationUtilV2.logOpenMapUri("google", googleUriBuffer.toString(), null);
        Intent googleIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleUriBuffer.toString()));
        googleIntent.addFlags(0);
        googleIntent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        try {
            mContext.startActivity(googleIntent);
        } catch (Exception e) {
            LogUtil.e("start google map exception:" + e);
            CommonUtil.showToast(mContext.getString(R.string.map_navigation_not_support_tip));
        }
    }

    /**
     * Returns null if either string is null or empty. Non-numeric text is caught, leaving whatever
     * latitude and longitude the new object started with, so a non-null result does not prove the
     * text parsed. coordType is matched ignoring case: BD09 or bd09ll give BD09, WGS84 and GCJ02
     * map to themselves, and anything else, null included, gives UNKNOWN.
     */
    private CtripMapLatLng parseLatlngFromStr(String latStr, String longStr, String coordType) {
        if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(longStr)) {
            CtripMapLatLng mCtripFromLatlng = new CtripMapLatLng();
            try {
                mCtripFromLatlng.setLatLng(Double.parseDouble(latStr), Double.parseDouble(longStr));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if ("BD09".equalsIgnoreCase(coordType) || "bd09ll".equalsIgnoreCase(coordType)) {
                mCtripFromLatlng.setCoordinateType(GeoType.BD09);
            } else if ("WGS84".equalsIgnoreCase(coordType)) {
                mCtripFromLatlng.setCoordinateType(GeoType.WGS84);
            } else if ("GCJ02".equalsIgnoreCase(coordType)) {
                mCtripFromLatlng.setCoordinateType(GeoType.GCJ02);
            } else {
                mCtripFromLatlng.setCoordinateType(GeoType.UNKNOWN);
            }
            return mCtripFromLatlng;
        }
        return null;
    }

    private String parseStrFromLatlngType(CTLatLngType coordType) {
        // Same mapping as openBaiduMapProxy: COMMON gives gcj02, BAIDU gives bd09ll, and
        // everything else, including null, gives wgs84.
        return coordType == CTLatLngType.COMMON ? "gcj02" : (coordType == CTLatLngType.BAIDU ? "bd09ll" : "wgs84");
    }

    /**
     * 展示地图列表，支持国内地图列表和海外地图列表
     **/
    @Deprecated
    private void popMapNavigationDialogV23(@NonNull final MapNavigationModel mModel, @Nullable final OnMapSelectedCallback callback) {
        // Logs the request, runs the development-build checks, then stores the model in the shared
        // field. The click handlers and the AutoNavi and Baidu launchers read it from there, and
        // it replaces any model from an earlier call.
        logNavigateLocation(mModel);
        checkNavigationModel(mModel);
        mMapNavigationModel = mModel;

        // Coordinates become strings through concatenation, for example 31.2 becomes "31.2". They
        // are parsed back by isShowGDNavigate and the launchers.
        initialMapList(new TempLocationModel(mModel.isNavigateFromUserLocation(), mModel.getFromLongitude() + "", mModel.getFromLatitude() + "",
                mModel.getToLongitude() + "", mModel.getToLatitude() + "", mModel.getCoordinateType()));

        // The value from getValue() is compared with NormalNav and OverseaNav inside getStrings to
        // pick the empty-list tip.
        final String[] mapNames = getStrings(mModel.getBusinessType().getValue());

        if (mapNames == null) return;


        CtripAlertDialog.showAlert(mContext, null, mapNames, null, new CtripAlertDialog.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int paramInt) {
                LogUtil.d("onItemSelected message");
                if (paramInt < mMapList.size()) {
                    // Every click trace carries system=android, the configured app id and a
                    // maptype label for the chosen map.
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("system", "android");
                    paramMap.put("appid", CTMapConfig.getAppID());
                    MapModel mapModel = mMapList.get(paramInt);
                    // Switches on the tag string. A tag outside the four cases does nothing and
                    // reports no callback.
                    switch (mapModel.getTag()) {
                        case BAIDU_MAP_TAG:
                            paramMap.put("maptype", "Baidu");
                            UBTLogUtil.logTrace("c_thirdmap_map_click", paramMap);
                            openBaiduMapProxy(mMapNavigationModel.getFromLongitude() + "", mMapNavigationModel.getFromLatitude() + "", mMapNavigationModel.getFromWhere(),
                                    mMapNavigationModel.getToLongitude() + "", mMapNavigationModel.getToLatitude() + "", mMapNavigationModel.getToWhere(),
                                    mMapNavigationModel.getCoordinateType(), mMapNavigationModel.getNavigationType());
                            //每次用户自己选择地图后，保存导航的地图
                            saveSelectMap(mapModel.getTag());
                            if (callback != null) callback.selectedMapCallback(NAV_BAIDU_MAP_NAME);

                            break;
                        case TENCENT_MAP_TAG:
                            paramMap.put("maptype", "Tencent");
                            UBTLogUtil.logTrace("c_thirdmap_map_click", paramMap);
                            // The Tencent, AutoNavi and Google branches call toString() on the
                            // coordinate type, so it must be non-null there. The Baidu branch
                            // passes the enum itself to openBaiduMapProxy.
                            openTenCentGuideMap(mMapNavigationModel.getFromLongitude() + "", mMapNavigationModel.getFromLatitude() + "", mMapNavigationModel.getFromWhere(),
                                    mMapNavigationModel.getToLongitude() + "", mMapNavigationModel.getToLatitude() + "", mMapNavigationModel.getToWhere(),
                                    mMapNavigationModel.getCoordinateType().toString(), mMapNavigationModel.getNavigationType(), mMapNavigationModel.isNavigateFromUserLocation());

                            saveSelectMap(mapModel.getTag());
                            if (callback != null) callback.selectedMapCallback(NAV_TENCENT_MAP_NAME);
                            break;
                        case AUTONAVI_MAP_TAG:
                            paramMap.put("maptype", "Gaode");
                            UBTLogUtil.logTrace("c_thirdmap_map_click", paramMap);
                            openAutoNaviMap(mMapNavigationModel.getFromLongitude() + "", mMapNavigationModel.getFromLatitude() + "", mMapNavigationModel.getFromWhere(),
                                    mMapNavigationModel.getToLongitude() + "", mMapNavigationModel.getToLatitude() + "", mMapNavigationModel.getToWhere(),
                                    mMapNavigationModel.getCoordinateType().toString(), mMapNavigationModel.getNavigationType(), mMapNavigationModel.isNavigateFromUserLocation());
                            //每次用户自己选择地图后，保存导航的地图
                            saveSelectMap(mapModel.getTag());
                            if (callback != null) callback.selectedMapCallback(NAV_GAODE_MAP_NAME);

                            break;
                        case GOOGLE_MAP_TAG:
                            paramMap.put("maptype", "Google");
                            UBTLogUtil.logTrace("c_thirdmap_map_click", paramMap);
                            // The negative button opens popMapNavigationDialogV2, which is the
                            // MapNavigationUtilV2 chooser, not this one.
                            new GoogleMapTipsDialog(mContext, new GoogleMapTipsDialog.DialogClickCallback() {
                                @Override
                                public void onNegtiveBtnClick() {
                                    popMapNavigationDialogV2(mMapNavigationModel, callback);
                                }

                                @Override
                                public void onPositiveBtnClick() {
                                    openGoogleMap(mMapNavigationModel.isNavigateFromUserLocation(), mMapNavigationModel.getFromLongitude() + "", mMapNavigationModel.getFromLatitude() + "", mMapNavigationModel.getFromWhere(),
                                            mMapNavigationModel.getToLongitude() + "", mMapNavigationModel.getToLatitude() + "", mMapNavigationModel.getToWhere(),
                                            mMapNavigationModel.getCoordinateType().toString(), mMapNavigationModel.getNavigationType(), mMapNavigationModel.getFromGoogleAddressTitle(), mMapNavigationModel.getToGoogleAddressTitle());
                                    //每次用户自己选择地图后，保存导航的地图
                                    saveSelectMap(mapModel.getTag());
                                    if (callback != null) callback.selectedMapCallback(NAV_GOOGLE_MAP_NAME);
                                }
                            }).show();
                            break;

                    }
                } else {
                    // Selection of a position past the list is logged as a cancel and reported as
                    // an empty name.
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("system", "android");
                    paramMap.put("appid", CTMapConfig.getAppID());
                    UBTLogUtil.logTrace("c_thirdmap_cancel_click", paramMap);
                    //取消按钮将信息onSelectedMap返回没有选择地图。
                    if (callback != null) callback.selectedMapCallback("");
                }
            }
        });
        // Runs as soon as showAlert returns, before any choice is made, and records which maps
        // were offered. Tencent has no case, so it adds nothing. For example, Tencent, Baidu,
        // Google is logged as Baidu,Google.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("system", "android");
        paramMap.put("appid", CTMapConfig.getAppID());
        StringBuilder sb = new StringBuilder();
        if (!mMapList.isEmpty()) {
            for (MapModel map : mMapList) {
                if (!StringUtil.isEmpty(sb.toString())) {
                    sb.append(",");
                }
                switch (map.getTag()) {
                    case "google":
                        sb.append("Google");
                        break;
                    case "baidu":
                        sb.append("Baidu");
                        break;
                    case "autonavi":
                        sb.append("Gaode");
                        break;
                    default:
                        break;
                }
            }
        }
        paramMap.put("maptype", sb.toString());
        UBTLogUtil.logTrace("o_map_awake", paramMap);
    }

    /**
     * null in gives null out. Both ends receive the model's single coordinate type through
     * CTLatLngType2GeoType, which yields null for types it does not map. Names, travel mode, the
     * user-location flag and the Google address titles are copied across.
     */
    private static ctrip.android.map.model.MapNavigationModel toMapNavigationModelV2Model(MapNavigationModel model) {
        if (model == null) {
            return null;
        }
        CtripMapLatLng fromLatLng = new CtripMapLatLng(CTLatLngType2GeoType(model.getCoordinateType()),
                model.getFromLatitude(),
                model.getFromLongitude());
        String fromWhere = model.getFromWhere();

        CtripMapLatLng toLatLng = new CtripMapLatLng(CTLatLngType2GeoType(model.getCoordinateType()),
                model.getToLatitude(),
                model.getToLongitude());
        String toWhere = model.getToWhere();

        String navigationType = model.getNavigationType();
        boolean isNavigateFromUserLocation = model.isNavigateFromUserLocation();
        String fromGoogleAddressTitle = model.getFromGoogleAddressTitle();
        String toGoogleAddressTitle = model.getToGoogleAddressTitle();
        //UI数据新的结构
        ctrip.android.map.model.MapNavigationModel mapNavigationModel = new ctrip.android.map.model.MapNavigationModel(fromLatLng, fromWhere, toLatLng, toWhere, navigationType, isNavigateFromUserLocation);
        mapNavigationModel.setFromGoogleAddressTitle(fromGoogleAddressTitle);
        mapNavigationModel.setToGoogleAddressTitle(toGoogleAddressTitle);
        return mapNavigationModel;
    }

    /**
     * Converts the model and shows MapNavigationUtilV2's chooser with the same static Context. The
     * wrapper forwards the chosen map name to callback only when a callback was given.
     */
    public void popMapNavigationDialogV2(@NonNull final MapNavigationModel mModel, @Nullable final OnMapSelectedCallback callback) {
        MapNavigationUtilV2.getInstance(mContext).popMapNavigationDialog(toMapNavigationModelV2Model(mModel), new MapNavigationUtilV2.OnMapSelectedCallback() {
            @Override
            public void selectedMapCallback(String mapName) {
                if (callback != null) callback.selectedMapCallback(mapName);
            }
        });
    }

    /**
     * 主要用来验证传的坐标系是对的
     */
    private void checkNavigationModel(@NonNull MapNavigationModel model) {
        // A missing type only warns in development builds and skips the range check below.
        if (model.getCoordinateType() == null) {
            if (ctrip.android.basebusiness.env.Package.isDEVPackage()) {
                Toast.makeText(mContext, "coordinateType is empty!", Toast.LENGTH_LONG).show();
            }
            return;
        }

        // CTCoordinate2D takes longitude first, then latitude.
        CTCoordinate2D coord2d = new CTCoordinate2D(model.getToLongitude(), model.getToLatitude());
        // BAIDU has no case and becomes UNKNOWN, so only COMMON destinations reach the range check
        // below.
        switch (model.getCoordinateType()) {
            case COMMON:
                coord2d.setCoordinateType(CTCoordinateType.GCJ02);
                break;
            case GPS:
                coord2d.setCoordinateType(CTCoordinateType.WGS84);
                break;
            default:
                coord2d.setCoordinateType(CTCoordinateType.UNKNOWN);
                break;
        }

        // A GCJ02 destination in Taiwan or overseas triggers a development-build warning. Nothing
        // is changed and the caller carries on.
        if (coord2d.getCoordinateType() == CTCoordinateType.GCJ02) {
            if (CTLocationUtil.isTaiwanLocation(coord2d) || CTLocationUtil.isOverseaLocation(coord2d)) {
                if (ctrip.android.basebusiness.env.Package.isDEVPackage()) {
                    Toast.makeText(mContext, "coordinateType is illegal!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * A null model logs nothing. Doubles become text through String.valueOf, and the coordinate
     * type becomes its toString() or null.
     */
    @SuppressWarnings("ALL")
    private static void logNavigateLocation(final MapNavigationModel model){
        if (model != null) {
            MapNavigationUtilV2.logNavigateLocation(model.isNavigateFromUserLocation(),
                    String.valueOf(model.getFromLongitude()), String.valueOf(model.getFromLatitude()),
                    String.valueOf(model.getToLongitude()), String.valueOf(model.getToLatitude()),
                    model.getCoordinateType() != null ? model.getCoordinateType().toString() : null,
                    model.getFromWhere(),
                    model.getToWhere(), model.getNavigationType());
        }
    }

    /**
     * Receives a map name after a pick. Handlers that handle cancel pass an empty string; the
     * exact name varies by path, for example TENCENT_MAP_NAME in navigationHandle and
     * NAV_TENCENT_MAP_NAME in popMapNavigationDialogV23.
     */
    @Deprecated
    public interface OnMapSelectedCallback {
        @Deprecated
        void selectedMapCallback(String mapName);
    }
}
