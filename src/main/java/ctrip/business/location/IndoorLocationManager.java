/*
 * Implements IIndoorLocationHelper on top of the Baidu LocationClient. isReadyToLaunch checks
 * foreground state and login. startLocate checks the fine-location permission, lazily builds one
 * client and one listener, and starts high-accuracy bd09ll scanning every 5000 ms; stop tears both
 * down. Delivery runs in two phases tracked by hasIndoorModeOpened: the first fix carrying a floor
 * only switches the client into indoor mode, and each later fix becomes an IndoorLocationResult
 * sent to the callback. Failures and successes are also reported through UBTLogUtil.logAction,
 * with a reason code or the position details.
 */
package ctrip.business.location;

import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CTMapConfig;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.geo.convert.GeoType;

import java.util.HashMap;
import java.util.Map;

public class IndoorLocationManager {
    /**
     * Tag used for every LogUtil4LocationTask line written from here.
     */
    static final String TAG = "IndoorLocationManager";

    /**
     * Package-private constructor; the class only hosts the nested helper.
     */
    IndoorLocationManager() {
    }

    public static class IndoorLocationHelper implements IIndoorLocationHelper {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Created on the first startLocate and set back to null by stop, so a later start builds a
         * fresh client.
         */
        private LocationClient mLocationClient;
        /**
         * Built once per start cycle. It captures the callback of the startLocate call that
         * created it, and stop clears it.
         */
        private BDAbstractLocationListener mLocationListener;
        /**
         * False until the first fix that has a floor. stop resets it, so the next session again
         * spends one fix on switching indoor mode on.
         */
        private boolean hasIndoorModeOpened;

        IndoorLocationHelper() {
        }

        /**
         * Builds the options applied on every startLocate: high-accuracy mode, bd09ll coordinates,
         * GPS on, and the 5000 ms scan interval documented on the interface.
         */
        private LocationClientOption setupLocationOption() {
            // When PatchProxy reports the call as supported, the method returns its result instead
            // of running the body; the same check opens each method here.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38956, new Class[0]);
            if (proxyResult.isSupported) {
                return (LocationClientOption)proxyResult.result;
            }
            LocationClientOption locationOption = new LocationClientOption();
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locationOption.setCoorType("bd09ll");
            locationOption.setOpenGps(true);// 设置从GPS获取定位坐标
            locationOption.setScanSpan(5000);// 定位间隔5s
            locationOption.setOpenAutoNotifyMode(10000, 10, 1);
            return locationOption;
        }

