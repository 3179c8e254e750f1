/*
 * Runs repeated location updates through one shared Baidu LocationClient and hands each fix to the
 * caller as a CTCoordinate2D through OnContinuousLocationListener. Both startLocating overloads
 * check the fine-location permission and whether the app is in the foreground. They then create
 * the client if needed, stop it if it is running, let setupLocationConfig install options and a
 * fresh callback, and start it. setupLocationConfig saves the last interval, notify values and
 * listener, so resume() can restart with them after stop(). stop() unregisters the callback and
 * stops the client but keeps it and the saved values.
 */
package ctrip.android.map;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import ctrip.android.location.CTCoordinate2D;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

/**
 * 连续定位单例，用于有定位需求常需要持续定位的业务的场景
 */

public class ContinuousLocationManager {

    private static String TAG = ContinuousLocationManager.class.getSimpleName();

    private LocationClient mLocationClient;
    private int mScanSpanTime;
    private int mMinNotifyTime;
    private int mMinNotifyDistance;
    private LocationClientOption mLocationClientOption;
    private BDAbstractLocationListener mLocationListener;
    private OnContinuousLocationListener mContinuouslocationListener;

    /**
     * Starts false, becomes false again only once a start call reaches client.start(), and becomes
     * true on every stop() call.
     */
    private boolean hasStopped;

    public interface OnContinuousLocationListener {
        void onLocationSuccess(CTCoordinate2D location);
        void onLocationFailed();
    }

    /**
     * Same flow as the four-argument overload, except the caller supplies the foreground flag. A
     * missing permission or a false flag returns silently, and the listener is never called.
     */
    public void startLocating(int scanSpanTime, int minNotifyTime, int minNotifyDistance, boolean isForeground, OnContinuousLocationListener locationListener) {

        if (PermissionChecker.checkSelfPermission(FoundationContextHolder.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            return;
        }

        if (!isForeground){
            return;
        }

        // If the LocationClient constructor throws, the error is logged and the field stays null,
        // so the next check ends the call; a later call will try to create it again.
        if (mLocationClient == null){
            try{
                mLocationClient = new LocationClient(FoundationContextHolder.getContext());
            }catch (Exception e){
                LogUtil.e(TAG, "startLocating exception", e);
            }
        }

        if (mLocationClient == null){
            return;
        }

        // Stopping first lets the new options and the newly registered callback take effect on the
        // following start().
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }

        setupLocationConfig(scanSpanTime, minNotifyTime, minNotifyDistance, locationListener);
        mLocationClient.start();
        hasStopped = false;

    }

    /**
     * resume() uses this overload, so a resumed session must pass the permission check and
     * DeviceUtil.isAppOnForeground() again.
     */
    public void startLocating(int scanSpanTime, int minNotifyTime, int minNotifyDistance, OnContinuousLocationListener locationListener) {

        if (PermissionChecker.checkSelfPermission(FoundationContextHolder.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            return;
        }

        if (!DeviceUtil.isAppOnForeground()){
            return;
        }

        if (mLocationClient == null){
            try{
                mLocationClient = new LocationClient(FoundationContextHolder.getContext());
            }catch (Exception e){
                LogUtil.e(TAG, "startLocating exception", e);
            }
        }

        if (mLocationClient == null){
            return;
        }

        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }

        setupLocationConfig(scanSpanTime, minNotifyTime, minNotifyDistance, locationListener);
        mLocationClient.start();
        hasStopped = false;

    }

    private static volatile ContinuousLocationManager manager;

    private ContinuousLocationManager() {
    }

    public static ContinuousLocationManager getInstance() {
        if (manager == null) {
            synchronized (ContinuousLocationManager.class) {
                if (manager == null) {
                    manager = new ContinuousLocationManager();
                }
            }
        }
        return manager;
    }

    private void setupLocationConfig(int scanSpanTime, int minNotifyTime, int minNotifyDistance, final OnContinuousLocationListener locationListener) {
        if (mLocationClient == null)
            return;

        // The option object is built only on the first call. Interval and notify values passed in
        // later calls are saved below, but the option object keeps the values from the first call.
        if (mLocationClientOption == null) {
            mLocationClientOption = new LocationClientOption();
            mLocationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
            mLocationClientOption.setCoorType("gcj02");// 设置返回的定位结果坐标系
            mLocationClientOption.setScanSpan(scanSpanTime);// 设置发起定位请求的间隔
            mLocationClientOption.setLocationNotify(true);// 设置GPS有效时输出GPS结果
            mLocationClientOption.setOpenGps(true);// 设置使用gps
            mLocationClientOption.setOpenAutoNotifyMode(
                    minNotifyTime,
                    minNotifyDistance,
                    1);//按最短时间间隔和最短移动距离回调定位结果
        }
        // Removing the previous callback keeps a listener from an earlier start from receiving
        // fixes alongside the new one.
        if (mLocationListener != null) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
        }
        mLocationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {

                // Any non-null BDLocation is reported as success without checking its result code.
                // Coordinates are in the gcj02 system requested above, and only a null location
                // reaches onLocationFailed.
                if (bdLocation != null) {
                    CTCoordinate2D currentLocation = new CTCoordinate2D(bdLocation.getLongitude(), bdLocation.getLatitude());
                    if (locationListener != null) {
                        locationListener.onLocationSuccess(currentLocation);
                    }
                } else if (locationListener != null) {
                    locationListener.onLocationFailed();
                }
            }
        };
        mLocationClient.setLocOption(mLocationClientOption);
        mLocationClient.registerLocationListener(mLocationListener);

        // These saved values are what resume() passes back into startLocating.
        mScanSpanTime = scanSpanTime;
        mMinNotifyTime = minNotifyTime;
        mMinNotifyDistance = minNotifyDistance;
        mContinuouslocationListener = locationListener;
    }

    public boolean hasStopped() {
        return hasStopped;
    }

    /**
     * Does nothing unless a client exists and a start call has already configured a listener.
     */
    public void resume() {
        if (mLocationClient == null || mContinuouslocationListener == null)
            return;
        startLocating(mScanSpanTime, mMinNotifyTime, mMinNotifyDistance, mContinuouslocationListener);
    }

    public void stop() {
        if (mLocationClient != null) {
            if (mLocationListener != null) {
                mLocationClient.unRegisterLocationListener(mLocationListener);
            }

            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }

        // Set even when no client was ever created.
        hasStopped = true;
    }

}
