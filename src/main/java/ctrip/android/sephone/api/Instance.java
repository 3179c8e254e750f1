/*
 * Singleton that, once a JSON config enables it, starts a background HandlerThread and posts a
 * message that fills the instance's models with network, battery and auth information. init stores
 * the application in two places, starts the thread once, builds the handler and queues the
 * gathering step. Collection runs on the "sophone_asyc" thread, not on the caller's thread, and
 * the getters expose the shared model objects that it fills.
 */
package ctrip.android.sephone.api;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import ctrip.android.sephone.apiutils.appinfo.AppinfoModel;
import ctrip.android.sephone.apiutils.auth.AuthModel;
import ctrip.android.sephone.apiutils.device.EnvCheck;
import ctrip.android.sephone.apiutils.jazz.ApplicationHolder;
import ctrip.android.sephone.apiutils.jazz.AuthInfoUtils;
import ctrip.android.sephone.apiutils.jazz.NetworkInfoUtils;
import ctrip.android.sephone.apiutils.jazz.Utils;
import ctrip.android.sephone.apiutils.location.LocationModel;
import ctrip.android.sephone.apiutils.motion.MotionModel;
import ctrip.android.sephone.apiutils.network.NetworkModel;

import org.json.JSONObject;

public class Instance {
    private static final String sTag = "Instance_Tag";

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile Instance mInstance;

    private static int mInitMaxCount = 1;

    public interface ResultCallBack {
        void onResult(String resultCode, String resultMsg);
    }

    public static int mAppId;
    private ResultCallBack mResultCallBack;
    private volatile Handler mAsyncHandler;
    private String mResultCode = "";
    /**
     * The thread must be started before initAsyncHandler runs, because the handler is built on
     * this thread's Looper, which exists only once the thread is alive.
     */
    private final HandlerThread mHandlerThread = new HandlerThread("sophone_asyc");
    private volatile boolean mIsInited;
    private static Application mCurrentApplication;
    private final NetworkModel mNetworkModel = new NetworkModel();
    private final LocationModel mLocationModel = new LocationModel();
    private final MotionModel mMotionModel = new MotionModel();
    private final AppinfoModel mAppinfoModel = new AppinfoModel();
    private int mInitCount = 0;
    /**
     * Only ever set to true, so once an enabled config has been seen, a later config without
     * "enable" set to "1" does not turn it off.
     */
    private boolean mIsEnable = false;
    public static boolean sIsDebug;
    public final AuthModel mAuthModel = new AuthModel();
    private String mToken = "";
    private static byte[] mByteArray;


    private static final int sMsgNdkInit = 1;
    private static final int sMsgFirstTimeGetData = 2;
    private static final int sMsgFirstTimeUploadData = 3;
    private static final int sMsgStopCollectMotionData = 4;
    private final SephoneServiceCallBack mSephoneServiceCallBack = new SephoneServiceCallBack() {
        @Override
        public void onResult(SophoneCallBackModel sophoneCallBackModel) {

        }

    };

    private Instance() {
    }

    /**
     * Runs on the handler thread. One try block covers all three steps, so an exception in one
     * skips the steps after it and never reaches the caller.
     */
    private void doDynamicMsgBuildInfo() {
        try {
            NetworkInfoUtils.INSTANCE.initNetworkInfo(ApplicationHolder.Companion.getCurrentApplication(), mNetworkModel);
            EnvCheck.registerBatteryInfoReceiver(ApplicationHolder.Companion.getCurrentApplication());
            AuthInfoUtils.INSTANCE.getAuthInfo(ApplicationHolder.Companion.getCurrentApplication(), mAuthModel);
        } catch (Exception e) {
        }
    }

    public static Application getCurrentApplication() {
        // Precondition: init must already have succeeded, because this log line dereferences
        // mCurrentApplication.
        Utils.doDebugLog(sTag, "getCurrentApplication flag:" + mCurrentApplication.getApplicationInfo().flags);
        return mCurrentApplication;
    }

