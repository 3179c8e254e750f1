/*
 * Runs one location request through to its end. A subclass's startLocating() or the SDK cache
 * supplies a coordinate. The notify methods then store it, log metrics, broadcast it and hand
 * copies to listeners on the main thread, and reverse geocoding resolves an address and city,
 * which finishes the request. Two delayed main-looper messages act as timeouts and feed the same
 * failure path as explicit errors. mLocationStatus is the shared gate: coordinate and address
 * results are dropped once it is FINISHED, and finishing clears both timeouts and, through
 * stopLocating, every listener.
 */
package ctrip.android.location;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTLocation.CTLocationFailType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Subclasses provide the actual provider search in startLocating(). Extending the Baidu SDK's
 * abstract listener lets an instance be passed wherever that SDK expects a location listener.
 */
public abstract class CTBaseLocationClient extends BDAbstractLocationListener {
    /**
     * Static redirect handle passed to every PatchProxy.proxy call in this class. When that call
     * reports isSupported, the method body is skipped, and value-returning methods return
     * result.result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lower bound for the client timeout. setStartTimeout uses the literal 20000 rather than this
     * name, so both must change together.
     */
    private static final int MIN_DEFAULT_CLIENT_TIMEOUT_INTERVAL = 20000;
    private static final int COORDINATE_TIMEOUT_INTERVAL = 15000;
    /**
     * Message ids for mHandler. setStartTimeout, the clear methods and handleMessage use the
     * literals 1 and 2 for these.
     */
    private static final int MSG_CLIENT_TIMEOUT = 1;
    private static final int MSG_COORDINATE_TIMEOUT = 2;

    /**
     * Set when a request starts and reset to -1 after the first success metric, so
     * logLocationMetrics logs at most once per start.
     */
    private long mStartTime;
    protected CTCoordinate2D mCoordinate;
    protected boolean mNeedCtripCity;
    protected boolean mCanUseCache;
    protected CTLocationType mLocationType;
    protected DiagnosticMessageModel mDiagnosticMessageModel;
    protected String mBizType;
    protected long mSequenceId;
    protected CTLocationListener mListener;
    /**
     * Created lazily by registerExtraLocationListener and set to null by stopLocating, so every
     * reader must null-check it first.
     */
    protected List<CTLocationListener> mExtraLocationListeners;
    protected Context mContext;
    protected String mProvider;
    //定位库所返回的locationID，主要用于问题排查
    protected String mLocationID = "";
    //百度返回的定位类型
    protected int mBdLocType = 0;
    protected OnLocationResultListener mLocationResultListener;
    protected OnLocationStatusChangeListener onLocationStatusChangeListener;

    /**
     * Lightweight hooks: onLocationReceived fires on every notifyCoordinateSuccess call, even
     * after the request finished, and onLocationFailed fires on every non-redirected failure.
     */
    public interface OnLocationResultListener {
        void onLocationReceived();

        void onLocationFailed();
    }

    /**
     * Both callbacks receive the client itself, so one listener can tell several clients apart.
     */
    public interface OnLocationStatusChangeListener {
        void onLocationStarted(CTBaseLocationClient client);

        void onLocationFinished(CTBaseLocationClient client);
    }

    public enum LocationStatus {
        STARTED, FINISHED;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    protected static final String BD_NET_PROVIDER = "baidu_net";
    protected static final String MOCK_INTERNAL_PROVIDER = "internal_mock";
    protected static final String MOCK_SYS_PROVIDER = "sys_mock";
    protected static final String CACHE_PROVIDER = "cache";

