/*
 * Answers a JavaScript "geolocation.getCurrentPosition" call with a position JSON built from the
 * device location service. Each call creates a LocationHolder, which reads the permission-retry
 * flag and the timing options from the request data. It then either replies at once with the
 * plugin's cached location or starts a location request with the given timeout. The holder
 * receives the location, timeout and permission callbacks. Each fix saves an elapsed-realtime
 * stamp in "hy_location_info" storage and keeps the location in lastLocation, so later calls
 * within maximumAge reuse it.
 */
package com.lantalio.hy.browser.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.context.AbstractHyPageStatus;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.data.PositionEnum;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.storage.IHyStorage;
import com.lantalio.hy.storage.StorageManager;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.PermissionUtil;
import com.lantalio.tools.permission.PermissionUtils;
import com.lantalio.tools.permission.QPermissions;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;
import qunar.sdk.location.QunarGPSLocationListener;
import qunar.sdk.location.QunarGPSLocationTimeoutCallback;

/**
 * 获取地理位置的接口
 * 
 */
public class SpiderPosition implements HyPlugin {
    private static final String TAG = SpiderPosition.class.getName();

    /**
     * Shared by every holder of this plugin instance: each request with data may overwrite it, and
     * requestPermission passes its current value to QPermissions.requestPermissions.
     */
    private boolean persistPermissionRequest;
    /**
     * Holds "location_time", the SystemClock.elapsedRealtime() value of the last received fix,
     * which startLocation compares against maximumAge.
     */
    private IHyStorage spUtil = StorageManager.getInstance().getStorage(
            "hy_location_info");

    @Override
    @PluginAnnotation(name = "geolocation.getCurrentPosition")
    public void receiveJsMsg(JSResponse jsResponse, String action) {
        // The holder does all its work from its constructor; it is handed to the LocationFacade as
        // listener and timeout callback rather than kept here.
        new LocationHolder(jsResponse, action);
    }

    /**
     * Last fix received by any holder; it is returned only while the stored location_time is
     * within the caller's maximumAge.
     */
    private QLocation lastLocation = null;
    private final String LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";
    private final int APPLYED_PERMISSION_BUT_REFUSED_NOT_APPLY_TYPE = 1;

