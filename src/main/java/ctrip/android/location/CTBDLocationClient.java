/*
 * Wraps the Baidu location SDK client behind the base location client. startLocating posts a start
 * message to a main-looper Handler, which builds, configures and starts a LocationClient, or asks
 * an existing one for another fix. onReceiveLocation takes the SDK callbacks. The first success
 * caches and reports the coordinate and schedules a stop five seconds later. Later fixes refresh
 * the cache when accuracy improves, and the first failure may fall back to the system locator.
 * mSDKResultNotified, mLastLocationAccuracy and bdLocType carry state between callbacks, and
 * stopLocationManager drops the client so the next start builds a fresh one.
 */
package ctrip.android.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;

/**
 * desc   : Baidu SDK 定位 Client
 */
public class CTBDLocationClient extends CTBaseLocationClient {

    /**
     * Null until startLocationManager builds it, and null again after stopLocationManager. That
     * null check decides whether a start creates and registers a new client or only calls
     * requestLocation on the existing one.
     */
    private LocationClient mLocationClient;
    /**
     * Read only by initLocation, which hands it to setCoorType.
     */
    private String coorType = "gcj02";// 坐标系类型，这里使用的是GCJ-02

    // 用于在确保成功获取到定位回调后需要停止百度 SDK
    private boolean mSDKResultNotified = false;
    /**
     * A value of -1 means no fix has been recorded. The refinement branch needs a positive value,
     * so the first fix only stores its accuracy. startLocating does not reset it, so a later run
     * compares against the last accuracy from an earlier run.
     */
    private double mLastLocationAccuracy = -1;
    // 5 米以内认为精度没有变化
    private static final double LOCATION_ACCURACY_DISTANCE = 5;

