/*
 * Loads native ads for a banner slot or an insert dialog. A public entry point stores the context,
 * config and result callback, then getAd either builds a one-item model from the splash screen's
 * link material or requests seats from the server. A good response is parsed into a
 * ResponseAdDataModel and passed to DoSuccessBannerManager. loadUrlOver and completeView then
 * configure an AdNativeLayout and post INIT_VIEW to a main-thread handler; insert ads are also
 * wrapped in an AdNativeInsertDialog. Outcomes reach the caller through a LayoutInitCallBack that
 * turns error states into AdResultCallBack failures. Flags such as isTimeout, isSuccess,
 * isLinkCurFresh and requestNum are shared by requests, refreshes, the timeout message and the
 * callbacks, so a refresh resets some of them before calling getAd again.
 */
package ctrip.android.adlib.nativead.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.nativead.config.TripAdResult;
import ctrip.android.adlib.nativead.config.TripAdSdkBannerConfig;
import ctrip.android.adlib.nativead.config.TripAdSdkConfig;
import ctrip.android.adlib.nativead.config.TripAdSdkDialogConfig;
import ctrip.android.adlib.nativead.listener.AdRequestCallback;
import ctrip.android.adlib.nativead.listener.AdResultCallBack;
import ctrip.android.adlib.nativead.listener.LayoutInitCallBack;
import ctrip.android.adlib.nativead.model.AdUserInfoModel;
import ctrip.android.adlib.nativead.model.BannerAdDetailModel;
import ctrip.android.adlib.nativead.model.LinkageModel;
import ctrip.android.adlib.nativead.model.MaterialMetaModel;
import ctrip.android.adlib.nativead.model.ResponseAdDataModel;
import ctrip.android.adlib.nativead.model.VideoModel;
import ctrip.android.adlib.nativead.util.AdAppConfigUtil;
import ctrip.android.adlib.nativead.view.AdNativeInsertDialog;
import ctrip.android.adlib.nativead.view.AdNativeLayout;
import ctrip.android.adlib.util.ADContextHolder;
import ctrip.android.adlib.util.ADMonitorManager;
import ctrip.android.adlib.util.AdLogUtil;
import ctrip.android.adlib.util.AdStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKNativeAdManager {

    /**
     * Static redirect handed, together with a per-method number, to each PatchProxy.proxy call in
     * this class and its anonymous callbacks. When the proxy result reports isSupported, the
     * method returns at once, with the proxy's result where a value is expected.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Ad kind codes. BANNER_TYPE and INSERT_TYPE choose the branch in loadUrlOver, and adType is
     * reported in every trace map built by getUbtMap.
     */
    public static final int BANNER_TYPE = 1;
    public static final int INSERT_TYPE = 2;
    public static final int SPLASH_TYPE = 3;
    /**
     * What codes for mHandler. completeView posts INIT_VIEW. getAd posts CALL_TIMEOUT delayed by
     * timeOut.
     */
    public static final int INIT_VIEW = 1001;
    public static final int CALL_TIMEOUT = 1002;
    /**
     * Used twice: onRefresh drops a non-link refresh within this many milliseconds of adStartTime,
     * and isNotFastRefresh skips an INIT_VIEW that comes this soon after the previous one.
     */
    private static final int MIN_REFRESH_DELAY_TIME = 1000;
    private final String TAG = "SDKNativeAdManager";
    private int rootWidth;
    private int rootHeight;
    private int adType;
    /**
     * -1 means no timeout. Only a banner config overwrites it, and getAd arms the timer only when
     * the value is above 1000; for example, 800 arms nothing while 3000 posts CALL_TIMEOUT after
     * three seconds.
     */
    private int timeOut = -1;
    /**
     * Retry counter read by getAd's failure callback. getBannerAd resets it to 0; onRefresh and a
     * server success set it to 2.
     */
    private int requestNum;
    private int failedNum;
    /**
     * True only while the shown data comes from splash link material built by doLinkModelParse.
     * getAd clears it before each server request, and the trace calls receive its negation as a
     * flag.
     */
    private boolean isCanLinkBanner = false;
    /**
     * isTimeout is set by CALL_TIMEOUT and makes callBannerBack drop late results until onRefresh
     * clears it. isSuccess records that a banner was delivered, which stops the timeout from also
     * reporting a failure.
     */
    private boolean isTimeout;
    private boolean isSuccess;
    /**
     * True during a refresh that onRefresh was told comes from a link. It bypasses the refresh
     * throttle and the INIT_VIEW throttle, and it swaps the server's first creative for the stored
     * link material.
     */
    private boolean isLinkCurFresh = false;
    /**
     * Set by the first accepted onRefresh. It is then reported as isFirst 0 and passed to the
     * layout.
     */
    private boolean isRefreshed;
    /**
     * Set once a configuration change has rebuilt the insert layout. After that, the insert path's
     * callBannerBack no longer creates a new dialog.
     */
    private boolean isInsertChange;
    /**
     * The isLink argument of the public getBannerAd. getAd uses link material only when this flag
     * and the splash manager both allow it.
     */
    private boolean isLinkBanner;
    private String trackingId;
    /**
     * Wall-clock start of the latest getAd. It is the base for responseTime and allTime, and for
     * the one-second refresh throttle.
     */
    private long adStartTime;
    /**
     * Time of the previous INIT_VIEW check. isNotFastRefresh updates it on every call.
     */
    private long lastClickTime;
    public static String JUMP_SUCCESS = "o_nad_jump_success";

    /**
     * Set whenever getAd arms a CALL_TIMEOUT message.
     */
    public boolean isHaveTimeOut;
    public final int WAIT_TIME = 3000;
    private final int SUCCESS_CODE = 200; // 正确码为200
    private final String SUCCESS = "SUCCESS";
    /**
     * UBT trace event names used by the request, download and show steps.
     */
    public String REQUEST_OK = "o_nad_response_success",
                  REQUEST_FAILED = "o_nad_response_failed",
                  DOWN_FAILED = "o_nad_download_failed",
                  SHOW_SUCCESS = "o_nad_show_success",
                  SHOW_FAILED = "o_nad_show_failed";
    /**
     * Trace event name for the insert coupon request that requestInsertCouponApi sends.
     */
    private final String INSERT_COUPON_REQUEST = "o_mkt_ticker_response";

    private Context context;
    private AdNativeLayout adLayout;
    private AdNativeInsertDialog dialog;
    private LayoutInitCallBack callBack;
    private AdResultCallBack adCallResult;
    private ResponseAdDataModel responseAdDataModel;
    private TripAdSdkConfig config;
    private Map<String, String> extMap;
    float responseTime;

    /**
     * Raw seats array from the last good response. It is kept so doInsertConfigChange can parse it
     * again after a configuration change.
     */
    private JSONArray insertArray;
    /**
     * Splash link material kept between doLinkModelParse, or a link refresh, and
     * doLinkRefreshModel. It is set back to null once applied, so it is used only once.
     */
    private MaterialMetaModel linkBannerModel;


    /**
     * Bound to the main looper, so view setup and the timeout callback run on the UI thread
     * whatever thread the network callback uses.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5504,
                    new Class[]{Message.class}).isSupported) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_VIEW:
                    // Shows ads only when a layout and a non-empty resultList exist.
                    // isNotFastRefresh is evaluated whenever those checks pass and always stamps
                    // lastClickTime. Example: two INIT_VIEW messages 400 ms apart, where the
                    // second is dropped unless isLinkCurFresh is true.
                    if (null != adLayout && null != resultList && resultList.size() > 0 && (isNotFastRefresh() || isLinkCurFresh)) {
                        adLayout.initViewData(resultList);
                        adLayout.initView();
                    }
                    break;
                case CALL_TIMEOUT:
                    // The flag is raised even after success, so later banner results are ignored
                    // until onRefresh clears it.
                    isTimeout = true;
                    if (null != adCallResult && !isSuccess) {
                        // A link refresh reports LINK_REFRESH_FAILED; any other request reports
                        // the literal "timeOut".
                        adCallResult.onFailed(isLinkCurFresh ? TripAdResult.LINK_REFRESH_FAILED : "timeOut");
                    }
                    break;
            }
        }
    };

    /**
     * The result parser is created with the given type. The public entry points later overwrite
     * adType with BANNER_TYPE or INSERT_TYPE.
     */
    public SDKNativeAdManager(int adType) {
        SDKDoResultServer = new SDKDoResultServer(adType);
        this.adType = adType;
    }

    /**
     * Reports -1 through callInsertBack. In the callback built by getInsetAd, that becomes
     * onFailed("-1").
     */
    private void callBackDialogFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5488, new Class[0]).isSupported) { return; }
        if (callBack != null) {
            callBack.callInsertBack(-1, null, null);
        }
    }


    /**
     * Builds the dialog around adLayout and shows it only if the app's current page id still
     * matches dialogStartPageId. Success passes pos 0, the dialog and an optional metric log.
     * context, adLayout and callBack are set to null at the end, so a second call returns at the
     * context check.
     */
    private void doCompleteInsertDialog(int width, int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 5487,
                new Class[] {int.class, int.class}).isSupported) { return; }
        if (context == null) { return; }
        // Requires config to be non-null at this point, because its page id is passed into the
        // dialog.
        dialog = new AdNativeInsertDialog(context, callBack, config.getPageId());
        boolean isOutSideClose = true;
        // Outside-touch closing defaults to true and is read from the config only when that config
        // is a dialog config.
        if (config instanceof TripAdSdkDialogConfig) {
            isOutSideClose = ((TripAdSdkDialogConfig) config).isOutSideClose();
        }
        dialog.insertDialog(adLayout, isOutSideClose, width, height);
        // Without a global config, the page cannot be compared, so the insert is reported as
        // failed instead of shown.
        if (null == ADContextHolder.config) {
            callBackDialogFailed();
        } else {
            String pageId = ADContextHolder.config.getPageId();
            String startPage = dialogStartPageId;
            // Fails only when both ids are known and different. If either id is empty, the dialog
            // is shown.
            if (!AdStringUtil.emptyOrNull(pageId)
                    && !AdStringUtil.emptyOrNull(startPage)
                    && !pageId.equals(startPage)) {
                AdLogUtil.d(TAG, "call dialog failed pageId not same");
                callBackDialogFailed();
            } else {
                dialog.show();
                if (callBack != null) {
                    Object metricLog = null;
                    try {
                        // Any exception, such as no banner at index 0 or a missing map, leaves
                        // metricLog null and still lets the success callback run.
                        metricLog = adLayout.getBannerModel(0).metricLogs.get("102839");
                    } catch (Exception e) {
                    }
                    callBack.callInsertBack(0, dialog, metricLog);
                }
            }
        }
        adLayout = null;
        callBack = null;
        context = null;
    }


    /**
     * Entry point for insert ads. It records the starting page id, builds a LayoutInitCallBack
     * that maps pos 0 plus a dialog to onSuccess and every other pos to onFailed, then starts a
     * request.
     */
    public void getInsetAd(Context context, TripAdSdkDialogConfig config, final AdResultCallBack adResultCallBack) {
        if (PatchProxy.proxy(new Object[] { context, config, adResultCallBack }, this, changeQuickRedirect, false, 5480,
                new Class[] {Context.class, TripAdSdkDialogConfig.class, AdResultCallBack.class}).isSupported) {
            return;
        }
        if (ADContextHolder.config != null) {
            // Saved so doCompleteInsertDialog can refuse to show the dialog after the app has
            // moved to another page.
            dialogStartPageId = ADContextHolder.config.getPageId();
        }
        adType = INSERT_TYPE;
        this.context = context;
        setOrientation(context);
        callBack = new LayoutInitCallBack() {
            @Override
            public void callInsertBack(int pos, Dialog insertAdDialog, Object linkModel) {
                if (PatchProxy.proxy(new Object[] {new Integer(pos), insertAdDialog, linkModel}, this, changeQuickRedirect,
                        false, 5507, new Class[] {int.class, Dialog.class, Object.class}).isSupported) {
                    return;
                }
                if (adResultCallBack != null) {
                    // Example: pos 0 with a dialog gives a TripAdResult that carries the dialog.
                    // pos 0 without a dialog gives "dialog null". pos -1 gives onFailed("-1").
                    if (pos == 0) {
                        if (insertAdDialog != null) {
                            TripAdResult result = new TripAdResult();
                            result.insertAdDialog = insertAdDialog;
                            result.metricLog = linkModel;
                            adResultCallBack.onSuccess(result);
                        } else {
                            adResultCallBack.onFailed("dialog null");
                        }
                    } else {
                        adResultCallBack.onFailed(String.valueOf(pos));
                    }
                }

            }

            @Override
            public void onEvent(String eventName, int eventType, Object object) {
                if (PatchProxy.proxy(new Object[] {eventName, new Integer(eventType), object}, this, changeQuickRedirect, false, 5508,
                        new Class[] {String.class, int.class, Object.class}).isSupported) {
                    return;
                }
                super.onEvent(eventName, eventType, object);
                // Events are forwarded without a null check, so adResultCallBack must be non-null
                // once events arrive.
                adResultCallBack.onEvent(eventName, eventType, object);
                // Event type 2 also sends the insert coupon request. Any exception from it is
                // swallowed, so event delivery is not interrupted.
                if (eventType == 2) {
                    try {
                        requestInsertCouponApi();
                    } catch (Exception e) {
                    }

                }

            }
        };
        this.config = config;
        // timeOut is taken only from banner configs, so on this path the timer is armed only if an
        // earlier banner call on this manager set it.
        getAd(0);
    }


    private String SHOW_TIME = "o_nad_show_all_time";

    /**
     * Entry point for banners. It reuses the caller's layout or creates one, copies size, timeout
     * and extra params from the config, starts loading, and returns the layout at once, before any
     * ad data arrives.
     */
    public AdNativeLayout getBannerAd(final Context context, final AdNativeLayout bannerAdLayout, final TripAdSdkBannerConfig config, AdResultCallBack
            adCallResult, boolean isLink) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { context, bannerAdLayout, config, adCallResult,
                new Byte(isLink ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect,
                false, 5479,
                new Class[] {Context.class, AdNativeLayout.class, TripAdSdkBannerConfig.class, AdResultCallBack.class, boolean.class});
        if (patchResult.isSupported) {
            return (AdNativeLayout) patchResult.result;
        }
        adType = BANNER_TYPE;
        this.context = context;
        setOrientation(context);
        isLinkBanner = isLink;
        if (bannerAdLayout == null) {
            adLayout = new AdNativeLayout(context);
        } else {
            adLayout = bannerAdLayout;
        }
        adLayout.setAdType(adType);
        adLayout.setConfig(config);
        this.config = config;
        // With a null config, the sizes stay 0, timeOut keeps its old value and extMap is not
        // replaced.
        if (config != null) {
            rootWidth = config.getBannerAdW();
            rootHeight = config.getBannerAdH();
            timeOut = config.getTimeOut();
            adLayout.setAdWidth(rootWidth);
            adLayout.setAdHeight(rootHeight);
            extMap = config.getExtMap();
        }
        this.adCallResult = adCallResult;
        getBannerAd();
        return adLayout;
    }

    /**
     * Creates the shared banner callback only once, so repeated calls keep the first instance. It
     * then attaches the callback to the layout and starts a request with a fresh retry budget.
     */
    private AdNativeLayout getBannerAd() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5481, new Class[]{});
        if (patchResult.isSupported) { return (AdNativeLayout) patchResult.result; }
        requestNum = 0;
        if (callBack == null) {
            callBack = new LayoutInitCallBack() {

                @Override
                public void callBannerBack(int errState, AdNativeLayout layout) {
                    if (PatchProxy.proxy(new Object[]{new Integer(errState), layout}, this, changeQuickRedirect, false, 5509,
                            new Class[]{int.class, AdNativeLayout.class}).isSupported) {
                        return;
                    }
                    // Results that arrive after CALL_TIMEOUT are dropped, so the caller never
                    // receives both a timeout failure and a later success.
                    if (isTimeout) {
                        return;
                    }
                    if (adCallResult == null) {
                        return;
                    }
                    // A null layout is mapped to a failure reason. A link refresh gets
                    // LINK_REFRESH_FAILED. A refresh after an earlier success reports only
                    // errState -1, as REFRESH_RESPONSE_NULL, and stays silent on -2. A first load
                    // reports RESPONSE_NULL for -1 and "layout null" otherwise.
                    if (layout == null) {
                        if (isLinkCurFresh) {
                            adCallResult.onFailed(TripAdResult.LINK_REFRESH_FAILED);
                        } else if (isRefreshed && isSuccess) {
                            if (errState == -1) {
                                adCallResult.onFailed(TripAdResult.REFRESH_RESPONSE_NULL);
                            }
                        } else {
                            adCallResult.onFailed(errState == -1 ? TripAdResult.RESPONSE_NULL : "layout null");
                        }
                    } else {
                        TripAdResult result = new TripAdResult();
                        result.adSdkView = layout;
                        adCallResult.onSuccess(result);
                        // Set only after the caller's onSuccess has run. A CALL_TIMEOUT handled
                        // later then sends no failure.
                        isSuccess = true;
                    }

                }

                @Override
                public void onConfigChange(AdNativeLayout view) {

                }

                @Override
                public void onDestroy(AdNativeLayout adSdkView) {
                    if (PatchProxy.proxy(new Object[]{adSdkView}, this, changeQuickRedirect, false, 5512,
                            new Class[]{AdNativeLayout.class}).isSupported) {
                        return;
                    }
                    clear();
                }

                @Override
                public void onEvent(String eventName, int eventType, Object object) {
                    if (PatchProxy.proxy(new Object[]{eventName, new Integer(eventType), object}, this, changeQuickRedirect, false, 5510,
                            new Class[]{String.class, int.class, Object.class}).isSupported) {
                        return;
                    }
                    super.onEvent(eventName, eventType, object);
                    if (adCallResult != null) {
                        if (eventType == 2) {
                            // For event type 2, the event name goes through rePlaceTS before it is
                            // forwarded.
                            eventName = ADMonitorManager.getInstance().rePlaceTS(eventName);
                        }
                        adCallResult.onEvent(eventName, eventType, object);
                    }
                }

                // Refresh requested by the layout. It can swap in a new result callback, size,
                // site id/type and extra params, then runs getAd with retries disabled.
                @Override
                public void onRefresh(AdNativeLayout adSdkView, String siteId, String siteType, AdResultCallBack adCallResult, boolean
                        isLinkCurFresh, Map<String, String> adSdkMap) {
                    if (PatchProxy.proxy(new Object[]{adSdkView, siteId, siteType, adCallResult,
                            new Byte(isLinkCurFresh ? (byte) 1 : (byte) 0), adSdkMap}, this,
                            changeQuickRedirect, false, 5511,
                            new Class[]{AdNativeLayout.class, String.class, String.class, AdResultCallBack.class, boolean.class, Map
                                    .class}).isSupported) {
                        return;
                    }
                    if (adCallResult != null) {
                        SDKNativeAdManager.this.adCallResult = adCallResult;
                    }
                    // A new size is adopted only when both dimensions are non-zero; otherwise the
                    // previous root size is kept.
                    if (adSdkView != null && adSdkView.getAdWidth() != 0 && adSdkView.getAdHeight() != 0) {
                        rootWidth = adSdkView.getAdWidth();
                        rootHeight = adSdkView.getAdHeight();
                    }
                    // Example: the last request started at t, and a plain refresh at t+600 ms is
                    // logged and dropped, while one at t+1200 ms goes ahead. Math.abs also lets
                    // the refresh pass if the clock has moved backwards by a second or more.
                    if (!isLinkCurFresh) {
                        long currentTime = System.currentTimeMillis();
                        long adTime = Math.abs(currentTime - adStartTime);
                        if (adTime < MIN_REFRESH_DELAY_TIME) {
                            AdLogUtil.d(TAG, "getResponse quick request");
                            return;
                        }
                    }
                    SDKNativeAdManager.this.isLinkCurFresh = isLinkCurFresh;
                    isTimeout = false;
                    isRefreshed = true;
                    // Setting 2 here means a failed refresh goes straight to the failure callbacks
                    // without retrying.
                    requestNum = 2;

                    // The site is overridden only when both values are non-empty. Passing just one
                    // of them changes nothing.
                    if (null != SDKNativeAdManager.this.config && !AdStringUtil.emptyOrNull(siteId) && !AdStringUtil.emptyOrNull
                            (siteType)) {
                        SDKNativeAdManager.this.config.siteId = siteId;
                        SDKNativeAdManager.this.config.siteType = siteType;
                    }
                    // A link refresh keeps the previous extra params; only a plain refresh
                    // replaces them, possibly with null.
                    if (!isLinkCurFresh) {
                        extMap = adSdkMap;
                    }
                    getAd(0);
                }

            };
        }
        adLayout.setInitCallBack(callBack);
        getAd(0);
        return adLayout;
    }


    public int getAdType() {
        return adType;
    }

    /**
     * Delegates to the result parser. Any exception, including one after clear() has set the
     * parser to null, is turned into a null return.
     */
    private ResponseAdDataModel parseModel(JSONArray jsonArray, int width, int height, String trackingId) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{jsonArray, new Integer(width), new Integer(height), trackingId}, this,
                changeQuickRedirect, false, 5491, new Class[]{JSONArray.class, int.class, int.class, String.class});
        if (patchResult.isSupported) { return (ResponseAdDataModel) patchResult.result; }
        try {
            return SDKDoResultServer.parseModel(jsonArray, width, height, trackingId);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Starts one load attempt. Each call, retries included, posts another delayed CALL_TIMEOUT
     * when timeOut is above 1000. It then either builds a local model from splash link material or
     * asks the server. failedNum is passed through unchanged to the result handling.
     */
    void getAd(int failedNum) {
        if (PatchProxy.proxy(new Object[]{new Integer(failedNum)}, this, changeQuickRedirect, false, 5476, new Class[]{int.class}).isSupported) { return; }
        if (mHandler != null && this.timeOut > 1000) {
            isHaveTimeOut = true;
            mHandler.sendEmptyMessageDelayed(CALL_TIMEOUT, timeOut);
        }
        adStartTime = System.currentTimeMillis();

        // 判断是否可以跳转
        boolean isLink = ADContextHolder.isSplashShowHome ? SDKSplashAdManagerV2.isCanShowLinkBanner() : SDKSplashAdManager.isCanShowLinkBanner();
        // Local link material is used only for a link-enabled banner that is not already in a link
        // refresh. A link refresh always goes to the server and swaps the material in later.
        if (isLinkBanner && isLink && !isLinkCurFresh) {
            doLinkModelParse();
        } else {
            isCanLinkBanner = false;
            getDataFromServer(new AdRequestCallback() {
                @Override
                public void onFailed(String err) {
                    if (PatchProxy.proxy(new Object[]{err}, this, changeQuickRedirect, false, 5505, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    // Each failed attempt is traced with its error text before the retry decision.
                    Map traceMap = getUbtMap();
                    traceMap.put("log", err);
                    AdLogUtil.logUBTTrace(REQUEST_FAILED, traceMap);
                    AdLogUtil.d("SDKNativeAdManager getData fail", err);
                    // requestNum counts retries. From 0 this allows two retries, so three attempts
                    // in all. onRefresh and onSuccess set it to 2, so a refresh never retries.
                    // When retries run out, callInsertBack is notified with -1 and callBannerBack
                    // with -2.
                    if (requestNum < 2) {
                        requestNum++;
                        getAd(failedNum);
                    } else {
                        callBackDialogFailed();
                        if (callBack != null) {
                            callBack.callBannerBack(-2, null);
                        }
                    }
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 5506, new Class[]{JSONObject.class}).isSupported) {
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    // Milliseconds converted to seconds; for example, 1500 ms becomes 1.5.
                    float responseTime = (currentTime - adStartTime) / 1000.0f;
                    AdLogUtil.d(TAG, "response Time" + responseTime);
                    // A null body is neither parsed nor reported, and no callback fires for that
                    // attempt.
                    if (jsonObject != null) {
                        doResponse(jsonObject, failedNum, responseTime);
                    }
                    requestNum = 2;
                }
            });
        }
    }

    /**
     * Accepts the body only when message equals "SUCCESS", ignoring case, and code is 200. It then
     * stores the seats and tracking id for later parsing and coupon tracking. Otherwise it traces
     * the code and reports failure to both insert and banner paths, because one LayoutInitCallBack
     * type serves both.
     */
    public void doResponse(JSONObject jsonObject, int failedNum, float responseTime) {

        if (PatchProxy.proxy(new Object[]{jsonObject, new Integer(failedNum), new Float(responseTime)}, this, changeQuickRedirect, false,
                5482, new Class[]{JSONObject.class, int.class, float.class}).isSupported) {
            return;
        }
        String message = jsonObject.optString("message");
        int code = jsonObject.optInt("code");
        if (message.equalsIgnoreCase(SUCCESS) && code == SUCCESS_CODE) {
            insertArray = jsonObject.optJSONArray("seats");
            trackingId = jsonObject.optString("trackingid");
            parseJsonArray(insertArray, failedNum, responseTime);
        } else {
            Map traceMap = getUbtMap();
            traceMap.put("log", code);
            AdLogUtil.logUBTTrace(REQUEST_FAILED, traceMap);
            if (callBack != null) {
                callBack.callInsertBack(-1, null, null);
                callBack.callBannerBack(-2, null);
            }
        }
    }

    /**
     * A non-empty seats array is parsed at the current root size, the link creative is applied if
     * needed, and the result goes to DoSuccessBannerManager. A null or empty array reports -1 on
     * both paths and traces "response null".
     */
    private void parseJsonArray(JSONArray jsonArray, int failedNum, float responseTime) {
        if (PatchProxy.proxy(new Object[]{jsonArray, new Integer(failedNum), new Float(responseTime)}, this, changeQuickRedirect, false,
                5483, new Class[]{JSONArray.class, int.class, float.class}).isSupported) {
            return;
        }
        long jsonTime = System.currentTimeMillis();

        if (jsonArray != null && jsonArray.length() > 0) {
            responseAdDataModel = parseModel(jsonArray, rootWidth, rootHeight, trackingId);
            AdLogUtil.d(TAG, "json Time" + ((System.currentTimeMillis() - jsonTime) / 1000f));
            doLinkRefreshModel();
            // Called for its side effect: it fills the pageId and impId fields from the config if
            // they are still empty.
            getUbtMap();
            new DoSuccessBannerManager(this).doImageChange(responseAdDataModel, failedNum, callBack, responseTime, isCanLinkBanner);
        } else {
            if (callBack != null) {
                callBack.callInsertBack(-1, null, null);
                callBack.callBannerBack(-1, null);
                Map traceMap = getUbtMap();
                traceMap.put("reason", "response null");
                AdLogUtil.logUBTTrace(isCanLinkBanner ? false : true, REQUEST_OK, traceMap);
            }
        }
    }

    // do 跳转落地页修改 model 数据
    private void doLinkRefreshModel() {
        // Applies to a link refresh. With splash-on-home set, it reloads the link material and
        // clears both splash managers' link state. Then, only during a link refresh with material
        // present, it places a copy into the first banner.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5484, new Class[0]).isSupported) { return; }
        if (ADContextHolder.isSplashShowHome && isLinkCurFresh) {
            linkBannerModel = getLinkMaterModel();
            SDKSplashAdManagerV2.clearLink();
            SDKSplashAdManager.clearLink();
        }
        if (!isLinkCurFresh) { return; } // 非跳转刷新返回
        if (linkBannerModel == null) { return; }

        try {
            // A clone is used, so the stored link material is left untouched. The server's scale
            // is kept, so the swapped creative fits the size that was computed from the response.
            MaterialMetaModel model = linkBannerModel.clone();
            if (model == null) { return; }

            // Assumes the response holds at least one banner. An empty list throws, the catch
            // swallows it, and the response is left without the link creative.
            BannerAdDetailModel adModel = responseAdDataModel.bannerAds.get(0);
            adModel.isLinkBanner = true;
            model.scale = adModel.creativeMaterial.scale;
            adModel.creativeMaterial = model;
            if (model.layout != null) {
                // Background slot 0 gets the link image URL. For a video creative (type 2) it gets
                // colour 0 instead, and other cases leave it unchanged.
                responseAdDataModel.backGroundUrls.append(0, model.layout.imageUrl);
            } else if (model.type == 2) {
                responseAdDataModel.backGroundColors.append(0, 0);
            }
            linkBannerModel = null;
        } catch (Exception e) {
        }
    }

    // doBanner 跳转前置请求数据
    private void doLinkModelParse() {
        // Builds a one-banner response locally from the splash link material, with no network
        // request, and hands it to DoSuccessBannerManager with failedNum 0 and responseTime 0.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5477, new Class[0]).isSupported) { return; }
        MaterialMetaModel materModel = getLinkMaterModel();
        if (materModel == null) {
            if (callBack != null) {
                callBack.callBannerBack(-2, null);
                return;
            }
        }
        linkBannerModel = materModel;
        isCanLinkBanner = true;
        responseAdDataModel = new ResponseAdDataModel();
        List<BannerAdDetailModel> list = new ArrayList<>();
        BannerAdDetailModel adModel = new BannerAdDetailModel();
        adModel.impId = impId;
        // The material's own size is the default. An image layout overrides it with its own size
        // and supplies the background URL; without a layout, colour 0 is used.
        int weight = materModel.width;
        int height = materModel.height;
        if (materModel.layout != null) {
            weight = materModel.layout.width;
            height = materModel.layout.height;
            responseAdDataModel.backGroundUrls.append(0, materModel.layout.imageUrl);
        } else {
            responseAdDataModel.backGroundColors.append(0, 0);
        }
        // The scale is computed for banner index 0 from the chosen size and the current root size,
        // the same way parsed responses get theirs.
        materModel.scale = SDKDoResultServer.getScale(0, weight, height, responseAdDataModel, rootWidth, rootHeight, materModel);
        adModel.creativeMaterial = materModel;
        adModel.isLinkBanner = true;
        list.add(adModel);
        responseAdDataModel.bannerAds = list;
        new DoSuccessBannerManager(this).doImageChange(responseAdDataModel, 0, callBack, 0, isCanLinkBanner);
    }

    /*
        获取跳转对象
     */
    private MaterialMetaModel getLinkMaterModel() {
        // Returns the splash manager's link material. If the material has linkage data, the shared
        // static model itself, not a copy, is modified and returned; otherwise a clone is
        // returned. Any failure to clone, including a null static model, gives null.
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5478, new Class[]{});
        if (patchResult.isSupported) {
            return (MaterialMetaModel) patchResult.result;
        }
        MaterialMetaModel model = null;
        try {
            model = ADContextHolder.isSplashShowHome ? SDKSplashAdManagerV2.linkModel.clone() : SDKSplashAdManager.linkModel.clone();
        } catch (Exception e) {
        }
        if (model == null) { return null; }
        if (model.linkage.isExist()) {
            model = ADContextHolder.isSplashShowHome ? SDKSplashAdManagerV2.linkModel : SDKSplashAdManager.linkModel;
            // Marked as a first impression, with its clip sizes reset, so layout recomputes the
            // clipping.
            model.isFirstImp = true;
            model.widthClip = 0;
            model.heightClip = 0;
            LinkageModel linkageModel = model.linkage;
            if (linkageModel.linkImage != null) {
                model.layout = linkageModel.linkImage;
                model.type = 1;
            }
            VideoModel videoModel = linkageModel.linkVideo;
            // Video is checked after the image, so when both exist the video wins: type becomes 2
            // and the image layout is removed.
            if (videoModel != null) {
                model.width = videoModel.width;
                model.height = videoModel.height;
                model.leftMargin = videoModel.leftMargin;
                model.topMargin = videoModel.topMargin;
                model.md5 = videoModel.md5;
                model.url = videoModel.videoUrl;
                model.videoDuration = videoModel.duration;
                model.size = videoModel.videoSize;
                model.type = 2;
                model.layout = null;
            }
        }
        return model;
    }

    /**
     * Returns true when at least MIN_REFRESH_DELAY_TIME has passed since the previous call, and
     * always records now. Example: calls at 0, 700 and 1800 ms return true, false, true, because
     * 1800 - 700 = 1100.
     */
    private boolean isNotFastRefresh() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5493, new Class[]{});
        if (patchResult.isSupported) { return (Boolean) patchResult.result; }
        long now = System.currentTimeMillis();
        boolean refresh = (now - lastClickTime) >= MIN_REFRESH_DELAY_TIME;
        lastClickTime = now;
        return refresh;
    }

    /**
     * 广告加载完成的操作
     */

    public void loadUrlOver(float responseTime, float imageTime, final ResponseAdDataModel responseAdDataModel, final boolean isTwoBanner, final
    boolean isThreeBanner) {
        // Turns a loaded model into a view. Banners reuse adLayout and the shared callback.
        // Inserts get a fresh layout and a callback that opens the dialog, handles configuration
        // changes and clears on destroy. Any other adType does nothing.
        if (PatchProxy.proxy(new Object[] { new Float(responseTime), new Float(imageTime), responseAdDataModel,
                new Byte(isTwoBanner ? (byte) 1 : (byte) 0), new Byte(isThreeBanner ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 5485,
                new Class[] { float.class, float.class, ResponseAdDataModel.class, boolean.class, boolean.class }).isSupported) {
            return;
        }
        if (adType == BANNER_TYPE) {
            completeView(responseTime, imageTime, responseAdDataModel, isTwoBanner, isThreeBanner, callBack);
        } else if (adType == INSERT_TYPE) {
            adLayout = new AdNativeLayout(context);
            adLayout.setAdType(adType);
            completeView(responseTime, imageTime, responseAdDataModel, isTwoBanner, isThreeBanner, new LayoutInitCallBack() {
                @Override
                public void callBannerBack(int errState, AdNativeLayout layout) {
                    if (PatchProxy.proxy(new Object[]{new Integer(errState), layout}, this, changeQuickRedirect, false, 5516,
                            new Class[]{int.class, AdNativeLayout.class}).isSupported) {
                        return;
                    }
                    // After a configuration change has rebuilt the layout, further banner
                    // callbacks do not open a second dialog.
                    if (!isInsertChange) {
                        doCompleteInsertDialog(responseAdDataModel.rootWidth, responseAdDataModel.rootHeight);
                    }
                }

                @Override
                public void onConfigChange(AdNativeLayout view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5518,
                            new Class[]{AdNativeLayout.class}).isSupported) {
                        return;
                    }
                    doInsertConfigChange(view);
                }

                @Override
                public void onDestroy(AdNativeLayout view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5517,
                            new Class[]{AdNativeLayout.class}).isSupported) {
                        return;
                    }
                    clear();
                }
            });
        }

    }


    // 配置变化时重新解析并重置插屏布局
    private void doInsertConfigChange(AdNativeLayout view) {
        // Parses the stored seats again at the current root size and replaces the insert layout's
        // banners and size. This happens only while a dialog and the seats exist and the new parse
        // yields a banner list.
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5486, new Class[]{AdNativeLayout.class}).isSupported) {
            return;
        }
        if (null != dialog && null != insertArray) {
            ResponseAdDataModel model = parseModel(insertArray, rootWidth, rootHeight, trackingId);
            if (model != null && model.bannerAds != null) {
                isInsertChange = true;
                view.resetInsertLayout(model.bannerAds);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(model.rootWidth, model.rootHeight);
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Written by completeView and read by the INIT_VIEW handler, so the handler shows the latest
     * list.
     */
    private List<BannerAdDetailModel> resultList;

    private void completeView(float responseTime, float imageTime, ResponseAdDataModel responseAdDataModel, boolean isTwoBanner, boolean
            isThreeBanner, LayoutInitCallBack callBack) {

        if (PatchProxy.proxy(new Object[]{new Float(responseTime), new Float(imageTime), responseAdDataModel,
                new Byte(isTwoBanner ? (byte) 1 : (byte) 0), new Byte(isThreeBanner ? (byte) 1 : (byte) 0), callBack}, this,
                changeQuickRedirect, false, 5489, new Class[]{float.class, float.class,
                ResponseAdDataModel.class, boolean.class, boolean.class, LayoutInitCallBack.class}).isSupported) {
            return;
        }
        try {
            // Returns early when clear() or doCompleteInsertDialog has already set adLayout to
            // null, so nothing is traced or posted.
            if (adLayout == null) { return; }
            List<BannerAdDetailModel> adModels = responseAdDataModel.bannerAds;
            resultList = adModels;
            int num = 0;
            if (adModels != null && adModels.size() > 0) {
                num = adModels.size();
            }

            Map traceMap = getUbtMap();
            int width = 0;
            int height = 0;
            if (num > 0) {
                // The clip size comes from the first creative only; a null creative leaves both at
                // 0.
                MaterialMetaModel linkModel = adModels.get(0).creativeMaterial;
                if (linkModel != null) {
                    width = linkModel.widthClip;
                    height = linkModel.heightClip;
                }
                float adAllTime = (System.currentTimeMillis() - adStartTime) / 1000f;
                traceMap.put("responseTime", responseTime);
                traceMap.put("imageDownTime", imageTime);
                // Reported as 1 for the first load and 0 once any refresh has been accepted.
                traceMap.put("isFirst", isRefreshed ? 0 : 1);
                AdLogUtil.logUBTTrace(SHOW_SUCCESS, traceMap);
                // allTime and num are added after SHOW_SUCCESS is logged, so only the metric trace
                // carries them.
                traceMap.put("allTime", adAllTime);
                traceMap.put("num", num);
                AdLogUtil.logUBTMetricTrace(!isCanLinkBanner, SHOW_TIME, traceMap, adAllTime);
                AdLogUtil.d(TAG, "adAllTime =" + adAllTime);
                // All display state is pushed into the layout before INIT_VIEW is posted, so the
                // handler only needs to supply the list and build views.
                adLayout.setHeightClip(height).setWidthClip(width).setRootWidth(rootWidth).setRootHeight(rootHeight).setIsTwoBanner
                        (isTwoBanner).setIsThreeBanner(isThreeBanner).setExposeType(responseAdDataModel.exposureType).setIsRefresh
                        (isRefreshed).setRadius(responseAdDataModel.insertRadius).setConfig(config).setLinkCurFresh(isLinkCurFresh)
                        .setCallBack
                                (callBack);
                if (null != mHandler) {
                    // Posted instead of run directly so view building happens on the main looper.
                    // It is also subject to the one-second throttle there.
                    mHandler.sendEmptyMessage(INIT_VIEW);
                }
            } else {
                traceMap.put("log", "list < 0");
                AdLogUtil.logUBTTrace(SHOW_FAILED, traceMap);
            }
        } catch (Exception e) {
            // Any exception while configuring is logged and reported as a dialog failure. The
            // banner callback is not told.
            callBackDialogFailed();
            AdLogUtil.d(TAG, e.toString());
        }
    }

    /**
     * Builds a fresh trace map each call. pageId and impId are looked up from a banner or dialog
     * config only while both are still empty, and after that the cached values are reused.
     */
    public Map getUbtMap() {

        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5494, new Class[]{});
        if (patchResult.isSupported) {
            return (Map) patchResult.result;
        }
        Map ubtMap = new HashMap<>();
        ubtMap.put("codeType", 1);
        ubtMap.put("adType", adType);
        try {
            if (AdStringUtil.emptyOrNull(pageId) && AdStringUtil.emptyOrNull(impId)) {
                if (null != config) {
                    if (config instanceof TripAdSdkBannerConfig) {
                        TripAdSdkBannerConfig bannerConfig = (TripAdSdkBannerConfig) config;
                        pageId = bannerConfig.getPageId();
                        impId = bannerConfig.getImpId();
                    } else if (config instanceof TripAdSdkDialogConfig) {
                        TripAdSdkDialogConfig dialogConfig = (TripAdSdkDialogConfig) config;
                        pageId = dialogConfig.getPageId();
                        impId = dialogConfig.getImpId();
                    }
                }
            }
            ubtMap.put("pageId", pageId);
            ubtMap.put("impId", impId);
        } catch (Exception e) {
        }
        return ubtMap;
    }

    /**
     * Stores the screen orientation in the global AdAppConfigUtil.orientation. Any value other
     * than landscape or portrait is stored as undefined; a null context leaves the old value.
     */
    private void setOrientation(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5492, new Class[]{Context.class}).isSupported) { return; }
        if (context == null) { return; }
        int screenOrientation = context.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            AdAppConfigUtil.orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            AdAppConfigUtil.orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            AdAppConfigUtil.orientation = Configuration.ORIENTATION_UNDEFINED;
        }
    }

    /**
     * dialogStartPageId holds the page id at the start of getInsetAd. pageId and impId begin
     * empty, are filled by getUbtMap, and impId also tags locally built link banners.
     */
    private String dialogStartPageId;
    private String pageId = "";
    private String impId = "";

    /**
     * Set to null by clear(). After that, getDataFromServer and requestInsertCouponApi skip their
     * requests.
     */
    private SDKDataFromServer SDKDataFromServer = new SDKDataFromServer();

    /**
     * 请求广告数据
     *
     * @param listener
     */
    public void getDataFromServer(AdRequestCallback listener) {
        // With a null requester or config, nothing is sent and the listener is never called.
        // Exceptions thrown while starting the request are swallowed in the same way.
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 5490,
                new Class[]{AdRequestCallback.class}).isSupported) {
            return;
        }
        try {
            if (null != SDKDataFromServer && null != config) {
                SDKDataFromServer.getDataFromServer(config, extMap, listener);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Every value is logged as a string; the time is the elapsed request duration in milliseconds.
     */
    private void traceInsertCoupon(int code, String resultMsg, String impId, long time) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), resultMsg, impId, new Long(time)}, this, changeQuickRedirect, false, 5496,
                new Class[]{int.class, String.class, String.class, long.class}).isSupported) {
            return;
        }
        Map traceMap = new HashMap();
        traceMap.put("code", String.valueOf(code));
        traceMap.put("reason", resultMsg);
        traceMap.put("impid", impId);
        traceMap.put("time", String.valueOf(time));
        AdLogUtil.logUBTTrace(INSERT_COUPON_REQUEST, traceMap);
    }

    /**
     * Sends the coupon request only for a first banner whose creative componentType is "1". It
     * then records the result in the creative's insertComponentClick URL and sends that tracking
     * link.
     */
    private void requestInsertCouponApi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5495, new Class[0]).isSupported) {
            return;
        }
        if (null != SDKDataFromServer && responseAdDataModel != null
                && responseAdDataModel.bannerAds != null && responseAdDataModel.bannerAds.size() > 0) {
            final BannerAdDetailModel curAdModel = responseAdDataModel.bannerAds.get(0);
            MaterialMetaModel linkModel = curAdModel.creativeMaterial;
            if (null != linkModel && "1".equals(linkModel.componentType)) {
                final String impId = curAdModel.impId;
                final int index = curAdModel.index;
                final String componentType = linkModel.componentType;
                // An empty product id is sent when the creative has no download model; cid and
                // userAuth likewise default to empty strings.
                final String productId = linkModel.adApkDownModel != null ? linkModel.adApkDownModel.productId : "";
                AdUserInfoModel userInfoModel = AdAppConfigUtil.getUserInfo();
                String cid = "";
                String userAuth = "";
                if (null != userInfoModel) {
                    cid = AdStringUtil.emptyOrNull(userInfoModel.cid) ? "" : userInfoModel.cid;
                    userAuth = AdStringUtil.emptyOrNull(userInfoModel.userAuth) ? "" : userInfoModel.userAuth;
                }

                // Uses elapsedRealtime, so the logged duration is not affected by wall-clock
                // changes.
                long startTime = SystemClock.elapsedRealtime();

                SDKDataFromServer.requestInsertCoupon(cid, userAuth, trackingId, impId, index, componentType, productId, new
                        AdRequestCallback() {
                            @Override
                            public void onFailed(String res) {
                                if (PatchProxy.proxy(new Object[]{res}, this, changeQuickRedirect, false, 5520,
                                        new Class[]{String.class}).isSupported) {
                                    return;
                                }
                                long endTime = SystemClock.elapsedRealtime();
                                traceInsertCoupon(-1, res, impId, endTime - startTime);
                            }

                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 5519,
                                        new Class[]{JSONObject.class}).isSupported) {
                                    return;
                                }
                                long endTime = SystemClock.elapsedRealtime();
                                String result = "fail";
                                if (null != jsonObject) {
                                    int code = jsonObject.optInt("code");
                                    // Only 200 and 1000015 get specific labels. Any other code, or
                                    // a null body, leaves "fail".
                                    switch (code) {
                                        case 1000015:
                                            result = "invalid";
                                            break;
                                        case SUCCESS_CODE:
                                            result = "success";
                                            break;
                                    }
                                    String resultMsg = jsonObject.optString("message");
                                    // Code 200 is logged as 0; any other code is logged as
                                    // received.
                                    traceInsertCoupon(code == SUCCESS_CODE ? 0 : code, resultMsg, impId, endTime - startTime);
                                } else {
                                    traceInsertCoupon(-1, "result is null", impId, endTime - startTime);
                                }
                                MaterialMetaModel creativeMaterial = curAdModel.creativeMaterial;
                                if (creativeMaterial != null) {
                                    // The __RESULT__ placeholder is replaced with the result label
                                    // before the link is tracked, so the tracking URL carries
                                    // success, invalid or fail.
                                    creativeMaterial.insertComponentClick = ADMonitorManager.getInstance().rePlaceUrl(curAdModel.creativeMaterial
                                            .insertComponentClick, "__RESULT__", result);
                                    ADMonitorManager.getInstance().trackingLink(curAdModel.creativeMaterial, pageId,
                                            "componentClick", trackingId);
                                }
                            }
                        });
            }
        }
    }

    public int getRootWidth() {
        return rootWidth;
    }

    public int getRootHeight() {
        return rootHeight;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Releases context, layout, dialog and both server helpers. Later requests send nothing, and
     * parseModel then returns null. Messages already queued on mHandler are not removed.
     */
    public void clear() {
        if (null != context) { context = null; }
        if (null != adLayout) { adLayout = null; }
        if (null != dialog) { dialog = null; }
        if (null != SDKDataFromServer) { SDKDataFromServer = null; }
        if (null != SDKDoResultServer) { SDKDoResultServer = null; }
    }

    public String getImpId() {
        return impId;
    }

    private SDKDoResultServer SDKDoResultServer;

    /**
     * Forwards success and events to the current adCallResult. On failure, it reapplies link
     * material and reruns image handling with the stored response, failedNum and responseTime.
     */
    private AdResultCallBack jadResultCallBack = new AdResultCallBack() {
        @Override
        public void onSuccess(TripAdResult result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 5513,
                    new Class[]{TripAdResult.class}).isSupported) {
                return;
            }
            if (null != adCallResult) {
                adCallResult.onSuccess(result);
            }
        }

        @Override
        public void onFailed(String errState) {
            if (PatchProxy.proxy(new Object[]{errState}, this, changeQuickRedirect, false, 5515,
                    new Class[]{String.class}).isSupported) {
                return;
            }
            doLinkRefreshModel();
            new DoSuccessBannerManager(SDKNativeAdManager.this).doImageChange(responseAdDataModel, failedNum, callBack, responseTime,
                    isCanLinkBanner);
        }

        @Override
        public void onEvent(String event, int result, Object msg) {
            if (PatchProxy.proxy(new Object[]{event, new Integer(result), msg}, this, changeQuickRedirect, false, 5514,
                    new Class[]{String.class, int.class, Object.class}).isSupported) {
                return;
            }
            if (null != adCallResult) {
                adCallResult.onEvent(event, result, msg);
            }
        }
    };
}