    private class LocationHolder implements QunarGPSLocationListener,
            QunarGPSLocationTimeoutCallback {
        private LocationFacade locationFacade = null;
        private JSResponse jsResponse;

        public LocationHolder(JSResponse jsResponse, String action) {

            this.jsResponse = jsResponse;

            locationFacade = new LocationFacade(QApplication.getContext(),
                    this, null);
            locationFacade.stopAfterLocationChanged(true);
            LogUtil.i("wt_m",
                    "browser>SpiderPosition>receiveJsMsg()>startQunarGPSLocation");
            ContextParam contextParam = jsResponse.getContextParam();
            // Without request data the call fails with -1 and location is never started.
            // persistRequest runs before startLocation so the flag is already set if the facade
            // asks for permission through requestPermission.
            if (contextParam != null && contextParam.data != null) {
                persistRequest(jsResponse);
                startLocation(contextParam.data, jsResponse);
            } else {
                jsResponse.error(-1, "运行异常！", null);
            }
        }

        /**
         * The persistPermissionRequest key takes precedence over permissionCheckType. For example,
         * {"permissionCheckType":1} gives false and {"permissionCheckType":2} gives true. If
         * neither key is present, the previous value of the shared field stays in place.
         */
        private void persistRequest(JSResponse jsResponse) {
            ContextParam contextParam = jsResponse.getContextParam();
            if (contextParam != null && contextParam.data != null) {
                JSONObject jsonObject = contextParam.data;
                if (jsonObject.containsKey("persistPermissionRequest")) {
                    // 使用 persistPermissionRequest 字段
                    persistPermissionRequest = jsonObject.getBooleanValue("persistPermissionRequest");
                } else if (jsonObject.containsKey("permissionCheckType")) {
                    // 使用 permissionCheckType 字段，值不为 1 时持续请求权限
                    persistPermissionRequest = jsonObject.getIntValue("permissionCheckType") != 1;
                }
            } else {
                persistPermissionRequest = false;
            }
        }

        /**
         * Absent keys fall back to enableHighAccuracy false, timeout 5000 ms and maximumAge 3000
         * ms. For example, {"timeout":8000} becomes (false, 8000, 3000). The null-data branch uses
         * true for accuracy instead.
         */
        private void startLocation(JSONObject jsonData, JSResponse response) {
            if (jsonData != null) {
                Boolean enableHighAccuracy = jsonData
                        .containsKey("enableHighAccuracy") ? jsonData
                        .getBoolean("enableHighAccuracy") : false;
                long timeout = jsonData.containsKey("timeout") ? jsonData
                        .getLong("timeout") : 5000L;
                long maximumAge = jsonData.containsKey("maximumAge") ? jsonData
                        .getLong("maximumAge") : 3000L;
                startLocation(enableHighAccuracy, timeout, maximumAge, response);
            } else { // 未传参数时使用默认值
                startLocation(true, 5000L, 3000L, response);
            }

        }

        /**
         * 获取定位信息
         * @param enableHighAccuracy 是否请求高精度定位
         * @param timeout 定位超时时间
         * @param maximumAge 有效的缓存时间
         * @param response 回调响应
         */
        private void startLocation(boolean enableHighAccuracy, long timeout,
                long maximumAge, JSResponse response) {
            // A stored time of 0 or less is treated as no earlier fix.
            long oldLoactionTime = spUtil.getLong("location_time");
            long newTimestamp = SystemClock.elapsedRealtime();
            // Both stamps come from elapsedRealtime, so the difference is milliseconds since boot.
            // Example: stored 100000, now 102500, maximumAge 3000 gives 2500 ≤ 3000, so the cached
            // lastLocation is returned and no location request starts. The stamp is persisted but
            // lastLocation lives only in memory, so a null lastLocation still forces a fresh
            // request.
            if (oldLoactionTime > 0
                    && (newTimestamp - oldLoactionTime <= maximumAge)
                    && lastLocation != null) {
                response.success(createPositionJsonData(lastLocation));
            } else {
                // When the timeout elapses without a fix, the facade calls
                // locationTimeOutCallback.
                locationFacade.startQunarGPSLocation(timeout, this);
                LogUtil.i("wt_m",
                        "browser>SpiderPosition>receiveJsMsg()>startLocation");
            }
        }

        /**
         * 是否申请过权限并且被拒绝了
         */
        private boolean hasApplyForPermissionButRefused() {
            IHyWebView hyView = jsResponse.getContextParam().hyView;
            Activity activity = (Activity) hyView.getContext();
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.shouldShowRequestPermissionRationale(LOCATION_PERMISSION);
        }

        /**
         * Builds {type, timestamp, coords} with key names from PositionEnum. Altitude accuracy,
         * heading, velocity and accuracy are always "-". With a null location the numeric fields
         * become "", so timeout and denial replies keep the same shape as a success. Returns null
         * only on JSONException, and callers pass that null on unchanged.
         */
        private JSONObject createPositionJsonData(QLocation location) {
            try {
                JSONObject rlt = new JSONObject();
                JSONObject coords = new JSONObject();
                rlt.put("type", "baidu");

                coords.put(PositionEnum.ALTITUDEACCURACY.getName(), "-");
                coords.put(PositionEnum.HEADING.getName(), "-");
                coords.put(PositionEnum.VELOCITY.getName(), "-");
                if (location != null) {
                    rlt.put(PositionEnum.TIMESTAPS.getName(),
                            location.getTime());
                    coords.put(PositionEnum.LATITUDE.getName(),
                            location.getLatitude());
                    coords.put(PositionEnum.LONGITUDE.getName(),
                            location.getLongitude());
                    coords.put(PositionEnum.ALTITUDE.getName(),
                            location.getAltitude());
                    coords.put(PositionEnum.ACCURACY.getName(), "-");
                    coords.put(PositionEnum.SPEED.getName(), location.getSpeed());
                    coords.put(PositionEnum.TIMESTAPS.getName(),
                            location.getTime());
                    rlt.put("coords", coords);
                    LogUtil.i("TEST", "Location json:" + coords.toString());
                } else {
                    rlt.put(PositionEnum.TIMESTAPS.getName(), "");
                    coords.put(PositionEnum.LATITUDE.getName(), "");
                    coords.put(PositionEnum.LONGITUDE.getName(), "");
                    coords.put(PositionEnum.ALTITUDE.getName(), "");
                    coords.put(PositionEnum.ACCURACY.getName(), "-");
                    coords.put(PositionEnum.SPEED.getName(), "");
                    coords.put(PositionEnum.TIMESTAPS.getName(), "");
                    rlt.put("coords", coords);
                }
                return rlt;
            } catch (JSONException e) {
                LogUtil.e(TAG, "定位数据解析异常", e);
                return null;
            }
        }

        /**
         * The stamp is written before lastLocation is replaced, and both are set before replying,
         * so a following call within maximumAge can reuse this fix. The facade is stopped after
         * the reply.
         */
        @Override
        public void onReceiveLocation(QLocation location) {
            spUtil.putLong("location_time", SystemClock.elapsedRealtime());
            JSONObject rlt = createPositionJsonData(location);
            lastLocation = location;
            jsResponse.success(rlt);
            locationFacade.stopLoc();
            LogUtil.i("wt_m", "browser>SpiderPosition>onReceiveLocation()"
                    + "经度：" + location.getLatitude() + "; 纬度："
                    + location.getLongitude());
        }

        @Override
        public void requestPermission(final String[] permissions, final int requestCode) {
            // Below API 23 location permission is granted at install time, so nothing is requested
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                final IHyWebView hyView = jsResponse.getContextParam().hyView;

                // The listener is registered before the request so the result cannot arrive
                // unobserved. It ignores results with other request codes, since the page may
                // dispatch results for other requests.
                hyView.addHyPageStatus(new AbstractHyPageStatus() {

                    @Override
                    public void onRequestPermissionsResult(int rc, String[] permissions, int[] grantResults) {
                        if(rc == requestCode){
                            // The result goes to the facade first so it can continue locating if
                            // the permission was granted.
                            LocationHolder.this.onRequestPermissionResult(rc, permissions, grantResults);
                            LogUtil.i("wt_m", "browser>SpiderPosition>onRequestPermissionResult()"
                                    + ">permission:" + permissions.toString()
                                    + "requestcode:" + rc + "grant:" + grantResults);

                            if (PermissionUtil.isGrantResultsLegal(grantResults)) {
                                // Only the first grant result is examined; if it counts as a
                                // potential denial, the JS side receives error 20202 with an empty
                                // position.
                                if (PermissionUtils.isPermissionDeniedPotential(grantResults[0])) {
                                    jsResponse.error(20202,
                                            "之前申请过权限，但是被拒绝了，此次定位失败",
                                            createPositionJsonData(null));
                                }
                            }
                            // The listener unregisters itself after its matching result, so each
                            // permission request uses one listener once.
                            hyView.removePageStatus(this);
                        }
                    }

                });

                QPermissions.requestPermissions((Activity) jsResponse.getContextParam().hyView.getContext(),
                        persistPermissionRequest, requestCode, permissions);
                LogUtil.i("wt_m",
                        "browser>SpiderPosition>requestPermission()>permission:"
                                + permissions.toString() + "requestcode:"
                                + requestCode);

            }
        }