    public static Instance getInstance() {
        if (mInstance != null) {
            return mInstance;
        } else {
            if (mInstance == null) {
                synchronized (Instance.class) {
                    if (mInstance == null) {
                        mInstance = new Instance();
                    }
                }
            }
            return mInstance;
        }
    }

    /**
     * Checked once without the lock and again under it, so concurrent init calls create a single
     * handler.
     */
    private void initAsyncHandler() {
        if (mAsyncHandler != null) {
            return;
        }
        synchronized (this) {
            if (mAsyncHandler != null) {
                return;
            }

            mAsyncHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg == null) {
                        return;
                    }

                    // handleMessage does work only for this message code, and it ignores every
                    // other code.
                    if (msg.what == sMsgFirstTimeGetData) {
                        doDynamicMsgBuildInfo();
                    }
                }
            };
        }
    }

    /**
     * A config that is not a JSONObject, or that lacks "enable", leaves the flag unchanged. For
     * example, {"enable":"1"} enables it, while {"enable":"0"} has no effect.
     */
    private void isEnable(Object config) {
        if (!(config instanceof JSONObject)) {
            return;
        }

        final JSONObject tConfig = (JSONObject) config;
        if ("1".equals(tConfig.optString("enable", "0"))) {
            mIsEnable = true;
        }
    }

    /**
     * A disabled config or a null context returns before any state is set. A second enabled call
     * reuses the HandlerThread that is already started.
     */
    public void init(int appId, Application context, Object config) {
        isEnable(config);
        if (!mIsEnable || context == null) {
            return;
        }
        mCurrentApplication = context;
        ApplicationHolder.Companion.setCurrentApplication(context);
        mAppId = appId;
        // Guards against starting the thread twice when init is called again, which would throw
        // IllegalThreadStateException.
        if (mHandlerThread.getState() == Thread.State.NEW) {
            mHandlerThread.start();
        }
        initAsyncHandler();
        // init does not check for a pending message, so each successful call queues another round
        // of gathering.
        mAsyncHandler.sendEmptyMessage(sMsgFirstTimeGetData);

    }



    public void setResultCallBack(ResultCallBack resultCallBack) {
        mResultCallBack = resultCallBack;
    }




    /**
     * Returns early when no handler exists or a gathering message is already pending, so at most
     * one of them is queued at a time.
     */
    private void startFirstTimeGetData() {
        if (mAsyncHandler == null) {
            return;
        }
        if (mAsyncHandler.hasMessages(sMsgFirstTimeGetData)) {
            return;
        }
        mAsyncHandler.sendEmptyMessage(sMsgFirstTimeGetData);
    }

    private void stopCollectMotionData() {
        if (mAsyncHandler == null) {
            return;
        }
        if (mAsyncHandler.hasMessages(sMsgStopCollectMotionData)) {
            return;
        }
        // The message is delivered 3000 ms later. The earlier pending check keeps at most one of
        // these queued.
        mAsyncHandler.sendEmptyMessageDelayed(sMsgStopCollectMotionData, 3000);
    }

    public NetworkModel getNetworkModel() {
        return mNetworkModel;
    }

    public MotionModel getMotionModel() {
        return mMotionModel;
    }

    public LocationModel getLocationModel() {
        return mLocationModel;
    }

    public AppinfoModel getAppinfoModel() {
        return mAppinfoModel;
    }

    public AuthModel getAuthModel() {
        return mAuthModel;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Looks up a static method by reflection and passes "100" as its first argument. If the class
     * or method is missing, or the call throws, only a debug log is written.
     */
    private void sendData(String code, String object, SephoneServiceCallBack sephoneServiceCallBack) {
        try {
            Class.forName("ctrip.android.hotel.view.common.tools.HotelUtils")
                    .getMethod("getSophoneData", String.class, String.class, String.class, SephoneServiceCallBack.class)
                    .invoke(null, "100", code, object, sephoneServiceCallBack);
        } catch (Exception e) {
            Utils.doDebugLog(sTag, "class not find");
        }
    }
}