    /**
     * Package-private request state. It is set to STARTED only in the constructor. No shown method
     * sets it back, so once finished, this instance ignores any further coordinate and address
     * results.
     */
    LocationStatus mLocationStatus;
    /**
     * Bound to the main looper. Timeout messages and every posted listener runnable therefore run
     * on the main thread, in the order they were queued, whatever thread called the notify method.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10729, new Class[]{Message.class}).isSupported) {
                LocationLogUtil.d("BaseLocationClient handleMessage msg.what:" + msg.what);
                // Ids 1 and 2 match the literals used by setStartTimeout and the clear methods;
                // any other id is ignored.
                switch (msg.what) {
                    case MSG_CLIENT_TIMEOUT:
                        fireClientTimeout();
                        break;
                    case MSG_COORDINATE_TIMEOUT:
                        fireCoordinateTimeout();
                        break;
                }
            }
        }
    };

    /**
     * Tells other components in the same app that a coordinate arrived. setPackage limits delivery
     * to this application's own package. Nothing is sent when mContext is null.
     */
    private void sendCoordinateBroadcast(double lat, double lng) {
        if (!PatchProxy.proxy(new Object[]{new Double(lat), new Double(lng)}, this, changeQuickRedirect, false, 10722, new Class[]{Double.TYPE, Double.TYPE}).isSupported && mContext != null) {
            Intent intent = new Intent("ctrip.location.coordinate.success");
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("latitude", lat);
            intent.putExtra("longitude", lng);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Sends only when the context exists and both strings are non-empty. failType carries the
     * numeric code from innerLocationFail, for example "3" for a timeout.
     */
    private void sendLocationFailBroadcast(String failType, String failReason) {
        if (!PatchProxy.proxy(new Object[]{failType, failReason}, this, changeQuickRedirect, false, 10723, new Class[]{String.class, String.class}).isSupported && mContext != null && !TextUtils.isEmpty(failType) && !TextUtils.isEmpty(failReason)) {
            Intent intent = new Intent("ctrip.location.coordinate.fail");
            intent.putExtra("failType", failType);
            intent.putExtra("failReason", failReason);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Logs one system-location success event. The coordinate type falls back to "unknown" when
     * coordinateType is null or its name is empty. A null coordinate or empty locationType logs
     * nothing.
     */
    public void logSystemLocation(CTCoordinate2D coordinate, String locationType) {
        Object[] params = {coordinate, locationType};
        if (!PatchProxy.proxy(params, this, changeQuickRedirect, false, 10724, new Class[]{CTCoordinate2D.class, String.class}).isSupported && coordinate != null && !TextUtils.isEmpty(locationType)) {
            HashMap<String, Object> bsMap = new HashMap<>();
            bsMap.put("latitude", coordinate.latitude);
            bsMap.put("longitude", coordinate.longitude);
            bsMap.put("type", coordinate.coordinateType == null || StringUtils.isEmpty(coordinate.coordinateType.name()) ? "unknown" : coordinate.coordinateType.name());
            bsMap.put("locationType", locationType);
            bsMap.put("sequenceId", getSequenceId());
            LocationLogUtil.logMonitor("o_system_location_success", 1, bsMap);
        }
    }

    public CTBaseLocationClient(Context context, String provider) {
        // An empty or null provider becomes the internal mock name, so toString and logs always
        // show some provider. The location type stays Unsetted until a startLocating overload sets
        // it.
        this.mLocationType = CTLocationType.Unsetted;
        this.mContext = context;
        if (TextUtils.isEmpty(provider)) {
            this.mProvider = MOCK_INTERNAL_PROVIDER;
        } else {
            this.mProvider = provider;
        }
        this.mLocationStatus = LocationStatus.STARTED;
    }

    /**
     * Provider-specific search. The six-argument startLocating calls it only after the listener,
     * flags and timeouts are set, so whatever it reports through the notify methods reaches that
     * listener.
     */
    public abstract void startLocating();

    public void startLocationManager() {
    }

    public void stopLocationManager() {
    }

    /**
     * Arms both watchdogs. Call it once per request, because each call queues new messages without
     * removing earlier ones.
     */
    public void setStartTimeout(int timeout) {
        if (!PatchProxy.proxy(new Object[]{new Integer(timeout)}, this, changeQuickRedirect, false, 10696, new Class[]{Integer.TYPE}).isSupported) {
            LocationLogUtil.d("===send timeout message===" + hashCode());
            // Caller timeouts below 20 s are raised. For example, 5000 becomes max(5000, 20000) =
            // 20000 ms, while 30000 stays 30000.
            int clientTimeout = Math.max(timeout, 20000);
            this.mHandler.sendEmptyMessageDelayed(1, (long) clientTimeout);
            // The coordinate watchdog is fixed at 15 s. Unless a coordinate arrives and clears it,
            // it fires before any client timeout and reports a coordinate failure.
            this.mHandler.sendEmptyMessageDelayed(2, 15000);
        }
    }

    /**
     * Removes both pending watchdog messages. Every path that finishes a request calls this, so a
     * stale timeout cannot report a failure later.
     */
    public void clearAllTimeout() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10699, new Class[0]).isSupported) {
            LocationLogUtil.d("===clearAllTimeout===" + hashCode());
            clearCoordinateTimeout();
            clearClientTimeout();
        }
    }

    public void clearClientTimeout() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10697, new Class[0]).isSupported) {
            LocationLogUtil.d("===clearClientTimeout===" + hashCode());
            this.mHandler.removeMessages(1);
        }
    }

    public void clearCoordinateTimeout() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10698, new Class[0]).isSupported) {
            LocationLogUtil.d("===clearCoordinateTimeout===" + hashCode());
            this.mHandler.removeMessages(2);
        }
    }

    /**
     * Runs on the main thread when message 1 fires. Passing "-1" as the raw code marks the failure
     * as locally generated rather than provider-supplied.
     */
    public void fireClientTimeout() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10700, new Class[0]).isSupported) {
            notifyLcoationFail(CTLocation.CTLocationFailType.CTLocationFailTypeTimeout, "-1");
        }
    }

    /**
     * Runs when message 2 fires, meaning no coordinate success cleared it within 15 s.
     */
    public void fireCoordinateTimeout() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10701, new Class[0]).isSupported) {
            notifyLcoationFail(CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate, "-1");
        }
    }

    /**
     * Uses the one-argument overload, so the raw error code logged is "0" and the failure code is
     * 7.
     */
    public void fireLocationFailTypeManualTypeNotAllow() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10702, new Class[0]).isSupported) {
            notifyLcoationFail(CTLocation.CTLocationFailType.CTLocationFailTypeManualTypeNotAllow);
        }
    }

    public void setBizType(String bizType) {
        this.mBizType = bizType;
    }

    public String getBizType() {
        return this.mBizType;
    }

    public void setSequenceId(long sequenceId) {
        this.mSequenceId = sequenceId;
    }

    public long getSequenceId() {
        return this.mSequenceId;
    }

    /**
     * Logs one "o_location_success" monitor event whose value is the elapsed time in seconds since
     * the request began. The event also records where the coordinate came from, whether it was
     * cached and the request's type and business tag.
     */
    private void logLocationMetrics(CTCoordinate2D coordinate, boolean needSetBDMetrics) {
        Object[] params = {coordinate, new Byte(needSetBDMetrics ? (byte) 1 : 0)};
        boolean overThreshold = true;
        if (!PatchProxy.proxy(params, this, changeQuickRedirect, false, 10703, new Class[]{CTCoordinate2D.class, Boolean.TYPE}).isSupported) {
            String provider = coordinate.provider;
            // A value of 0 or -1 means no request start is recorded or this request's success was
            // already logged, so later successes add no duplicate metric.
            if (this.mStartTime > 0) {
                HashMap<String, Object> bsMap = new HashMap<>();
                bsMap.put("appid", FileUtil.getAppId(this.mContext));
                bsMap.put("latitude", String.valueOf(coordinate.latitude));
                bsMap.put("longitude", String.valueOf(coordinate.longitude));
                bsMap.put("provider", provider);
                bsMap.put("source", coordinate.source);
                bsMap.put("accuracy", String.valueOf(coordinate.accuracy));
                bsMap.put("coordinateType", coordinate.coordinateType != null ? coordinate.coordinateType.getValue() : CTCoordinateType.UNKNOWN.getValue());
                // Provider-specific id and type are added only when the caller says they apply, as
                // innerCoordinateSuccess may and the cache paths do not.
                if (needSetBDMetrics) {
                    bsMap.put("bdLocType", String.valueOf(this.mBdLocType));
                    bsMap.put("bdLocID", this.mLocationID);
                }
                bsMap.put("sequenceId", getSequenceId());
                bsMap.put("fromCache", Integer.valueOf(coordinate.fromCache ? 1 : 0));
                bsMap.put("locationType", this.mLocationType.name());
                // overThreshold ends up true only for a Force request served from cache. Every
                // other combination clears it.
                if (this.mLocationType != CTLocationType.Force || !coordinate.fromCache) {
                    overThreshold = false;
                }
                bsMap.put("overThreshold", Boolean.valueOf(overThreshold));
                if (this.mLocationType == CTLocationType.Force) {
                    // The threshold is reported in whole seconds. For example, a duration of
                    // 300000 ms gives "300".
                    bsMap.put("threshold", String.format("%s", Long.valueOf(CTLocationUtil.getUseLocationRateDuration() / 1000)));
                }
                // Marks the event as having a system-location comparison only for a fresh
                // (non-cached) fix when the config provider enables that comparison.
                if (!coordinate.fromCache && CTLocationConfig.getLocationConfigProvider() != null && CTLocationConfig.getLocationConfigProvider().isCompareToSystemLocationEnable()) {
                    bsMap.put("enableComparision", true);
                }
                bsMap.put("biztype", formatLocationBizType());
                // Elapsed seconds as a float; for example, 2350 ms gives 2.35. An exact 0 is
                // replaced with 1.0.
                float val = ((float) (System.currentTimeMillis() - this.mStartTime)) / 1000.0f;
                if (val == 0.0f) {
                    val = 1.0f;
                }
                LocationLogUtil.logMonitor("o_location_success", Double.valueOf(Float.valueOf(val).doubleValue()), bsMap);
                // Publishes the coordinate as the app-wide GPS info used by the UBT logger.
                LocationLogUtil.updateUBTGlobalGPSInfo(String.valueOf(coordinate.latitude), String.valueOf(coordinate.longitude));
                // Marks this request's success as logged; see the guard above.
                this.mStartTime = -1;
            }
        }
    }

    /**
     * Logs the system-location result under the same success event name but with a fixed value of
     * 1 and no elapsed time. It has no mStartTime guard, so every comparison result is logged.
     */
    private void logSystemLocation4Comparision(CTCoordinate2D coordinate) {
        if (!PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 10704, new Class[]{CTCoordinate2D.class}).isSupported) {
            String provider = coordinate.provider;
            HashMap<String, Object> bsMap = new HashMap<>();
            bsMap.put("appid", FileUtil.getAppId(this.mContext));
            bsMap.put("latitude", String.valueOf(coordinate.latitude));
            bsMap.put("longitude", String.valueOf(coordinate.longitude));
            bsMap.put("provider", provider);
            bsMap.put("source", coordinate.source);
            bsMap.put("accuracy", String.valueOf(coordinate.accuracy));
            bsMap.put("coordinateType", coordinate.coordinateType != null ? coordinate.coordinateType.getValue() : CTCoordinateType.UNKNOWN.getValue());
            bsMap.put("sequenceId", getSequenceId());
            bsMap.put("fromCache", Integer.valueOf(coordinate.fromCache ? 1 : 0));
            bsMap.put("locationType", this.mLocationType.name());
            boolean overThreshold = false;
            if (this.mLocationType == CTLocationType.Force && coordinate.fromCache) {
                overThreshold = true;
            }
            bsMap.put("overThreshold", Boolean.valueOf(overThreshold));
            if (!coordinate.fromCache && CTLocationConfig.getLocationConfigProvider() != null && CTLocationConfig.getLocationConfigProvider().isCompareToSystemLocationEnable()) {
                bsMap.put("enableComparision", true);
            }
            bsMap.put("biztype", formatLocationBizType());
            LocationLogUtil.logMonitor("o_location_success", 1, bsMap);
        }
    }

    /**
     * Failure counterpart of the comparison log. The provider is fixed to "system" and no
     * coordinate fields are included.
     */
    private void logSystemLocation4ComparisionFail() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10705, new Class[0]).isSupported) {
            HashMap<String, Object> bsMap = new HashMap<>();
            bsMap.put("appid", FileUtil.getAppId(this.mContext));
            bsMap.put("provider", "system");
            bsMap.put("sequenceId", getSequenceId());
            bsMap.put("enableComparision", true);
            bsMap.put("locationType", this.mLocationType.name());
            bsMap.put("biztype", formatLocationBizType());
            LocationLogUtil.logMonitor("o_location_fail", 1, bsMap);
        }
    }

    /**
     * Delivers an auxiliary coordinate. Like innerCoordinateSuccess, it stores, logs, broadcasts
     * and notifies, but it skips onLocationReceived, skips provider-specific metrics and does not
     * start reverse geocoding. The request therefore stays STARTED, and the client watchdog stays
     * armed.
     */
    public void notifyAidCoordinateSuccess(CTCoordinate2D coordinate) {
        if (!PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 10708, new Class[]{CTCoordinate2D.class}).isSupported && this.mLocationStatus != LocationStatus.FINISHED && coordinate != null) {
            // Only the coordinate watchdog is cleared. The client timeout still runs until an
            // address or city result or a failure finishes the request.
            clearCoordinateTimeout();
            this.mCoordinate = coordinate;
            logLocationMetrics(coordinate, false);
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10731, new Class[0]).isSupported) {
                        // Reads mCoordinate when the runnable runs, not when it was posted. A
                        // later success in between therefore wins, and each listener call gets a
                        // fresh clone it may modify.
                        CTCoordinate2D aCoor = CTBaseLocationClient.this.mCoordinate != null ? CTBaseLocationClient.this.mCoordinate.clone_2() : null;
                        if (CTBaseLocationClient.this.mListener != null) {
                            CTBaseLocationClient.this.mListener.onCoordinateSuccess(aCoor);
                        }
                        if (CTBaseLocationClient.this.mExtraLocationListeners != null && CTBaseLocationClient.this.mExtraLocationListeners.size() > 0) {
                            for (CTLocationListener l : CTBaseLocationClient.this.mExtraLocationListeners) {
                                l.onCoordinateSuccess(aCoor);
                            }
                        }
                    }
                }
            });
            // Runs synchronously, so the broadcast goes out before the queued listener runnable
            // executes.
            sendCoordinateBroadcast(this.mCoordinate.latitude, this.mCoordinate.longitude);
        }
    }

    /**
     * Main entry for a coordinate success. needSetBDMetrics controls whether provider id and type
     * are added to the success metric.
     */
    public void notifyCoordinateSuccess(CTCoordinate2D coordinate, boolean needSetBDMetrics) {
        if (!PatchProxy.proxy(new Object[]{coordinate, new Byte(needSetBDMetrics ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 10706, new Class[]{CTCoordinate2D.class, Boolean.TYPE}).isSupported) {
            LocationLogUtil.d("===notifyCoordinateSuccess===" + hashCode());
            // Called before the status check, so this hook fires even for late results that are
            // otherwise dropped.
            if (this.mLocationResultListener != null) {
                this.mLocationResultListener.onLocationReceived();
            }
            // Coordinates that arrive after the request finished, or that are null, are ignored.
            // That keeps a late provider fix from notifying listeners that were already released.
            if (this.mLocationStatus != LocationStatus.FINISHED && coordinate != null) {
                clearCoordinateTimeout();
                innerCoordinateSuccess(coordinate, needSetBDMetrics);
            }
        }
    }


    /**
     * Stores the coordinate and logs metrics immediately. It then queues listener delivery
     * followed by reverse geocoding and sends the broadcast right away.
     */
    private void innerCoordinateSuccess(CTCoordinate2D coordinate, boolean needSetBDMetrics) {
        if (!PatchProxy.proxy(new Object[]{coordinate, new Byte(needSetBDMetrics ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 10707, new Class[]{CTCoordinate2D.class, Boolean.TYPE}).isSupported) {
            this.mCoordinate = coordinate;
            logLocationMetrics(coordinate, needSetBDMetrics);
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10730, new Class[0]).isSupported) {
                        // Cloned per run from the current mCoordinate, so listeners cannot change
                        // the stored coordinate.
                        CTCoordinate2D aCoor = CTBaseLocationClient.this.mCoordinate != null ? CTBaseLocationClient.this.mCoordinate.clone_2() : null;
                        if (CTBaseLocationClient.this.mListener != null) {
                            CTBaseLocationClient.this.mListener.onCoordinateSuccess(aCoor);
                        }
                        if (CTBaseLocationClient.this.mExtraLocationListeners != null && CTBaseLocationClient.this.mExtraLocationListeners.size() > 0) {
                            for (CTLocationListener l : CTBaseLocationClient.this.mExtraLocationListeners) {
                                LocationLogUtil.d("===mExtraLocationListener.onCoordinateSuccess===" + CTBaseLocationClient.this.hashCode());
                                l.onCoordinateSuccess(aCoor);
                            }
                        }
                        // Uses the coordinate captured at call time, not mCoordinate. Geocoding
                        // starts only after every listener has received the coordinate.
                        CTBaseLocationClient.this.reverseGeoCodingV2(coordinate);
                    }
                }
            });
            sendCoordinateBroadcast(this.mCoordinate.latitude, this.mCoordinate.longitude);
        }
    }

    /**
     * Failures without a provider code are logged with raw code "0".
     */
    public void notifyLcoationFail(CTLocationFailType failType) {
        if (!PatchProxy.proxy(new Object[]{failType}, this, changeQuickRedirect, false, 10710, new Class[]{CTLocationFailType.class}).isSupported) {
            notifyLcoationFail(failType, "0");
        }
    }

    /**
     * 启用高德定位时交由高德定位处理，否则结束定位并通知失败
     */
    public void notifyLcoationFail(CTLocationFailType failType, String rawErrorCode) {
        if (!PatchProxy.proxy(new Object[]{failType, rawErrorCode}, this, changeQuickRedirect, false, 10711, new Class[]{CTLocationFailType.class, String.class}).isSupported) {
            LocationLogUtil.d("===notifyLocationFail===" + hashCode());
            if (openGaodeLocation()) {
                gaodeLocation(failType, rawErrorCode);
                return;
            }
            // Finishing marks the status first, so coordinate and address results that arrive
            // later are dropped, then clears both watchdogs.
            if (this.mLocationStatus != LocationStatus.FINISHED) {
                this.mLocationStatus = LocationStatus.FINISHED;
                clearAllTimeout();
            }
            if (this.mLocationResultListener != null) {
                this.mLocationResultListener.onLocationFailed();
            }
            // Runs even if the request was already FINISHED. The failure is then still logged and
            // broadcast, but listeners released by stopLocating receive nothing.
            innerLocationFail(failType, rawErrorCode, false, "");
        }
    }

    private void gaodeLocation(final CTLocationFailType failType, final String rawErrorCode) {
    }

    /**
     * Queues listener notification and cleanup on the main thread, then synchronously logs a
     * failure monitor event and broadcasts the numeric code. isGaoDe only changes the logged
     * fields.
     */
    private void innerLocationFail(final CTLocationFailType failType, final String rawErrorCode, boolean isGaoDe, String gaodeErrorInfo) {
        int failCode;
        if (!PatchProxy.proxy(new Object[]{failType, rawErrorCode, new Byte(isGaoDe ? (byte) 1 : 0), gaodeErrorInfo}, this, changeQuickRedirect, false, 10712, new Class[]{CTLocationFailType.class, String.class, Boolean.TYPE, String.class}).isSupported) {
            // Listeners are read when the runnable runs. If stopLocating ran first, both are null
            // and no callback fires.
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10733, new Class[0]).isSupported) {
                        if (CTBaseLocationClient.this.mListener != null) {
                            CTBaseLocationClient.this.mListener.onLocationFail(failType);
                            // The main listener gets the diagnostic overload only when a model
                            // exists. Extra listeners below always get both calls, with a possibly
                            // null model.
                            if (CTBaseLocationClient.this.mDiagnosticMessageModel != null) {
                                CTBaseLocationClient.this.mListener.onLocationFail(failType, CTBaseLocationClient.this.mDiagnosticMessageModel);
                            }
                        }
                        if (CTBaseLocationClient.this.mExtraLocationListeners != null && CTBaseLocationClient.this.mExtraLocationListeners.size() > 0) {
                            for (CTLocationListener l : CTBaseLocationClient.this.mExtraLocationListeners) {
                                l.onLocationFail(failType);
                                l.onLocationFail(failType, CTBaseLocationClient.this.mDiagnosticMessageModel);
                            }
                        }
                        // Releases all listeners after notifying them, so each request reports
                        // failure at most once per listener instance.
                        CTBaseLocationClient.this.stopLocating();
                    }
                }
            });
            HashMap<String, Object> bsMap = new HashMap<>();
            // Maps the failure type to a stable numeric code for logs and broadcasts. For example,
            // CTLocationFailTypeTimeout gives 3 and CTLocationFailTypeCacheExpire gives 9. Any
            // type not listed falls to 0.
            switch (failType) {
                case CTLocationFailTypeNotEnabled:
                    failCode = 1;
                    break;
                case CTLocationFailTypeCoordinate:
                    failCode = 2;
                    break;
                case CTLocationFailTypeTimeout:
                    failCode = 3;
                    break;
                case CTLocationFailTypeGeoAddress:
                    failCode = 4;
                    break;
                case CTLocationFailTypeCtripCity:
                    failCode = 5;
                    break;
                case CTLocationFailTypeKeyError:
                    failCode = 6;
                    break;
                case CTLocationFailTypeManualTypeNotAllow:
                    failCode = 7;
                    break;
                case CTLocationFailTypePrivacyRestrictedMode:
                    failCode = 8;
                    break;
                case CTLocationFailTypeCacheExpire:
                    failCode = 9;
                    break;
                default:
                    failCode = 0;
                    break;
            }
            bsMap.put("failType", String.valueOf(failCode));
            // String form of the enum value, which is also sent as failReason in the broadcast.
            bsMap.put("failReason", String.valueOf(failType));
            bsMap.put("appid", FileUtil.getAppId(this.mContext));
            bsMap.put("sequenceId", getSequenceId());
            bsMap.put("locationType", this.mLocationType.name());
            bsMap.put("biztype", formatLocationBizType());
            bsMap.put("rawErrorCode", rawErrorCode);
            bsMap.put("isGaoDe", isGaoDe ? "1" : "0");
            if (isGaoDe) {
                bsMap.put("gaodeErrorInfo", gaodeErrorInfo);
            }
            LocationLogUtil.logMonitor("o_location_fail", 1, bsMap);
            LocationLogUtil.d("onLocateFailed" + String.valueOf(failCode));
            sendLocationFailBroadcast(String.valueOf(failCode), String.valueOf(failType));
        }
    }

    /**
     * Strips the last "-" suffix from the business tag for logging. For example,
     * "hotel-list-detail" gives "hotel-list", "hotel" stays "hotel", "-x" gives an empty string,
     * and null stays null.
     */
    private String formatLocationBizType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10725, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        String bizType = this.mBizType;
        int position;
        try {
            // contains("-") already ensures lastIndexOf is at least 0, so the negative check never
            // decides the branch.
            if (TextUtils.isEmpty(bizType) || !bizType.contains("-") || (position = bizType.lastIndexOf("-")) < 0) {
                return bizType;
            }
            return bizType.substring(0, position);
        } catch (Exception e) {
            return bizType;
        }
    }

    private boolean openGaodeLocation() {
        return false;
    }

    /**
     * 逆地理位置V2: 坐标/经纬度定位城市
     *
     * @param coordinate 地图经纬坐标系
     */
    public void reverseGeoCodingV2(CTCoordinate2D coordinate) {
        // Resolves the coordinate to an address and city. Invalid coordinates are ignored, so the
        // request stays open until the client timeout fires.
        if (!PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 10715, new Class[]{CTCoordinate2D.class}).isSupported) {
            if (CTLocationUtil.isValidLocation(coordinate)) {
                // When caching is allowed and both cached address and city exist,
                // checkCachedGeoAddressAndCtripCity has already delivered them, and only a "from
                // cache" event is logged. Because of short-circuiting, the cache is never
                // consulted when mCanUseCache is false.
                if (!this.mCanUseCache || !checkCachedGeoAddressAndCtripCity()) {
                    CTLocationUtil.LocationRequestCallback locationCallbackV2 = new CTLocationUtil.LocationRequestCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // ctrip.android.location.CTLocationUtil.LocationRequestCallback
                        public void onFinish(CTCoordinate2D coordinate, CTGeoAddress geoAddress, CTCtripCity ctripCity) {
                            if (!PatchProxy.proxy(new Object[]{coordinate, geoAddress, ctripCity}, this, changeQuickRedirect, false, 10734, new Class[]{CTCoordinate2D.class, CTGeoAddress.class, CTCtripCity.class}).isSupported) {
                                LocationLogUtil.d("LocationCallbackV2 onFinish cityModel:" + ctripCity);
                                LocationLogUtil.d("LocationCallbackV2 onFinish geoAddress:" + geoAddress);
                                // An empty lookup falls back to the cached pair if both parts
                                // exist. Otherwise it fails with the city failure type, which ends
                                // the request.
                                if (geoAddress == null && ctripCity == null) {
                                    if (!CTBaseLocationClient.this.checkCachedGeoAddressAndCtripCity()) {
                                        CTBaseLocationClient.this.notifyLcoationFail(CTLocationFailType.CTLocationFailTypeCtripCity);
                                        return;
                                    }
                                    return;
                                }
                                // Non-null parts update the shared SDK cache before delivery, so
                                // the next cache-allowed request can reuse them.
                                if (geoAddress != null) {
                                    CTLocationUtil.setCachedGeoAddress(geoAddress);
                                }
                                if (ctripCity != null) {
                                    CTLocationUtil.setCachedCtripCity(ctripCity);
                                    CTLocationUtil.setOrUpdateLastCity(ctripCity);
                                }
                                CTBaseLocationClient.this.notifyGeoAddressAndCtripCity(geoAddress, ctripCity);
                            }
                        }
                    };
                    // Passes the request's business tag, sequence id and the needCtripCity flag to
                    // the lookup. The callback may run after this method returns.
                    CTLocationUtil.getCtripCityFromCoordinate(this.mBizType, this.mSequenceId, coordinate, true, this.mNeedCtripCity, locationCallbackV2);
                    return;
                }
                HashMap<String, Object> bsMap = new HashMap<>();
                bsMap.put("sequenceId", getSequenceId());
                bsMap.put("fromCache", 1);
                LocationLogUtil.logMonitor("o_lbs_from", 1, bsMap);
            }
        }
    }

    /**
     * Succeeds only when both the cached address and the cached city exist. As a side effect, it
     * delivers them through notifyGeoAddressAndCtripCity, which finishes the request.
     */
    private boolean checkCachedGeoAddressAndCtripCity() {
        boolean hasCacheGeoAddressAndCtripCity;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10714, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        CTGeoAddress geoAddress = CTLocationUtil.getSDKCachedGeoAddress();
        CTCtripCity ctCity = CTLocationUtil.getSDKCachedCtripCity();
        if (geoAddress == null || ctCity == null) {
            hasCacheGeoAddressAndCtripCity = false;
        } else {
            hasCacheGeoAddressAndCtripCity = true;
        }
        if (hasCacheGeoAddressAndCtripCity) {
            notifyGeoAddressAndCtripCity(geoAddress, ctCity);
            return true;
        }
        return false;
    }

    public void notifyGeoAddressAndCtripCity(final CTGeoAddress geoAddress, final CTCtripCity ctripCity) {
        // Needs the request still open and at least one of address or city. Marking FINISHED
        // before posting makes a second address or city result, or a late failure path, skip the
        // listener work.
        if (!PatchProxy.proxy(new Object[]{geoAddress, ctripCity}, this, changeQuickRedirect, false, 10709, new Class[]{CTGeoAddress.class, CTCtripCity.class}).isSupported && this.mLocationStatus != LocationStatus.FINISHED && (geoAddress != null || ctripCity != null)) {
            LocationLogUtil.d("===notifyGeoAddressAndCtripCity===" + hashCode());
            this.mLocationStatus = LocationStatus.FINISHED;
            clearAllTimeout();
            this.mHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10732, new Class[0]).isSupported) {
                        // Each part is cloned on the main thread before delivery, so listeners
                        // cannot change the shared cache objects passed in.
                        CTGeoAddress aGeoAddress = null;
                        CTGeoAddress givenAddress = geoAddress;
                        if (givenAddress != null) {
                            aGeoAddress = givenAddress.clone_2();
                        }
                        CTCtripCity aCtripCity = null;
                        CTCtripCity givenCity = ctripCity;
                        if (givenCity != null) {
                            aCtripCity = givenCity.clone_2();
                        }
                        if (CTBaseLocationClient.this.mListener != null) {
                            if (aGeoAddress != null) {
                                CTBaseLocationClient.this.mListener.onGeoAddressSuccess(aGeoAddress);
                            }
                            // Example: address present and city null with mNeedCtripCity true
                            // gives onGeoAddressSuccess and
                            // onLocationGeoAddressAndCtripCity(address, null), followed by
                            // onLocationFail with the city failure type.
                            if (aGeoAddress != null || aCtripCity != null) {
                                CTBaseLocationClient.this.mListener.onLocationGeoAddressAndCtripCity(aGeoAddress, aCtripCity);
                            }
                            if (aCtripCity != null) {
                                CTBaseLocationClient.this.mListener.onLocationCtripCity(aCtripCity);
                            } else if (CTBaseLocationClient.this.mNeedCtripCity) {
                                CTBaseLocationClient.this.mListener.onLocationFail(CTLocationFailType.CTLocationFailTypeCtripCity);
                            }
                        }
                        if (CTBaseLocationClient.this.mExtraLocationListeners != null && CTBaseLocationClient.this.mExtraLocationListeners.size() > 0) {
                            LocationLogUtil.d("===notifyGeoAddressAndCtripCity mExtraLocationListeners===" + CTBaseLocationClient.this.hashCode());
                            for (CTLocationListener l : CTBaseLocationClient.this.mExtraLocationListeners) {
                                if (aGeoAddress != null) {
                                    LocationLogUtil.d("===notifyGeoAddressAndCtripCity mExtraLocationListener onGeoAddressSuccess===" + CTBaseLocationClient.this.hashCode());
                                    l.onGeoAddressSuccess(aGeoAddress);
                                }
                                if (aGeoAddress != null || aCtripCity != null) {
                                    LocationLogUtil.d("===notifyGeoAddressAndCtripCity mExtraLocationListener onLocationGeoAddressAndCtripCity===" + CTBaseLocationClient.this.hashCode());
                                    l.onLocationGeoAddressAndCtripCity(aGeoAddress, aCtripCity);
                                }
                                if (aCtripCity != null) {
                                    LocationLogUtil.d("===notifyGeoAddressAndCtripCity mExtraLocationListener onLocationCtripCity===" + CTBaseLocationClient.this.hashCode());
                                    l.onLocationCtripCity(aCtripCity);
                                } else if (CTBaseLocationClient.this.mNeedCtripCity) {
                                    l.onLocationFail(CTLocationFailType.CTLocationFailTypeCtripCity);
                                }
                            }
                        }
                        // The address/city step is the final success stage, so listeners are
                        // released here.
                        CTBaseLocationClient.this.stopLocating();
                    }
                }
            });
        }
    }

    public void stopLocating() {
        // Drops every listener and timeout and marks the request finished. Runnables queued before
        // this call read the listener fields when they run and then find them null.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10721, new Class[0]).isSupported) {
            LocationLogUtil.d("===stopLocating===" + hashCode());
            this.mListener = null;
            List<CTLocationListener> list = this.mExtraLocationListeners;
            if (list != null) {
                list.clear();
                this.mExtraLocationListeners = null;
            }
            clearAllTimeout();
            this.mLocationStatus = LocationStatus.FINISHED;
        }
    }

    /**
     * 定位，直接使用缓存坐标
     */
    public void startLocatingUseCache(String bizType, int timeout, boolean needCtripCity, CTLocationListener listener, CTLocationType locationType) {
        // Cache-only request: arms the watchdogs and sets the listener. It then either delivers
        // the cached coordinate or fails at once with the cache-expired code (9). The bizType
        // argument is not stored, so mBizType keeps its earlier value.
        if (!PatchProxy.proxy(new Object[]{bizType, new Integer(timeout), new Byte(needCtripCity ? (byte) 1 : 0), listener, locationType}, this, changeQuickRedirect, false, 10718, new Class[]{String.class, Integer.TYPE, Boolean.TYPE, CTLocationListener.class, CTLocationType.class}).isSupported) {
            LocationLogUtil.d("===startLocating===" + hashCode());
            this.mStartTime = System.currentTimeMillis();
            setStartTimeout(timeout);
            this.mListener = listener;
            this.mCanUseCache = true;
            // A city is requested only when both the caller and the SDK-wide setting ask for it.
            this.mNeedCtripCity = needCtripCity && CTLocationUtil.getNeedCtripCity();
            this.mLocationType = locationType;
            CTCoordinate2D cCoordinate = CTLocationUtil.getSDKCachedCoordinate();
            if (cCoordinate != null) {
                // Flagged as cached before delivery, so metrics report fromCache=1, and for a
                // Force request overThreshold is true.
                cCoordinate.fromCache = true;
                notifyCoordinateSuccess(cCoordinate, false);
            } else {
                notifyLcoationFail(CTLocationFailType.CTLocationFailTypeCacheExpire);
            }
        }
    }

    /**
     * Timing, timeouts, listener and flags are all set before any result can be reported. That
     * order makes even a synchronous cache hit reach the new listener and lets its metric measure
     * from this start.
     */
    public void startLocating(String bizType, int timeout, boolean canUseCache, boolean needCtripCity, CTLocationListener listener, CTLocationType locationType) {
        boolean needStart = false;
        if (!PatchProxy.proxy(new Object[]{bizType, new Integer(timeout), new Byte(canUseCache ? (byte) 1 : 0), new Byte(needCtripCity ? (byte) 1 : 0), listener, locationType}, this, changeQuickRedirect, false, 10717, new Class[]{String.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, CTLocationListener.class, CTLocationType.class}).isSupported) {
            LocationLogUtil.d("===startLocating===" + hashCode());
            this.mStartTime = System.currentTimeMillis();
            setStartTimeout(timeout);
            this.mListener = listener;
            this.mCanUseCache = canUseCache;
            this.mNeedCtripCity = needCtripCity && CTLocationUtil.getNeedCtripCity();
            this.mLocationType = locationType;
            // Without cache permission the provider search always starts. With it, the search
            // starts only when no cached coordinate was delivered.
            if (!canUseCache) {
                startLocating();
                return;
            }
            if (checkCachedCoordinate() == null) {
                needStart = true;
            }
            if (needStart) {
                startLocating();
            }
        }
    }

    /**
     * Returns the cached coordinate after delivering it through notifyCoordinateSuccess, or null
     * when the cache is empty. The cached object's fromCache flag is set in place.
     */
    public CTCoordinate2D checkCachedCoordinate() {
        CTCoordinate2D cCoordinate;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10713, new Class[0]);
        if (result.isSupported) {
            return (CTCoordinate2D) result.result;
        }
        CTCoordinate2D cachedCoordinate = CTLocationUtil.getSDKCachedCoordinate();
        if (cachedCoordinate != null) {
            cachedCoordinate.fromCache = true;
            notifyCoordinateSuccess(cachedCoordinate, false);
            cCoordinate = cachedCoordinate;
        } else {
            cCoordinate = null;
        }
        return cCoordinate;
    }

    /**
     * The list is created on first use, including after stopLocating set it to null. Duplicates
     * are kept, so a listener registered twice is called twice.
     */
    public void registerExtraLocationListener(CTLocationListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 10694, new Class[]{CTLocationListener.class}).isSupported) {
            if (this.mExtraLocationListeners == null) {
                this.mExtraLocationListeners = new ArrayList<>();
            }
            this.mExtraLocationListeners.add(listener);
        }
    }

    /**
     * Only one result listener is held; a new registration replaces the previous one.
     */
    public void registerLocationReceivedListener(OnLocationResultListener locationResultListener) {
        this.mLocationResultListener = locationResultListener;
    }

    /**
     * Removes a single matching entry, as ArrayList.remove(Object) does; a null listener or absent
     * list is ignored.
     */
    public void unRegisterExtraLocationListener(CTLocationListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 10695, new Class[]{CTLocationListener.class}).isSupported && this.mExtraLocationListeners != null && listener != null) {
            this.mExtraLocationListeners.remove(listener);
        }
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10716, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // For example "provider:baidu_net state:STARTED".
        return "provider:" + this.mProvider + " state:" + this.mLocationStatus;
    }

    /**
     * Stores the status listener in a protected field for subclass use.
     */
    public void setOnLocationStatusChangeListener(OnLocationStatusChangeListener onLocationStatusChangeListener) {
        this.onLocationStatusChangeListener = onLocationStatusChangeListener;
    }

    public void launchSystemLocating4Comparision() {
        // Starts an independent system-location request only when the config provider enables
        // comparison. Its results are only logged and never reach this client's listeners or
        // status.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10719, new Class[0]).isSupported && CTLocationConfig.getLocationConfigProvider() != null && CTLocationConfig.getLocationConfigProvider().isCompareToSystemLocationEnable()) {
            new CTSystemLocationClient(this.mContext).startLocating(new SimpleLocationListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onLocationSuccess(CTCoordinate2D coordinate) {
                    if (!PatchProxy.proxy(new Object[]{coordinate}, this, changeQuickRedirect, false, 10735, new Class[]{CTCoordinate2D.class}).isSupported && coordinate != null) {
                        CTBaseLocationClient.this.logSystemLocation4Comparision(coordinate);
                    }
                }

                @Override
                public void onLocationFailed() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10736, new Class[0]).isSupported) {
                        CTBaseLocationClient.this.logSystemLocation4ComparisionFail();
                    }
                }
            });
        }
    }

    public void launchSystemLocating4Backup(SimpleLocationListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 10720, new Class[]{SimpleLocationListener.class}).isSupported) {
            // With no config provider or backup turned off, the given listener is told
            // synchronously that location failed. Otherwise a new system client searches and
            // reports to that listener.
            if (CTLocationConfig.getLocationConfigProvider() == null || !CTLocationConfig.getLocationConfigProvider().needSystemLocationBackup()) {
                if (listener != null) {
                    listener.onLocationFailed();
                }
            } else {
                new CTSystemLocationClient(this.mContext).startLocating(listener);
            }
        }
    }
}