        @Override
        public void onRequestPermissionResult(int requestCode,
                String[] permissions, int[] grantResults) {
            // Forwards the permission result to the facade created in the constructor.
            if (locationFacade != null) {
                locationFacade.onRequestPermissionResult(requestCode, permissions,
                        grantResults);
            }
        }

        @Override
        public void locationTimeOutCallback() {
            JSONObject rlt = createPositionJsonData(null);
            // The permission state picks the error. With permission granted, the call fails with
            // code 1 "location timeout". Without it, the call fails with 20202, the same code the
            // permission-denied path uses. Both carry the empty-position JSON.
            if (isHasPermission(jsResponse.getContextParam().hyView.getContext())) {
                jsResponse.error(1, "location timeout", rlt);
            } else {
                jsResponse.error(20202, "没有定位权限", rlt);
            }
            LogUtil.i("wt_m", "browser>SpiderPosition>locationTimeOutCallback()");
            locationFacade.stopLoc();

        }

        /**
         * Returns false only when the check completes with a result other than granted; if the
         * check throws, the error is logged and true is returned.
         */
        private boolean isHasPermission(Context context) {
            try {
                int result = PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                if (result != PermissionChecker.PERMISSION_GRANTED) {
                    return false;
                }
            } catch (Throwable e) {
                LogUtil.e(e);
            }
            return true;
        }
    }

    @Override
    public synchronized void onCreate() {
    }

    @Override
    public void onDestory() {

    }
}