        /**
         * Both conditions are checked without stopping at the first failure. An app in the
         * background with no login therefore fires NOT_FOREGROUND and then NOT_LOGIN, and logs one
         * fail event for each. It returns true only when both hold.
         */
        @Override
        public boolean isReadyToLaunch(IndoorLocationListener callback) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 38954, new Class[]{IndoorLocationListener.class});
            if (proxyResult.isSupported) {
                return (Boolean)proxyResult.result;
            }
            boolean appInForeground = DeviceUtil.isAppOnForeground();
            boolean isMemberLogin = CTMapConfig.isMemberLogin();
            if (!appInForeground) {
                LogUtil4LocationTask.i(TAG, "=====应用不在前台，不满足室内定位条件=====");
                if (callback != null) {
                    callback.onIndoorLocationFailed(IndoorLocationFailedType.NOT_FOREGROUND);
                }
                Map<String, Object> fail_reason = new HashMap<>();
                // The analytics reason codes differ from the enum codes: leave_app here, and
                // offline for NOT_LOGIN.
                fail_reason.put("fail_reason", "leave_app");
                UBTLogUtil.logAction("o_report_indoor_location_fail", fail_reason);
            }
            if (!isMemberLogin) {
                LogUtil4LocationTask.i(TAG, "=====用户未登录，不满足室内定位条件=====");
                if (callback != null) {
                    callback.onIndoorLocationFailed(IndoorLocationFailedType.NOT_LOGIN);
                }
                Map<String, Object> fail_reason = new HashMap<>();
                fail_reason.put("fail_reason", "offline");
                UBTLogUtil.logAction("o_report_indoor_location_fail", fail_reason);
            }
            return appInForeground && isMemberLogin;
        }

        /**
         * Permission is checked on each start. Without ACCESS_FINE_LOCATION the callback gets
         * NO_PERMISSION and no client is created.
         */
        @Override
        public void startLocate(IndoorLocationListener callback) {
            if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 38955, new Class[]{IndoorLocationListener.class}).isSupported) {
                return;
            }
            LogUtil4LocationTask.i(TAG, "=====开始进行室内定位=====");
            int permission = PermissionChecker.checkSelfPermission(FoundationContextHolder.getContext(), "android.permission.ACCESS_FINE_LOCATION");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (callback != null) {
                    callback.onIndoorLocationFailed(IndoorLocationFailedType.NO_PERMISSION);
                }
                Map<String, Object> fail_reason = new HashMap<>();
                fail_reason.put("fail_reason", "no_authority");
                UBTLogUtil.logAction("o_report_indoor_location_fail", fail_reason);
                LogUtil4LocationTask.i(TAG, "=====未开启定位权限，流程结束=====");
                return;
            }
            // If construction throws, the error is logged and the null check below ends
            // startLocate with no callback at all.
            if (null == mLocationClient) {
                try {
                    mLocationClient = new LocationClient(FoundationContextHolder.getContext());
                } catch (Exception e) {
                    LogUtil.e(TAG, "startLocate exception.", e);
                }
            }
            if (mLocationClient == null) {
                return;
            }
            // Options are reapplied on each start, even when the client already exists.
            mLocationClient.setLocOption(setupLocationOption());
            // The listener is created only when absent. A repeated startLocate before stop
            // therefore keeps the first listener and the callback it captured.
            if (null == mLocationListener) {
                mLocationListener = new BDAbstractLocationListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        if (PatchProxy.proxy(new Object[]{bdLocation}, this, changeQuickRedirect, false, 38958, new Class[]{BDLocation.class}).isSupported) {
                            return;
                        }
                        // A fix without a floor means indoor positioning is unavailable here. This
                        // is reported on every such fix, and the fail event is logged only when a
                        // callback exists.
                        if (bdLocation == null || bdLocation.getFloor() == null) {
                            if (callback != null) {
                                callback.onIndoorLocationFailed(IndoorLocationFailedType.INDOOR_LOCATION_NOT_SUPPORTED);
                                Map<String, Object> fail_reason = new HashMap<>();
                                fail_reason.put("fail_reason", "indoor_location_not_supported");
                                UBTLogUtil.logAction("o_report_indoor_location_fail", fail_reason);
                            }
                            LogUtil4LocationTask.i(TAG, "=====当前环境不支持室内定位=====");
                            return;
                        }
                        // 开启室内定位模式，等待下一次优化后的室内定位
                        if (!hasIndoorModeOpened) {
                            LogUtil4LocationTask.i(TAG, "=====当前环境支持室内定位，开启室内定位模式，等待下一次优化后的室内定位数据=====");
                            // This fix itself is not delivered. The first result reaches the
                            // callback on a later fix that arrives with the flag already set.
                            mLocationClient.startIndoorMode();
                            // 设置hasIndoorModeOpened标志位为true ,避免后续代码重复打开
                            hasIndoorModeOpened = true;
                        } else {
                            LogUtil4LocationTask.i(TAG, "=====当前环境支持室内定位，室内定位模式已开启=====");
                            // 收到优化后的定位结果
                            IndoorLocationResult locationResult = new IndoorLocationResult(new CtripMapLatLng(GeoType.BD09, bdLocation.getLatitude(),bdLocation.getLongitude()),
                                    bdLocation.getBuildingID(), bdLocation.getBuildingName(), bdLocation.getFloor());
                            // The coordinate is tagged BD09 to match the bd09ll type set in
                            // setupLocationOption.
                            if (null != callback) {
                                callback.onIndoorLocationReceived(locationResult);
                            }
                            // The success event repeats the result fields and adds the user id (an
                            // empty string when there is none), the client id, and the raw
                            // latitude and longitude.
                            Map<String, Object> success_params = new HashMap<>();
                            success_params.put("buildingID", bdLocation.getBuildingID());
                            success_params.put("buildingName", bdLocation.getBuildingName());
                            success_params.put("floor", bdLocation.getFloor());
                            success_params.put("uid", CTMapConfig.getUserId() != null ? CTMapConfig.getUserId() : "");
                            success_params.put("cid", ClientID.getClientID());
                            success_params.put("lat", bdLocation.getLatitude());
                            success_params.put("lng", bdLocation.getLongitude());
                            UBTLogUtil.logAction("o_report_indoor_location_success", success_params);
                            LogUtil4LocationTask.i(TAG, "=====获取到优化后室内定位数据:" + locationResult.toString() + "=====");
                        }
                    }
                };
            }

            // On a repeated startLocate, the same listener object is passed to the existing client
            // again before start.
            mLocationClient.registerLocationListener(mLocationListener);
            mLocationClient.start();
        }

        /**
         * Undoes startLocate in reverse order: it leaves indoor mode if entered, unregisters and
         * drops the listener, then stops and drops the client, so the next startLocate starts from
         * scratch. With no client it only logs.
         */
        @Override
        public void stop() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38957, new Class[0]).isSupported) {
                return;
            }
            if (null != mLocationClient) {
                if (hasIndoorModeOpened) {
                    mLocationClient.stopIndoorMode();
                    hasIndoorModeOpened = false;
                }
                if (null != mLocationListener) {
                    mLocationClient.unRegisterLocationListener(mLocationListener);
                    mLocationListener = null;
                }
                mLocationClient.stop();
                mLocationClient = null;
            }
            LogUtil4LocationTask.i(TAG, "=====室内定位已停止=====");
        }
    }
}