    /**
     * Message codes for mLocationHandler, so that starts and stops sent through it are run one at
     * a time on the main thread.
     */
    private static final int MSG_STOP_LOCATION = 2;
    private static final int MSG_START_LOCATION = 3;
    /**
     * handleMessage runs on the main looper, whatever thread posted the message.
     */
    protected Handler mLocationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP_LOCATION:
                    stopLocationManager();
                    break;
                case MSG_START_LOCATION:
                    startLocationManager();
                    break;
            }
        }
    };

    public CTBDLocationClient(Context context) {
        super(context, "baidu_net");
    }

    @Override
    public void startLocating(String bizType, int sequenceID, boolean needAddress,
                              boolean needCtripCity, CTLocationListener listener,
                              CTLocationType locationType) {
        super.startLocating(bizType, sequenceID, needAddress, needCtripCity, listener, locationType);
    }

    @Override
    public void startLocating() {
        // Clearing the flag makes the next SDK callback count as the first result again.
        LocationLogUtil.d("===send start location message===" + hashCode());
        mSDKResultNotified = false;
        // 如果之前有定时器，取消掉
        mLocationHandler.removeMessages(MSG_STOP_LOCATION);
        // The SDK client is created or reused later, on the main thread, when this message is
        // handled.
        mLocationHandler.sendEmptyMessage(MSG_START_LOCATION);
    }

    private void initLocation() {
        if (mLocationClient == null) {
            return;
        }
        // startLocationManager calls this after registering the listener and before startLocation,
        // so the options are set before the client starts.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType(coorType);//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);// 可选，默认 0 即仅定位一次
        option.setOpenGps(true);//可选，默认 false，设置是否使用gps
        option.setIsNeedAddress(false);// 地址信息
        option.setIsNeedLocationPoiList(false);// POI 信息
        option.setIsNeedLocationDescribe(true);// 定位位置描述
        option.setIgnoreKillProcess(true);// 退出进程，仍定位
        option.SetIgnoreCacheException(true);// 忽略缓存异常
        option.setOnceLocation(true);// 仅定位一次
        mLocationClient.setLocOption(option);
    }


    /***
     * 启动百度定位
     */
    private void startLocation() {
        // The status listener is told on the calling thread before the SDK start has run. start()
        // runs on a background thread, and any exception there is only printed, so a failed start
        // produces no callback.
        if (onLocationStatusChangeListener != null)
            onLocationStatusChangeListener.onLocationStarted(this);

        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mLocationClient != null) {
                        mLocationClient.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 记录辅助定位命中
     *
     * @param bdErrorCode
     */
    private void logAidLocationHit(CTLocation.CTLocationFailType bdErrorCode) {
        HashMap<String, Object> params = new HashMap<>();
        // A null fail type is logged as the string "NULL" rather than as a null map value.
        params.put("failType", null == bdErrorCode ? "NULL" : bdErrorCode);
        params.put("sequenceId", getSequenceId());
        LocationLogUtil.logMonitor("o_secondary_lbs_hit", 1, params);
    }

    /***
     * 记录百度sdk, loctType 和返回的 LocationID
     * @param loctType
     * @param locationID
     */
    private void logBDLocationStatus(String tag, int loctType, String locationID) {
        // Sends one monitor event under the given tag, with the loc type as a string and the SDK
        // location ID.
        HashMap<String, Object> params = new HashMap<>();
        params.put("bdLocType", String.valueOf(loctType));
        params.put("bdLocID", locationID);
        params.put("sequenceId", getSequenceId());
        LocationLogUtil.logMonitor(tag, 1, params);
    }


    /**
     * 百度 SDK 定位回调
     *
     * @param location
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        LocationLogUtil.d("===receiveLocation===" + hashCode());
        // A null result goes straight to the result listener. It leaves mSDKResultNotified
        // unchanged and takes no cache or system fallback.
        if (null == location) {// SDK 定位返回为空
            if (mLocationResultListener != null) {
                mLocationResultListener.onLocationFailed();
            }
            return;
        }
        String locationID = location.getLocationID();//唯一号码
        // Stored in a field because the fallback onLocationFailed callback reads it later, after
        // this method has returned.
        bdLocType = location.getLocType();// 定位结果
        LocationLogUtil.d("BDNetLocate onReceiveLocation, locType : " + bdLocType + ", radius : " + location.getRadius() + ", locationDes : " + location.getLocationDescribe() + ", locationID : " + locationID);
        // 强制百度定位失败时，进入失败逻辑
        if (CTLocationManager.forceBDFail()) {
            // The forced value is outside the three success types, so the failure branch runs. If
            // the system fallback also fails, 503 is greater than 501 and less than 700, so it is
            // reported as the key-error fail type.
            bdLocType = 503;
        }
        // Only the GPS, network and offline loc types count as a usable fix. Every other code
        // takes the failure branch.
        if ((bdLocType == BDLocation.TypeGpsLocation
                || bdLocType == BDLocation.TypeNetWorkLocation
                || bdLocType == BDLocation.TypeOffLineLocation)) {
            CTCoordinate2D coordinate = CTLocationUtil.getCoordinateFromLocation(location);
            // Marks whether the SDK places the fix inside China.
            coordinate.fromWhere = location.getLocationWhere() == BDLocation.LOCATION_WHERE_IN_CN ? CTCoordinate2D.WHERE.WHERE_IN_CN : CTCoordinate2D.WHERE.WHERE_OUT_CN;
            mLocationID = locationID;
            mBdLocType = bdLocType;
            LocationLogUtil.d("===receiveLocation success===" + hashCode());
            // Only the first success of a run caches and notifies. Later fixes only feed the
            // accuracy refinement below.
            if (!mSDKResultNotified) {
                mSDKResultNotified = true;
                //网络定位结果，网络定位定位SDK内部是一个 SERVICE，掉用起始后会自己结束，这里需要调用 stop 方法，将 service 停掉
                mLocationHandler.sendEmptyMessageDelayed(MSG_STOP_LOCATION, (long) 5 * 1000);
                // update local cached coordinate
                CTLocationUtil.setCachedCoordinate(coordinate);
                CTLocationUtil.setOrUpdateLastCoordinate(coordinate);
                // Passes true here, while the system-locator fallback passes false.
                notifyCoordinateSuccess(coordinate, true);
            }
            // second or third location including wifi, delayed update repeat in BG as fast as we can
            if (mLastLocationAccuracy > 0 && mSDKResultNotified) {
                if (coordinate.accuracy > 0 && coordinate.accuracy < mLastLocationAccuracy) {// 精度提升
                    // monitor delayed update better accuracy
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("old", String.valueOf(mLastLocationAccuracy));
                    params.put("new", String.valueOf(coordinate.accuracy));
                    params.put("better", String.valueOf(mLastLocationAccuracy - coordinate.accuracy));
                    params.put("sequenceId", getSequenceId());
                    LocationLogUtil.logMonitor("o_location_better_accuracy", 1, params);
                    // Only the cached coordinate is replaced. The last coordinate is left as is,
                    // and listeners are not notified again.
                    CTLocationUtil.setCachedCoordinate(coordinate);
                    // 更新缓存的城市和地址信息
                    CTLocationUtil.LocationRequestCallback locationRequestCallback = new CTLocationUtil.LocationRequestCallback() {
                        @Override
                        public void onFinish(CTCoordinate2D coordinate, CTGeoAddress address, CTCtripCity city) {
                            if (city != null) {
                                CTLocationUtil.setCachedCtripCity(city);
                                CTLocationUtil.setOrUpdateLastCity(city);
                            }
                            if (address != null) {
                                CTLocationUtil.setCachedGeoAddress(address);
                            }
                        }
                    };
                    // The city and address lookup refreshes the cache through the callback. A null
                    // city or address leaves the previously cached value in place.
                    CTLocationUtil.getCtripCityFromCoordinate(mBizType, mSequenceId, coordinate,
                            true, true, locationRequestCallback);
                }
                // 精度变化小于阈值，直接停止定位
                if (Math.abs(coordinate.accuracy - mLastLocationAccuracy) < LOCATION_ACCURACY_DISTANCE) {
                    stopLocationManager();
                }
            }
            // update the last accuracy
            mLastLocationAccuracy = coordinate.accuracy;
        } else {// 接口定位返回异常
            LocationLogUtil.d("===receiveLocation fail===" + hashCode());
            // Only a failure that comes before any result of this run is handled. Failures after a
            // success, or repeated failures, are ignored.
            if (!mSDKResultNotified) {
                mSDKResultNotified = true;

                // When checkCachedCoordinate returns a coordinate, this method does nothing
                // further for the failure.
                CTCoordinate2D cachedCoordinate = checkCachedCoordinate();
                // 缓存不可用
                if (cachedCoordinate == null) {
                    logBDLocationStatus("o_bd_location_fail", bdLocType, locationID);
                    // 百度接口定位返回异常，这里调用系统 GPS 进行定位。
                    launchSystemLocating4Backup(new SimpleLocationListener() {
                        @Override
                        public void onLocationSuccess(CTCoordinate2D coordinate) {
                            // The stop is scheduled even when the coordinate is null. In that case
                            // nothing is cached or notified.
                            mLocationHandler.sendEmptyMessageDelayed(MSG_STOP_LOCATION, (long) 5 * 1000);
                            if (coordinate != null) {
                                // update local cached coordinate
                                CTLocationUtil.setCachedCoordinate(coordinate);
                                CTLocationUtil.setOrUpdateLastCoordinate(coordinate);
                                notifyCoordinateSuccess(coordinate, false);
                            }
                        }

                        @Override
                        public void onLocationFailed() {
                            // Default fail type. The range check below is exclusive, covering
                            // codes 502 to 699.
                            CTLocation.CTLocationFailType bdErrCode = CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate;
                            // 百度 SDK key 验证异常
                            if (bdLocType > 501 && bdLocType < 700) {
                                bdErrCode = CTLocation.CTLocationFailType.CTLocationFailTypeKeyError;
                            } else if (bdLocType == BDLocation.TypeCriteriaException) {
                                bdErrCode = CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled;
                            }
                            notifyLcoationFail(bdErrCode, String.valueOf(bdLocType));
                        }
                    });
                }
            }
        }
    }


    /**
     * Last SDK loc type, possibly overwritten by the forced-failure value. It is shared by
     * onReceiveLocation and its fallback callbacks.
     */
    private int bdLocType;

    /**
     * 百度 定位诊断回调
     *
     * @param locTypeCode 定位类型
     * @param errorCode   诊断类型
     * @param message     诊断描述信息
     */
    @Override
    public void onLocDiagnosticMessage(int locTypeCode, int errorCode, String message) {
        LocationLogUtil.d("BDNetLocate onLocDiagnosticMessage, locType : " + locTypeCode + ", diagnosticType : " + errorCode + ", diagnosticMsg : " + message);
        // Keeps only the latest diagnostic and replaces any earlier one.
        mDiagnosticMessageModel = new DiagnosticMessageModel(locTypeCode, errorCode, message);

        // 将百度定位诊断信息打点
        HashMap<String, Object> params = new HashMap<>();
        params.put("bdLocType", String.valueOf(locTypeCode));
        params.put("bdDiagnosticType", String.valueOf(errorCode));
        params.put("bdDiagnosticMsg", message);
        params.put("sequenceId", getSequenceId());
        LocationLogUtil.logMonitor("o_bd_location_diagnosis", 1, params);
    }

    @Override
    public void startLocationManager() {
        LocationLogUtil.d("===startLocationManager===" + hashCode());
        if (mLocationClient == null) {
            // If construction fails, the error is logged and the client stays null. The method
            // then returns without starting, and no listener is told.
            try {
                mLocationClient = new LocationClient(mContext);
            } catch (Exception e) {
                LogUtil.e("CTBDLocationClient","startLocationManager exception.");
            }
            if (mLocationClient == null) return;
            // 注册监听函数
            mLocationClient.registerLocationListener(this);
            initLocation();
            // 请求一次定位
            startLocation();
        } else {
            // An existing client keeps its registered listener and options, and is only asked for
            // a new fix.
            mLocationClient.requestLocation();
        }
    }

    @Override
    public void stopLocationManager() {
        LocationLogUtil.d("===stopLocationManager===" + hashCode());
        if (null != mLocationClient) {
            // Unregistering before stop means this object gets no further callbacks. Setting the
            // field to null makes the next start build and register a new client.
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    @Override
    public void stopLocating() {
        // The base client stops first, then the SDK client is released, then the status listener
        // is told the run has finished.
        super.stopLocating();
        stopLocationManager();
        if (onLocationStatusChangeListener != null)
            onLocationStatusChangeListener.onLocationFinished(this);
    }

    @Override
    public String getBizType() {
        return super.getBizType();
    }

    @Override
    public void setBizType(String bizType) {
        super.setBizType(bizType);
    }

    @Override
    public void registerExtraLocationListener(CTLocationListener listener) {
        super.registerExtraLocationListener(listener);
    }

    @Override
    public void unRegisterExtraLocationListener(CTLocationListener listener) {
        super.unRegisterExtraLocationListener(listener);
    }

    @Override
    public void registerLocationReceivedListener(CTBaseLocationClient.OnLocationResultListener listener) {
        super.registerLocationReceivedListener(listener);
    }

    @Override
    public void setOnLocationStatusChangeListener(CTBaseLocationClient.OnLocationStatusChangeListener listener) {
        super.setOnLocationStatusChangeListener(listener);
    }

    @Override
    public void startLocatingUseCache(String bizType, int sequenceID, boolean needCtripCity,
                                      CTLocationListener listener, CTLocationType locationType) {
        super.startLocatingUseCache(bizType, sequenceID, needCtripCity, listener, locationType);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
