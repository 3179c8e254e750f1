/*
 * Runs one splash ad attempt. It gets an ad response either from a pre-request registered through
 * SdkSplashPreUtil or from its own server call. It then picks a creative, makes sure its material
 * is downloaded and MD5-checked, builds an AdSplashViewLayout, runs a countdown and reports
 * results to a SplashCallBack. Control flows from getTimelySplashAds through requestServer,
 * requestSuccess, nextAdxSplash, doTimelySplashAds, getTimelyModel and doModelNextSplash to
 * displaySplashAd and showSplashAd; downloads and third-party SDK bids re-enter the flow through
 * mHandler messages or delayed runnables. The flags isOver, isShowSplashCall and splashPreStatus
 * are shared by all these paths: isOver turns later results into no-ops, and isShowSplashCall
 * separates a pre-request phase, where outcomes are only recorded, from the display phase, where
 * they reach the caller. Static fields carry linkage and deep-link data beyond the instance, and a
 * cached counter keyed by date caps shows per day.
 */
package ctrip.android.adlib.nativead.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.jd.ad.sdk.core.an.JadNativeAd;

import ctrip.android.adlib.filedownloader.AdFileDownloader;
import ctrip.android.adlib.filedownloader.DefaultDownloadConfig;
import ctrip.android.adlib.filedownloader.DownloadCallback;
import ctrip.android.adlib.filedownloader.DownloadException;
import ctrip.android.adlib.mix.MixAdSdkManager;
import ctrip.android.adlib.nativead.config.TripAdResult;
import ctrip.android.adlib.nativead.config.TripAdSdkSplashConfig;
import ctrip.android.adlib.nativead.listener.AdRequestCallback;
import ctrip.android.adlib.nativead.listener.SplashCallBack;
import ctrip.android.adlib.nativead.listener.SplashThirdCallback;
import ctrip.android.adlib.nativead.listener.SplashViewCallBack;
import ctrip.android.adlib.nativead.model.AdapterViewModel;
import ctrip.android.adlib.nativead.model.BannerAdDetailModel;
import ctrip.android.adlib.nativead.model.ImageMetaModel;
import ctrip.android.adlib.nativead.model.MaterialMetaModel;
import ctrip.android.adlib.nativead.model.ResponseAdDataModel;
import ctrip.android.adlib.nativead.model.UnionMaterialMetaModel;
import ctrip.android.adlib.nativead.model.UnionMaterialModel;
import ctrip.android.adlib.nativead.model.VideoModel;
import ctrip.android.adlib.nativead.util.AdCacheDataUtils;
import ctrip.android.adlib.nativead.util.AdUbtMapUtil;
import ctrip.android.adlib.nativead.util.SdkSplashPreUtil;
import ctrip.android.adlib.nativead.util.SplashAdTypePolicy;
import ctrip.android.adlib.nativead.view.AdAlertDialog;
import ctrip.android.adlib.nativead.view.AdSplashViewLayout;
import ctrip.android.adlib.nativead.view.RootAdapterView;
import ctrip.android.adlib.nativead.view.TripAdSdkView;
import ctrip.android.adlib.util.ADMonitorManager;
import ctrip.android.adlib.util.ADThreadUtils;
import ctrip.android.adlib.util.AdAwakeUtil;
import ctrip.android.adlib.util.AdDateUtil;
import ctrip.android.adlib.util.AdDeviceInfoUtil;
import ctrip.android.adlib.util.AdFileUtil;
import ctrip.android.adlib.util.AdLogUtil;
import ctrip.android.adlib.util.AdStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements SplashViewCallBack so that the AdSplashViewLayout it creates can report skips, clicks
 * and video events back here. onDestroy sets isDestroyed and clears context and callBack for good,
 * so an instance serves a single attempt.
 */
public class SDKSplashAdManagerV2 implements SplashViewCallBack {
    private final String TAG = SDKSplashAdManagerV2.class.getSimpleName();

    /**
     * Event keys passed to AdLogUtil.logUBTTrace. Each one marks a stage of request, download,
     * display or click.
     */
    private String REQUEST = "o_ad_splashV2_request";
    private String REQUEST_OK_V2 = "o_ad_splashV2_request_ok";
    private String REQUEST_FAILED_V2 = "o_ad_splashV2_request_fail";
    private String REQUEST_TIMEOUT = "o_ad_splashV2_request_timeout";
    private String DOWN_TIMEOUT = "o_ad_splashV2_down_timeout";
    private String MAX_COUNT_V2 = "o_ad_splashV2_max_count";
    private String DOWN_MAX = "o_ad_splashV2_down_max";
    private String DOWN_EXIST_V2 = "o_ad_splashV2_down_exist";
    private String DOWN_OK_V2 = "o_ad_splashV2_down_ok";
    private String DOWN_FAILED_V2 = "o_ad_splashV2_down_failed";
    private String DOWN_CHECK_V2 = "o_ad_splashV2_md5_check";
    private String SPLASH_NOT_SHOW_V2 = "o_ad_splashV2_not_show";
    private String SPLASH_SHOW_V2 = "o_ad_splashV2_show";
    private String SPLASH_CLICK = "o_ad_splashV2_click";
    private String SPLASH_SKIP = "o_ad_splashV2_skip";
    private String SPLASH_DETAIL = "o_ad_splashV2_click_detail";
    private String SPLASH_CLEAR_COUNT = "o_ad_splash_clean_count";
    private final int SUCCESS_CODE = 200;
    private final String SUCCESS = "SUCCESS";
    /**
     * Message codes for mHandler. Each code selects one branch in handleMessage.
     */
    private static final int MSG_COUNT_TIME = 0x20005;
    private static final int MSG_ADD_VIEW = 0x20006;
    private static final int MSG_TEXT_VIEW = 0x20007;
    private static final int MSG_ADD_OTHER_VIEW = 0x20008;
    private static final int MSG_ADD_VIDEO_VIEW = 0x20009;
    private static final int MSG_VIDEO_PREPARED = 0x20010;
    private static final int MSG_TIMELY_CHECK_FAILED = 0x20012;
    private static final int MSG_MATERIAL_DOWN_TIMEOUT = 0x20013;
    private static final int MSG_DEFAULT_TIMEOUT = 0x20014;
    private static final int MSG_REQUEST_TIMEOUT = 0x20015;
    private static final int MSG_TIMELY_CHECK_OK = 0x200011;
    /**
     * Static, so it is shared by all instances until clearLink resets it. logTraceClickAd sets it
     * on a skip; while it is true the countdown branch in mHandler stops and isCanLinkage returns
     * false.
     */
    private static boolean isJump = false;
    /**
     * calculateCountDown clamps the countdown to the range from MinAdDisplayTime to
     * MaxAdDisplayTime. logClick also uses MaxAdDisplayTime as the cap for the display time it
     * reports.
     */
    private int MinAdDisplayTime = 3;// second
    private int MaxAdDisplayTime = 5;// second
    private final long DELAY_TIME = 1000;
    /**
     * requestServer converts this to milliseconds for MSG_DEFAULT_TIMEOUT. If nothing is showing 6
     * s after the request, the attempt ends with status -1.
     */
    private final int defaultTime = 6;
    /**
     * Set by logTraceShow once the ad is visible. After that, MSG_DEFAULT_TIMEOUT does nothing.
     */
    private boolean isShowing = false;
    private ResponseAdDataModel adDataModel;
    private TripAdSdkSplashConfig config;
    /**
     * True when the ad is shown only after waiting for its own download (MSG_TIMELY_CHECK_OK); the
     * show trace reports it as displayType 1, otherwise 0.
     */
    private boolean isTimelyDownShow = false;
    private SplashCallBack callBack;
    private Context context;
    /**
     * Set at the start of requestSuccess, so a later MSG_REQUEST_TIMEOUT is ignored.
     */
    private boolean isRequestFinish = false;
    /**
     * Becomes true when a terminal result is delivered (order true) or when a skip, click or
     * deep-link jump takes over. From then on sendHandler, callBack and most handler branches do
     * nothing.
     */
    public boolean isOver = false;
    /**
     * countTime is decremented once per second by MSG_COUNT_TIME. adExpTime keeps the starting
     * value that MSG_TEXT_VIEW shows.
     */
    private int countTime;
    private int adExpTime;
    private MaterialMetaModel splashAdModel;
    private String playVideoPath;
    private UnionMaterialMetaModel thirdSdkModel;
    /**
     * Filled by doSplashAwake only when the config does not let this class open the deep link
     * itself. They hold the awaken tracking data for code that reads these statics later.
     */
    public static HashMap<String, Object> schemeUbtMap;
    public static List<String> schemeSuccessUrls;
    public static List<String> schemeFailedUrls;
    public static String trackingId;
    public static boolean isNotRealAwa;
    private AdSplashViewLayout adSplashViewLayout;
    /**
     * Static linkage state shared across instances. It is saved when a linkage ad finishes or is
     * skipped, read by isCanShowLinkBanner and isCanLinkage, and reset by clearLink.
     */
    public static MaterialMetaModel linkModel;
    public static Bitmap linkBitmap;
    private AdAlertDialog adAlertDialog;
    private SplashAdTypePolicy adTypePolicy;
    private boolean isCanLink;
    /**
     * Cache keys for the persisted show count and the date that count belongs to. checkDate
     * compares the stored date with today's.
     */
    public static String mSplashAdsV2ShowTime = "splashSdkAdsV2ShowTime";
    public static String mSplashAdsV2ShowDate = "splashSdkAdsV2ShowDate";
    /**
     * Set once the timely download result is known (OK or failed), so MSG_MATERIAL_DOWN_TIMEOUT
     * becomes a no-op.
     */
    private boolean isDownFinish = false;
    /**
     * -100 means no pre-request outcome has been recorded yet. AD_SPLASH_PRE_SUCCESS means the ad
     * is ready to display. Any other value is a terminal status that requestServer replays through
     * callNextBack together with reasonStatus.
     */
    private int splashPreStatus = -100;
    private String reasonStatus = "";
    private final int AD_SPLASH_PRE_SUCCESS = 2000;
    /**
     * When true and no third-party SDK ad wins the bid, doModelNextSplash is told the third-party
     * path is over and reports "third sdk Over" instead of showing the banner's own creative.
     */
    private boolean isOnlyThirdRequest = false;

    /**
     * Runs on the main looper, so every view change and callback triggered through sendHandler
     * happens on the UI thread. Download callbacks and delayed runnables reach the view only
     * through these messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Set by onDestroy. Messages still queued after destruction are dropped here instead
            // of touching cleared fields.
            if (isDestroyed) {
                return;
            }
            try {
                // Ticks once per DELAY_TIME. Example: countTime 5 shows 4, 3, 2, 1, and on the
                // fifth tick it reaches 0 and ends with status 1. A skip sets isJump, which halts
                // the ticks.
                if (msg.what == MSG_COUNT_TIME && !isJump) {
                    countTime--;
                    if (countTime <= 0) {
                        callBack(true, 1, null, "show over");
                        adSplashViewLayout.stopAdVideo();
                    } else {
                        adSplashViewLayout.setSkipText(String.valueOf(countTime));
                        sendEmptyMessageDelayed(MSG_COUNT_TIME, DELAY_TIME);
                    }

                } else if (msg.what == MSG_ADD_VIEW) {
                    splashAddLayout();
                } else if (msg.what == MSG_TEXT_VIEW) {
                    adSplashViewLayout.setSkipText(String.valueOf(adExpTime));
                } else if (msg.what == MSG_ADD_OTHER_VIEW) {
                    addOtherImage();
                } else if (msg.what == MSG_ADD_VIDEO_VIEW) {
                    adSplashViewLayout.addVideo(playVideoPath, splashAdModel);
                    callBack(false, 0, adSplashViewLayout, "success");
                } else if (msg.what == MSG_VIDEO_PREPARED) {
                    addPreVideoView();
                    showAdJump();
                } else if (msg.what == MSG_TIMELY_CHECK_OK) {
                    // A result that arrives after the attempt ended (for example after a request
                    // timeout) must not start a display.
                    if (isOver) {
                        return;
                    }
                    isDownFinish = true;
                    isTimelyDownShow = true;
                    displaySplashAd(context, callBack);
                } else if (msg.what == MSG_TIMELY_CHECK_FAILED) {
                    if (isOver) {
                        return;
                    }
                    isDownFinish = true;
                    callBack(true, -1, null, "check failed");
                } else if (msg.what == MSG_MATERIAL_DOWN_TIMEOUT) {
                    // Ignored if the timely download already reported OK or failed. Otherwise it
                    // logs the elapsed time since requestStartTime and ends with status 6.
                    if (isDownFinish||isOver) {
                        return;
                    }
                    logSplash("MSG_MATERIAL_DOWN_TIMEOUT");
                    Map map = getUbtMap();
                    long times = SystemClock.elapsedRealtime() - requestStartTime;
                    map.put("time", times);
                    AdLogUtil.logUBTTrace(DOWN_TIMEOUT, map);
                    logTraceNotShow(2, "down timeout", times);
                    callBack(true, 6, null, "down timeout");
                } else if (msg.what == MSG_REQUEST_TIMEOUT) {
                    // Posted by getTimelySplashAds with config.getRequestTime(). It ends the
                    // attempt with status 5 only if no server reply has arrived yet.
                    if (isRequestFinish||isOver) {
                        return;
                    }
                    Map map = getUbtMap();
                    long times = SystemClock.elapsedRealtime() - requestStartTime;
                    map.put("time", times);
                    AdLogUtil.logUBTTrace(REQUEST_TIMEOUT, map);
                    logTraceNotShow(1, "request timeout", times);
                    callBack(true, 5, null, "request timeout");
                    logSplash("MSG_REQUEST_TIMEOUT");
                } else if (msg.what == MSG_DEFAULT_TIMEOUT) {
                    // Guard posted by requestServer. It fires only when neither a terminal result
                    // nor a visible ad has happened.
                    if (isOver||isShowing) {
                        return;
                    }
                    logSplash("MSG_DEFAULT_TIMEOUT");
                    callBack(true, -1, null, "default timeout");
                }


            } catch (Exception e) {
                AdLogUtil.d(TAG, e.toString());
            }

        }
    };
    /**
     * Set by showAdJump when the ad starts showing. logClick measures display time from it, and
     * requestFailed reads it as well (0 there yields a requestTime of 0).
     */
    private long startTime;
    /**
     * Set at the start of requestServer. All timing traces measure from it, and logTraceNotShow
     * reports 0 while it is still 0.
     */
    private long requestStartTime;
    private SDKDataFromServer sdkDataFromServer;
    /**
     * Milliseconds used both as the wait for third-party SDK bids and as the delay before
     * background downloads in postDelay.
     */
    private final int thirdSdkDefaultTime = 3000;
    private JadNativeAd jadNativeAd;
    private long requestTime;
    /**
     * False during the pre-request phase, where displaySplashAd and terminal results are only
     * recorded. requestServer sets it to true, after which results reach the caller and a terminal
     * result destroys the instance.
     */
    private boolean isShowSplashCall;
    private long requestPreTime;
    /**
     * Shared by the bid timer and the SDK callbacks in haveThirdSdkDealModel. The first to set it
     * continues the flow.
     */
    private boolean isfinish = false;

    /**
     * Shorthand for a result without a TripAdResult; callNextBack creates one when needed.
     */
    private void callBack(boolean order, int status, TripAdSdkView view, String msg) {
        callBack(order, status, view, null, msg);
    }

    /**
     * Once the attempt is over and a caller is still attached, a further result only clears every
     * pending mHandler message and is not delivered. With no caller attached (the pre-request
     * phase) the result still goes on to callNextBack.
     */
    private void callBack(boolean order, int status, TripAdSdkView view, TripAdResult result, String msg) {
        if (isOver && callBack != null) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            return;
        }
        callNextBack(order, status, view, result, msg);
    }

    /**
     * Marks the shared pre-request as finished once the display phase owns it, and drops
     * SdkSplashPreUtil.preListener so later pre-request replies are not routed here.
     */
    private void callNextBack(boolean order, int status, TripAdSdkView view, TripAdResult result, String msg) {
        if (isShowSplashCall) {
            SdkSplashPreUtil.hasFinish = true;
            AdLogUtil.d(TAG, "hasFinish");
        }
        SdkSplashPreUtil.preListener = null;
        // Only a normal end (status 1) of a linkage ad keeps it for the next page, after capturing
        // the last video frame through setLastVideoBitmap.
        if (isCanLink) {
            if (status == 1 &&
                    splashAdModel != null && splashAdModel.isLinkage) {// only save linkage data
                if (adSplashViewLayout != null) {
                    adSplashViewLayout.setLastVideoBitmap();
                }
                linkModel = splashAdModel;
            }
        }
        // Status 0 (success with a view) passes order false, so the ad keeps running and later
        // results are still accepted.
        isOver = order;
        if (callBack != null) {
            if (result == null) {
                result = new TripAdResult();
            }
            if (view != null) {
                // adChannelType 2 tells the caller that the view shows a third-party SDK ad won in
                // haveThirdSdkDealModel.
                if (thirdSdkModel != null && thirdSdkModel.thirdAdType != 0) {
                    result.adChannelType = 2;
                }
                result.adSdkView = view;
            }
            callBack.callBack(status, result, msg);
        }
        // In the display phase a terminal result destroys the instance. In the pre-request phase
        // the status and message are stored for requestServer to replay.
        if (order) {
            if (isShowSplashCall && callBack != null) {
                onDestroy();
            } else {
                splashPreStatus = status;
                reasonStatus = msg;
            }
        }
    }

    private void doModelNextSplash(MaterialMetaModel model) {
        doModelNextSplash(model, false);
    }

    /**
     * Type 3 needs no main material download (loadSplashAd fetches only its logo), so it and any
     * already downloaded material display at once. Otherwise a timely download starts, and the
     * MSG_MATERIAL_DOWN_TIMEOUT race begins with MSG_TIMELY_CHECK_OK or MSG_TIMELY_CHECK_FAILED.
     */
    private void doModelNextSplash(MaterialMetaModel model, boolean isThirdOver) {
        if (model != null && !isThirdOver) {
            setThirdSdkTrace();
            splashAdModel = model;
            if (splashAdModel.type == 3 ||
                    isDownloadComplete(splashAdModel.url)) {
                displaySplashAd(context, callBack);
            } else {
                loadSplashAd(splashAdModel, adTypePolicy, true);
                sendHandler(MSG_MATERIAL_DOWN_TIMEOUT, (long) config.getDownloadTime());
            }
        } else {
            // Reached when no model exists or when the third-party path ended without a winner
            // under isOnlyThirdRequest. Both end the attempt with status -1.
            logSplash("Model null");
            String msg;
            if (isThirdOver) {
                msg = "third sdk Over";
            } else {
                msg = "getTimelyModel null";
            }
            logTraceNotShow(msg);
            callBack(true, -1, null, msg);
        }
    }

    private Map getUbtMap() {
        return getUbtMap(splashAdModel);
    }

    /**
     * Every UBT map is built from the given model, so the traces describe the currently chosen
     * creative.
     */
    private Map getUbtMap(MaterialMetaModel model) {
        return AdUbtMapUtil.instance().getSplashUbtMap(model, true);
    }

    /**
     * Rounds the duration up and then clamps it. Example: 4.2 s becomes 5; 1.0 becomes 3; 7.5
     * becomes 8 and is capped to 5.
     */
    private int calculateCountDown(MaterialMetaModel model) {
        if (model == null) {
            return MinAdDisplayTime;
        }
        int countDown = (int) Math.ceil(model.duration);
        if (countDown < MinAdDisplayTime) {
            countDown = MinAdDisplayTime;
        } else if (countDown > MaxAdDisplayTime) {
            countDown = MaxAdDisplayTime;
        }
        return countDown;
    }

    /**
     * When a third-party SDK banner was found, the flow continues from the bid race in
     * haveThirdSdkDealModel instead of here, and getTimelyModel's pick is not used.
     */
    private void doTimelySplashAds(ResponseAdDataModel dataModel) {
        if (dataModel == null) {
            return;
        }
        Map map = getUbtMap();
        map.put("type", 0);
        map.put("reason", "success");
        map.put("jsonTime", jsonTime);
        map.put("requestTime", requestTime);
        map.put("requestPreTime", requestPreTime);
        AdLogUtil.logUBTTrace(REQUEST_OK_V2, map);
        logSplash("REQUEST_OK_V2" + map);
        MaterialMetaModel timelyModel = getTimelyModel(dataModel.bannerAds);
        if (!dataModel.haveThirdSdk) {
            splashAdModel = timelyModel;
            doModelNextSplash(timelyModel);
        }
    }

    /**
     * Walks the banners in order. The first shown creative whose material is ready (downloaded, or
     * type 3) wins. The first shown type 1 creative that is not downloaded is kept as a fallback.
     * All others are queued for background download after a delay. Example: [A type 2 missing, B
     * type 1 missing, C type 1 downloaded] queues A, keeps B, picks C, then queues B and returns
     * C.
     */
    private MaterialMetaModel getTimelyModel(List<BannerAdDetailModel> list) {
        MaterialMetaModel model = null;
        MaterialMetaModel noExistModel = null;
        if (list != null && list.size() > 0) {
            List<String> creativeIds = new ArrayList<>();
            for (BannerAdDetailModel temp : list) {
                MaterialMetaModel materialMetaModel = temp.creativeMaterial;
                if (materialMetaModel == null) {
                    continue;
                }
                creativeIds.add(materialMetaModel.creativeId);

                if (materialMetaModel.isShow) {
                    // A banner with a third-party SDK creative starts its bid requests inside
                    // haveThirdSdkDealModel. It is then skipped here and marks the response so
                    // that doTimelySplashAds does not continue on its own.
                    if (haveThirdSdkDealModel(temp)) {
                        adDataModel.haveThirdSdk = true;
                        continue;
                    }
                    if (materialMetaModel.type == 3 ||
                            isDownloadComplete(materialMetaModel.url)) {
                        AdLogUtil.logUBTTrace(DOWN_EXIST_V2, getUbtMap(materialMetaModel));
                        logSplash("getTimelyModel down exit" + materialMetaModel.url);
                        if (model == null) {
                            model = materialMetaModel;
                        }
                        // For a chosen video creative, its linkage image and video are also
                        // fetched in the background.
                        checkLinkageDownModel(materialMetaModel);

                    } else {
                        // keep the first not yet downloaded model of type 1 as a fallback
                        if (materialMetaModel.type == 1 && noExistModel == null) {
                            logSplash("getTimelyModel not exit" + materialMetaModel.url);
                            noExistModel = materialMetaModel;
                            continue;
                        }
                        postDelay(materialMetaModel);
                    }
                } else {
                    // Creatives not marked for showing are still downloaded after the delay, so
                    // they can be ready for a later attempt.
                    postDelay(materialMetaModel);
                }
            }
            logSplash("request_ok" + creativeIds);
            if (model != null) {
                if (noExistModel != null) {
                    postDelay(noExistModel);
                }
                return model;
            }

        } else {
            // An empty or null list ends the attempt here through doModelNextSplash with
            // "getTimelyModel null", and null is returned.
            doModelNextSplash(null);
        }
        // Falls back to the first type 1 creative still waiting for download, or null when there
        // was none.
        return noExistModel;
    }

    /**
     * An empty or null URL counts as not downloaded. Otherwise the downloader's completion state
     * for that URL decides.
     */
    private boolean isDownloadComplete(String url) {
        if (AdStringUtil.emptyOrNull(url)) {
            return false;
        }
        return AdFileDownloader.getInstance().isDone(url);
    }

    /**
     * Marks the ad as showing, which disarms MSG_DEFAULT_TIMEOUT. It then reports the show
     * together with every timing gathered so far.
     */
    private void logTraceShow(int showTimes) {
        isShowing = true;
        ADMonitorManager.getInstance().trackingLink(splashAdModel, "splash", "show");
        Map map = getUbtMap();
        map.put("showTimes", showTimes);
        map.put("displayType", isTimelyDownShow ? 1 : 0);
        map.put("allTime", SystemClock.elapsedRealtime() - requestStartTime);
        map.put("requestTime", requestTime);
        map.put("requestPreTime", requestPreTime);
        map.put("jsonTime", jsonTime);
        map.put("downTime", downTimelyTime);
        AdLogUtil.logUBTTrace(SPLASH_SHOW_V2, map);
        logSplash("show" + map);
    }

    /**
     * A real click on a clickable ad, or on its detail button, ends the countdown and clears every
     * pending message so no timeout or tick fires after the jump. The static isJump records
     * whether this was a skip.
     */
    private void logTraceClickAd(boolean isClick, boolean isJump, boolean isDetail) {
        SDKSplashAdManagerV2.isJump = isJump;
        if (isClick && (isDetail || splashAdModel.clickabled)) {// check linkUrl
            if (mHandler != null) {
                mHandler.removeMessages(MSG_COUNT_TIME);
                mHandler.removeMessages(MSG_ADD_VIEW);
                mHandler.removeMessages(MSG_TEXT_VIEW);
                mHandler.removeCallbacksAndMessages(null);
            }
        }
        logClick(isClick, isDetail);
    }

    /**
     * Display time is the number of seconds since showAdJump, capped at MaxAdDisplayTime. Example:
     * 7.3 s is reported as 5, and 2.4 s as 2.4. The recorded touch coordinates are copied onto the
     * model so that tracking reports them.
     */
    private void logClick(boolean isClick, boolean isDetail) {
        double requestTime = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        double displayTime = requestTime > MaxAdDisplayTime ? MaxAdDisplayTime
                : requestTime;
        Map map = getUbtMap();
        map.put("clickUrl", splashAdModel.linkUrl);
        map.put("clickabled", !splashAdModel.clickabled ? -1 : 0);
        splashAdModel.downX = downX;
        splashAdModel.downY = downY;
        splashAdModel.upX = upX;
        splashAdModel.upY = upY;
        // A skip takes precedence, then a detail click, then a background click. A call that is
        // neither only stores the coordinates.
        if (isJump) {
            logSplash("skip +id =" + splashAdModel.creativeId);
            AdLogUtil.logUBTTrace(SPLASH_SKIP, map);
            ADMonitorManager.getInstance().trackingLink(splashAdModel, "splash", "pass", displayTime);
        } else if (isDetail && isClick) {
            logSplash("click_detail +id =" + splashAdModel.creativeId);
            AdLogUtil.logUBTTrace(SPLASH_DETAIL, map);
            ADMonitorManager.getInstance().trackingLink(splashAdModel, "splash", "detail", displayTime);
        } else if (isClick) {
            logSplash("click+id =" + splashAdModel.creativeId);
            AdLogUtil.logUBTTrace(SPLASH_CLICK, map);
            ADMonitorManager.getInstance().trackingLink(splashAdModel, "splash", "background", displayTime);
        }
    }

    /**
     * Reports failType 0 with the time since the request started, or 0 if no request was made.
     */
    private void logTraceNotShow(String msg) {
        long allTime = 0;
        if (requestStartTime != 0) {
            allTime = SystemClock.elapsedRealtime() - requestStartTime;
        }
        logTraceNotShow(0, msg, allTime);
    }

    private void logTraceNotShow(int failType, String msg, long allTime) {
        Map map = getNotShowUbtMap(failType, msg);
        map.put("allTime", allTime);
        map.put("requestTime", requestTime);
        map.put("requestPreTime", requestPreTime);
        map.put("jsonTime", jsonTime);
        AdLogUtil.logUBTTrace(SPLASH_NOT_SHOW_V2, map);
        logSplash("not show "+map);
    }

    private Map getNotShowUbtMap(int failType, String msg) {
        Map map = getUbtMap();
        map.put("failType", failType);
        map.put("reason", msg);
        return map;
    }

    private void logMaterialDelete(String msg) {
        logSplash("materialDelete:" + msg);
    }

    private int downloadCount;
    private float downSize;

    /**
     * Queues one material download unless it is already done or the quota is exceeded. A timely
     * download is the one the display waits for; only it posts the check result to mHandler and
     * bypasses the quota.
     */
    private void postDown(boolean isLogo, int type, String url, double size, String md5, String creativeId, SplashAdTypePolicy policy, boolean isTimelyDown) {
        if (mHandler == null) {
            return;
        }
        // Nothing to fetch: an empty URL or a completed download ends here without touching the
        // quota counters.
        if (AdStringUtil.emptyOrNull(url)
                || AdFileDownloader.getInstance().isDone(url)) {
            logSplash("material exist" + url);
            return;
        }
        Map map = getUbtMap();
        map.put("id", creativeId);
        map.put("materialUrl", url);
        // Material types 1 and 2 are reported as 0 and 1.
        map.put("materialType", type - 1);
        map.put("displayType", 0);
        // Count and size grow before the check, including for requests that are then dropped.
        // Example: with getDownloadCount() 2, the first two background downloads are queued and
        // the third is logged as DOWN_MAX and skipped. A logo adds 0 to the size but still counts.
        downSize += size;
        if ((++downloadCount > config.getDownloadCount()
                || downSize > config.getDownloadSize() * 1024)
                && !isTimelyDown) {
            map.put("size", config.getDownloadSize());
            map.put("count", downloadCount);
            AdLogUtil.logUBTTrace(DOWN_MAX, map);
            logSplash("material size :" + config.getDownloadSize() + "count:" + downloadCount);
            return;
        }
        // Start time for the duration reported in DOWN_OK_V2 and kept as downTimelyTime.
        final long begin = SystemClock.elapsedRealtime();
        DefaultDownloadConfig.Builder builder = new DefaultDownloadConfig.Builder().setUrl(url)
                .setKey(url)
                .setFileTypePolicy(policy)
                .setCallback(new DownloadCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        logSplash("download success url =" + url + ";filepath = " + filePath);
                        long times = SystemClock.elapsedRealtime() - begin;
                        // Logo downloads are not MD5-checked and never drive the display.
                        if (!isLogo) {
                            File file = new File(filePath);
                            boolean isOk = false;
                            if (file.exists()) {
                                isOk = verifyFileMd5(file, md5, creativeId, url, type - 1);
                            }
                            // The check result goes through mHandler so that displaySplashAd or
                            // the failure callback runs on the main thread.
                            if (isTimelyDown) {
                                downTimelyTime = times;
                                map.put("displayType", 1);
                                sendHandler(isOk ? MSG_TIMELY_CHECK_OK : MSG_TIMELY_CHECK_FAILED, 0);
                            }
                        }
                        map.put("time", times);
                        AdLogUtil.logUBTTrace(DOWN_OK_V2, map);
                    }

                    @Override
                    public void onError(DownloadException e) {
                        AdLogUtil.logUBTTrace(DOWN_FAILED_V2, map);
                        // A failed timely download ends the attempt through
                        // MSG_TIMELY_CHECK_FAILED. A failed background download is only traced.
                        if (isTimelyDown) {
                            sendHandler(MSG_TIMELY_CHECK_FAILED, 0);
                        }
                        logSplash("download failed url =" + url + ";error" + e.toString());
                    }

                    @Override
                    public void onProgress(long bytesRead, long contentLength) {

                    }
                });

        AdFileDownloader.getInstance().enqueue(builder.build());
    }

    private long downTimelyTime;
    /**
     * An empty server MD5 lets the file pass unchecked. A hash that cannot be computed or does not
     * match deletes the file and clears the downloader's entry, so the URL is no longer reported
     * as done and can be fetched again. A match passes. The reported check types are 1, 3 and 0
     * respectively.
     */
    private boolean verifyFileMd5(File file, String serverMD5, String creativeId, String url, int materialType) {
        if (file == null) {
            return false;
        }
        String clientMD5 = "";
        try {
            clientMD5 = AdFileUtil.getHashMd5(file);
        } catch (Exception e) {
        }
        if (AdStringUtil.emptyOrNull(serverMD5)) {
            logMd5("empty" + creativeId);
            AdLogUtil.logUBTTrace(DOWN_CHECK_V2, getMd5CheckUbtMap(creativeId, url, materialType, 1, "empty"));
        } else if (AdStringUtil.emptyOrNull(clientMD5) || !clientMD5.equalsIgnoreCase(serverMD5)) {
            file.delete();
            AdFileDownloader.getInstance().clearCall(url);
            logMaterialDelete("md5 different CMD5=" + clientMD5
                    + ";SMD5" + serverMD5);
            Map map = getMd5CheckUbtMap(creativeId, url, materialType, 3, "failed");
            map.put("severMD5", serverMD5);
            map.put("clientMD5", clientMD5);
            AdLogUtil.logUBTTrace(DOWN_CHECK_V2, map);
            return false;
        } else {
            logMd5("success" + creativeId);
            AdLogUtil.logUBTTrace(DOWN_CHECK_V2, getMd5CheckUbtMap(creativeId, url, materialType, 0, "success"));
        }
        return true;
    }

    private Map getMd5CheckUbtMap(String creativeId, String url, int materialType, int type, String reason) {
        return AdUbtMapUtil.instance().getMd5CheckUbtMap(creativeId, url, materialType, type, reason, true);
    }

    private void logMd5(String msg) {
        logSplash("md5 check" + msg);
    }

    /**
     * Only video creatives carry linkage material. Its image and video download as background work
     * with their own MD5 values, and they count against the quota.
     */
    private void checkLinkageDownModel(MaterialMetaModel model) {
        if (model.type != 2) {
            return;
        }
        if (model.linkage == null) {
            return;
        }
        if (model.linkage.linkImage != null) {
            ImageMetaModel imageMetaModel = model.linkage.linkImage;
            postDown(false, 1,
                    imageMetaModel.imageUrl, imageMetaModel.imageSize, imageMetaModel.md5,
                    model.creativeId,
                    adTypePolicy, false);
        }
        if (model.linkage.linkVideo != null) {
            VideoModel videoModel = model.linkage.linkVideo;
            postDown(false, 2,
                    videoModel.videoUrl, videoModel.videoSize, videoModel.md5,
                    model.creativeId,
                    adTypePolicy, false);
        }
    }

    /**
     * Defers a background download by thirdSdkDefaultTime ms, so it does not compete with the
     * material the display needs.
     */
    private void postDelay(MaterialMetaModel materialMetaModel) {
        ADThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSplashAd(materialMetaModel, adTypePolicy, false);
            }
        }, thirdSdkDefaultTime);

    }

    /**
     * After the attempt is over, no new messages are queued, which keeps late downloads and timers
     * from restarting the display.
     */
    private void sendHandler(int what, long time) {
        if (isOver) {
            return;
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(what, time);
        }
    }

    /**
     * Requests JD splash ads for the banner's union material and picks the highest price.
     *
     * @return true when a third sdk request was started
     */
    private boolean haveThirdSdkDealModel(BannerAdDetailModel model) {
        isfinish = false;
        boolean isHave = false;
        final UnionMaterialMetaModel unionMaterialMetaModel = model.unCreativeMaterial;
        if (unionMaterialMetaModel != null &&
                unionMaterialMetaModel.styleTemplateMap != null &&
                unionMaterialMetaModel.styleTemplateMap.containsKey(ResponseAdDataModel.JD_TYPE_SDK)) {
            final MaterialMetaModel jdModel = unionMaterialMetaModel.styleTemplateMap.get(ResponseAdDataModel.JD_TYPE_SDK);
            final List<UnionMaterialModel> list = unionMaterialMetaModel.unionMaterialListMap.get(ResponseAdDataModel.JD_TYPE_SDK);
            if (list != null && list.size() > 0 && jdModel != null) {
                isHave = true;

                splashAdModel = model.creativeMaterial;
                // Two paths race to continue the flow: this 3000 ms timer, and the callback that
                // sees every SDK reply. Whichever sets isfinish first proceeds, and the other
                // becomes a no-op. When the timer wins with no SDK ad won and isOnlyThirdRequest
                // set, the ad is reported as not shown instead of falling back to the banner's own
                // creative.
                ADThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isfinish) {
                            isfinish = true;
                            doModelNextSplash(splashAdModel, thirdSdkModel == null && isOnlyThirdRequest);
                        }

                    }
                }, thirdSdkDefaultTime);
                // Index 0 counts SDK replies of any kind, including errors; index 1 holds the
                // highest price accepted so far. An array is used because the anonymous callbacks
                // must update it.
                final double[] count = {0, 0};// callbacks received, top price

                for (final UnionMaterialModel unionMaterialModel : list) {
                    MixAdSdkManager.getJDSplash(context, config.getImpId(), unionMaterialModel.unionAppId,
                            unionMaterialModel.unionCode,
                            calculateCountDown(jdModel), new SplashThirdCallback() {
                                @Override
                                public void callBack(int type, String msg, String url, double price, Object obj) {
                                    count[0]++;
                                    // A positive price from the SDK replaces the banner's listed
                                    // price for this comparison.
                                    double p = unionMaterialModel.price;
                                    if (price > 0) {
                                        p = price;
                                    }
                                    if (type == -1) {
                                        logSplash("type=" + type + "error=" + msg);
                                    } else if (obj instanceof JadNativeAd && !isfinish) {
                                        // firstly select top price
                                        if (count[1] == 0 || p > count[1]) {
                                            count[1] = p;
                                            JadNativeAd jadNativeAd = (JadNativeAd) obj;
                                            if (jadNativeAd != null &&
                                                    AdStringUtil.isNotEmpty(url)
                                                    ) {
                                                SDKSplashAdManagerV2.this.jadNativeAd = jadNativeAd;
                                                if (jdModel != null && jdModel.image != null && jdModel.image.size() > 0) {
                                                    // The SDK's image URL replaces the template's first
                                                    // image, so the normal image display path shows the
                                                    // third-party ad.
                                                    jdModel.image.get(0).imageUrl = url;
                                                    jdModel.imageFirst = jdModel.image.get(0);
                                                    jdModel.showDetailButton = true;
                                                    sdkDoResultServer.setMaterialType(jdModel);
                                                    splashAdModel = jdModel;
                                                    thirdSdkModel = model.unCreativeMaterial;
                                                    setThirdSdkModelInfo(unionMaterialModel, url, price);
                                                }

                                            }
                                        }
                                    }
                                    // When every request has answered before the timer, the flow
                                    // continues at once. isfinish then makes the timer a no-op.
                                    if (count[0] == list.size() && !isfinish) {
                                        isfinish = true;
                                        doModelNextSplash(splashAdModel, (thirdSdkModel == null &&
                                                isOnlyThirdRequest));
                                    }
                                }
                            });
                }
            }
        }
        return isHave;
    }

    /**
     * Writes into the banner's union material that thirdSdkModel points to. thirdAdType 1 marks a
     * won SDK ad; displaySplashAd, addOtherImage, doClick and callNextBack check it.
     */
    private void setThirdSdkModelInfo(UnionMaterialModel unionMaterialModel, String url, double price) {
        thirdSdkModel.thirdAdType = 1;
        thirdSdkModel.impId = config.getImpId();
        thirdSdkModel.unionAppId = unionMaterialModel.unionAppId;
        thirdSdkModel.unionCode = unionMaterialModel.unionCode;
        thirdSdkModel.imageUrl = url;
        thirdSdkModel.apiPrice = unionMaterialModel.price;
        thirdSdkModel.sdkPrice = price;
    }

    /**
     * Emits the bid result trace only when a third-party SDK ad won.
     */
    private void setThirdSdkTrace() {
        if (thirdSdkModel != null && thirdSdkModel.thirdAdType != 0) {
            Map map = new HashMap();
            map.put("impId", thirdSdkModel.impId);
            map.put("unionAppId", thirdSdkModel.unionAppId);
            map.put("unionCode", thirdSdkModel.unionCode);
            map.put("url", thirdSdkModel.imageUrl);
            map.put("apiPrice", thirdSdkModel.apiPrice);
            map.put("sdkPrice", thirdSdkModel.sdkPrice);
            AdLogUtil.logUBTTrace(MixAdSdkManager.MIX_BATTLE, map);
        }
    }

    /**
     * Chooses the view by material type: types 1 and 3 build image layouts, and type 2 needs a
     * completed video file on disk. Any other type, or a missing model, URL or layout, ends with
     * status -1.
     */
    private void showSplashAd() {
        if (splashAdModel == null || splashAdModel.url == null || adSplashViewLayout == null) {
            logTraceNotShow( "model null or materialUrl null");
            callBack(true, -1, null, "model null or materialUrl null");
            return;
        }
        if (splashAdModel.type == 1 ||
                splashAdModel.type == 3) {
            sendHandler(MSG_ADD_OTHER_VIEW, 0);
        } else if (splashAdModel.type == 2) {
            // The path comes from the downloader's key for the URL. The file itself is checked as
            // well, because verifyFileMd5 may have deleted it.
            playVideoPath = AdFileDownloader.getInstance().getFilePath(splashAdModel.url);
            File file = new File(playVideoPath);
            if (!AdFileDownloader.getInstance().isDone(splashAdModel.url) ||
                    !file.exists()) {
                logTraceNotShow( "filepath null");
                callBack(true, -1, null, "file path null");
            } else {
                sendHandler(MSG_ADD_VIDEO_VIEW, 0);
            }
        } else {
            logTraceNotShow( "error materialType =" + splashAdModel.type);
            callBack(true, -1, null, "error type");
        }
    }

    /**
     * Starts the display clock, the first countdown tick, the top and bottom layouts, and the show
     * trace with the updated daily count.
     */
    private void showAdJump() {
        startTime = SystemClock.elapsedRealtime();
        sendHandler(MSG_COUNT_TIME, DELAY_TIME);
        sendHandler(MSG_ADD_VIEW, 0);
        logTraceShow(addAdsShowTimes());
    }

    /**
     * Increments and stores today's show count. It returns -1 if the cache access throws. A stored
     * value that cannot be parsed comes back as -1, so this write sets the count to 0.
     */
    private int addAdsShowTimes() {
        try {
            int times = getV2ShowTimes();
            times++;
            cacheData(mSplashAdsV2ShowTime, String.valueOf(times));
            cacheData(mSplashAdsV2ShowDate, AdDateUtil.getCurrentDate());
            logSplash(splashAdModel.creativeId + "hadShown total" + times);
            return times;
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * No stored value means 0 shows. An unparsable value yields -1, which never reaches a positive
     * max count in requestServer.
     */
    private int getV2ShowTimes() {
        String times = getData(mSplashAdsV2ShowTime);
        if (!AdStringUtil.emptyOrNull(times)) {
            try {
                return Integer.valueOf(times);
            } catch (Exception e) {
                return -1;
            }

        }
        return 0;
    }

    public void resetShownCount(String newDate) {
        AdLogUtil.logUBTTrace(SPLASH_CLEAR_COUNT, getUbtMap());
        cacheData(mSplashAdsV2ShowTime, "0");
        cacheData(mSplashAdsV2ShowDate, newDate);
    }

    private String getData(String key) {
        return AdCacheDataUtils.getAdData(key);
    }

    private void cacheData(String key, String value) {
        AdCacheDataUtils.cacheAdData(key, value);
    }

    /**
     * When the stored date differs from today's, or is missing, the count is reset so that the max
     * count in requestServer applies per day. Exceptions are swallowed, which leaves the count
     * unchanged.
     */
    private void checkDate() {
        try {
            String date = getData(mSplashAdsV2ShowDate);
            String newDate = AdDateUtil.getCurrentDate();
            logSplash("lastDate" + date + "currentDate" + newDate);
            if (date == null || !date.equals(newDate)) {
                resetShownCount(newDate);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the overlays for a video ad once it is prepared: an optional background colour, a
     * layout image unless the layout type is VIDEO (offset by the model's clip values), the
     * creative's images, and the adapter root view on top.
     */
    private void addPreVideoView() {
        AdapterViewModel model = sdkDoResultServer.doBannerItem(adSplashViewLayout.getContext(), splashAdModel, null);
        if (!AdStringUtil.emptyOrNull(splashAdModel.layout.backgroundColor)) {
            adSplashViewLayout.getVideoRootLayout().
                    setBackgroundColor(sdkDoResultServer.
                            parseColor(splashAdModel.layout.backgroundColor));
        }
        if (!AdStringUtil.emptyOrNull(splashAdModel.layout.imageUrl) &&
                !splashAdModel.layout.imageType.equalsIgnoreCase("VIDEO")) {
            splashAdModel.layout.leftMargin = splashAdModel.widthClip;
            splashAdModel.layout.topMargin = splashAdModel.heightClip;
            sdkDoResultServer.doImageModel(splashAdModel.layout, adSplashViewLayout.getVideoRootLayout(), splashAdModel.scale, null, splashAdModel);
        }
        sdkDoResultServer.doSrcInfo(splashAdModel.image, adSplashViewLayout.getVideoRootLayout(), splashAdModel.scale, null, splashAdModel);

        RootAdapterView rootAdapterView = model.root;
        if (rootAdapterView != null) {
            adSplashViewLayout.addOtherLayout(rootAdapterView, splashAdModel.widthClip, splashAdModel.heightClip);
        }

    }

    /**
     * Shows an image or type 3 ad. Success is reported and the countdown started only when the
     * adapter produced a root view; otherwise the attempt fails with status -1.
     */
    private void addOtherImage() {
        AdapterViewModel model = sdkDoResultServer.doBannerItem(adSplashViewLayout.getContext(), splashAdModel, null);
        RootAdapterView rootAdapterView = model.root;
        if (rootAdapterView != null) {
            adSplashViewLayout.addOtherLayout(rootAdapterView, splashAdModel.widthClip, splashAdModel.heightClip);
            if (thirdSdkModel != null && thirdSdkModel.thirdAdType == 1) {
                // A won third-party SDK ad must be registered with its native view, so that its
                // own impression and click handling are attached.
                adSplashViewLayout.registerNativeView(context, jadNativeAd, splashAdModel.clickabled);
            }
            callBack(false, 0, adSplashViewLayout, "success");
            showAdJump();
        } else {
            logTraceNotShow( "filepath null");
            callBack(true, -1, null, "file path null");
        }
    }

    /**
     * The logo file path is passed only when the logo download has finished. Otherwise the layouts
     * get null.
     */
    private void splashAddLayout() {
        String filePath = null;

        if (splashAdModel.logo != null && isDownloadComplete(splashAdModel.logo.imageUrl)) {
            filePath = AdFileDownloader.getInstance().getImageLocalFilePath(splashAdModel.logo.imageUrl);
        }
        adSplashViewLayout.addTopLayout(splashAdModel, config, filePath);
        adSplashViewLayout.addBottomLayout(splashAdModel, filePath, config);
    }

    /**
     * Touch coordinates from the latest skip or click. logClick copies them onto the model, and
     * doClick passes them into the link URL filter.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    @Override
    public void skipClickBack(int downX, int downY, int upX, int upY) {
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
        if (callBack != null && !isOver) {
            isOver = true;
            if (isCanLink && splashAdModel.isLinkage) {
                linkModel = splashAdModel;
            }
            adSplashViewLayout.stopAdVideo();
            callBack.callShowBack(3, null, null);
            onDestroy();
        }
        logTraceClickAd(false, true, false);
    }

    /**
     * Linkage can run only when a linkage model with linkage data exists, a bitmap was captured,
     * and the ad was not skipped.
     */
    public static boolean isCanLinkage() {
        return isCanShowLinkBanner() && linkBitmap != null && !isJump;
    }

    public static boolean isCanShowLinkBanner() {
        return linkModel != null && linkModel.isLinkage &&
                linkModel.linkage != null;
    }

    /**
     * Resets the static linkage state. getTimelySplashAds calls it at the start when linkage is
     * allowed.
     */
    public static void clearLink() {
        if (linkModel != null) {
            linkModel.isLinkage = false;
            linkModel = null;
        }
        linkBitmap = null;
        isJump = false;
    }

    @Override
    public void detailClickBack(int downX, int downY, int upX, int upY) {
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
        if (checkSchemeUrl(true)) {
            logClick(!AdStringUtil.emptyOrNull(splashAdModel.linkUrl), true);
            return;
        }
        doClick(true, false);
    }

    /**
     * A click proceeds only while the attempt is running, when there is a link URL or a won
     * third-party ad. It also needs a detail click, a clickable ad or an image touch. It then ends
     * with callShowBack code 2 and the filtered URL, and destroys the instance.
     */
    private void doClick(boolean isDetail, boolean isImage) {
        boolean isClick = !AdStringUtil.emptyOrNull(splashAdModel.linkUrl);
        boolean isThirdSdkClick = thirdSdkModel != null && thirdSdkModel.thirdAdType != 0;
        if (callBack != null && (isClick || isThirdSdkClick) && !isOver) {
            if (isDetail || splashAdModel.clickabled || isImage) {
                isOver = true;
                splashAdModel.isSlide = true;
                adSplashViewLayout.stopAdVideo();
                callBack.callShowBack(2,
                        ADMonitorManager.getInstance().filterLinkUrl(splashAdModel.linkUrl, downX, downY, upX, upY), null);
                onDestroy();
            }
        }
        logTraceClickAd(isClick, false, isDetail);
    }

    @Override
    public void imageClickBack(int downX, int downY, int upX, int upY, boolean isImage) {
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
        if (isImage && checkSchemeUrl(false)) {
            logClick(!AdStringUtil.emptyOrNull(splashAdModel.linkUrl), false);
            return;
        }
        doClick(false, isImage);
    }

    /**
     * Returns what AdAwakeUtil reports for this model. The listener maps a confirmed or direct
     * awaken to doSplashAwake, a cancel to a normal click, and keeps any dialog so onDestroy can
     * dismiss it.
     */
    private boolean checkSchemeUrl(boolean isDetail) {
        return AdAwakeUtil.getInstance().isAwakeSuccess(splashAdModel, adSplashViewLayout.getContext(), "splash", new AdAwakeUtil.AwakeListener() {
            @Override
            public void onClick() {
                doSplashAwake();
            }

            @Override
            public void onCancel() {
                AdLogUtil.logUBTProTrace("mkt_adsdk_awakecanceled", getUBTSchemeMap());
                doClick(isDetail, false);
            }

            @Override
            public void onShowDialog(AdAlertDialog dialog) {
                adAlertDialog = dialog;
            }

            @Override
            public void doAwake() {
                doSplashAwake();
            }
        });
    }

    /**
     * Opens the deep link here when the config allows it and tracks the outcome. Otherwise it
     * stores the tracking data in the static fields. Either way the attempt ends with callShowBack
     * code 8 and the link and deep-link URLs.
     */
    private void doSplashAwake() {
        AdLogUtil.d(TAG, "isNotRealAwake" + splashAdModel.isNotRealAwake);
        // Awaken tracking is skipped for models flagged isNotRealAwake; the UBT traces are still
        // sent.
        if (!splashAdModel.isNotRealAwake) {
            AdAwakeUtil.getInstance().trackMonitor(splashAdModel, splashAdModel.awakenStart,
                    "splash", "awakenStart", splashAdModel.trackingId, "");// begin awaken
        }
        AdLogUtil.logUBTProTrace("mkt_adsdk_awakestart", getUBTSchemeMap());
        if (config != null && config.isCanJumpScheme()) {
            boolean isOpen = AdDeviceInfoUtil.jumpScheme(adSplashViewLayout.getContext(), splashAdModel.deepLinkUrl);
            if (!splashAdModel.isNotRealAwake) {
                AdAwakeUtil.getInstance().trackMonitor(splashAdModel, isOpen ?
                                splashAdModel.awakenSuccess : splashAdModel.awakenStart,
                        "splash", isOpen ? "awakenSuccess" : "awakenFailure", splashAdModel.trackingId, "");
            }
            AdLogUtil.logUBTProTrace(isOpen ? "mkt_adsdk_awakesuccess" : "mkt_adsdk_awakefailed", getUBTSchemeMap());
        } else {
            schemeSuccessUrls = splashAdModel.awakenSuccess;
            schemeFailedUrls = splashAdModel.awakenFailure;
            trackingId = splashAdModel.trackingId;
            isNotRealAwa = splashAdModel.isNotRealAwake;
            schemeUbtMap = getUBTSchemeMap();
        }
        adSplashViewLayout.stopAdVideo();
        if (callBack != null) {
            isOver = true;
            callBack.callShowBack(8, splashAdModel.linkUrl, splashAdModel.deepLinkUrl);
            onDestroy();
        }
    }

    /**
     * The time is the elapsed-realtime clock and not wall-clock time.
     */
    private HashMap getUBTSchemeMap() {
        HashMap map = new HashMap();
        if (config != null) {
            map.put("impId", config.getImpId());
        }
        map.put("deepLinkUrl", splashAdModel.deepLinkUrl);
        map.put("linkUrl", splashAdModel.linkUrl);
        if (splashAdModel.adApkDownModel != null) {
            map.put("appBundle", splashAdModel.adApkDownModel.appBundle);
        }
        map.put("time", SystemClock.elapsedRealtime());
        return map;
    }

    @Override
    public void videoClickBack() {

    }


    @Override
    public void onDestroy() {
        logSplash("onDestroy");
        isDestroyed = true;
        if (callBack != null) {
            callBack = null;
        }
        if (adSplashViewLayout != null) {
            adSplashViewLayout.stopAdVideo();
        }
        if (context != null) {
            context = null;
        }
        if (adAlertDialog != null) {
            adAlertDialog.dismiss();
            adAlertDialog = null;
        }
        AdFileUtil.deleteOverFile();
        if (linkModel == null) {
            clearLink();
        }
        if (jadNativeAd != null) {
            jadNativeAd.destroy();
            jadNativeAd = null;
        }
        requestPreTime = 0;
        SdkSplashPreUtil.sdkSplashAdManagerV2 = null;
    }

    @Override
    public void onThirdSdkSkip() {
    }

    @Override
    public void onVideoPrepared() {
        sendHandler(MSG_VIDEO_PREPARED, 0);
    }

    @Override
    public void onVideoComplete() {
        AdLogUtil.d(TAG, "onVideoComplete");
    }

    @Override
    public void onVideoError() {
        logTraceNotShow( "video error");
        callBack(true, -1, null, "video error");
    }

    private boolean isDestroyed;

    /**
     * Starts the display phase. It applies the daily cap, arms the 6 s guard and sets
     * isShowSplashCall. It then either replays the outcome of a pending pre-request or asks the
     * server itself.
     */
    private void requestServer() {
        requestStartTime = SystemClock.elapsedRealtime();
        checkDate();
        // A max count of -1 means no cap. Example: max 2 with 2 shows today ends at once with
        // status 7.
        if (config.getMaxCount() != -1 && config.getMaxCount() <= getV2ShowTimes()) {
            Map map = getUbtMap();
            AdLogUtil.logUBTTrace(MAX_COUNT_V2, map);
            callBack(true, 7, null, "timely show max");
            return;
        }
        logSplash("request_start");
        AdLogUtil.logUBTTrace(REQUEST, getUbtMap());
        sendHandler(MSG_DEFAULT_TIMEOUT, defaultTime * 1000L);
        isShowSplashCall = true;
        // A pre-request that succeeded is displayed now, and a failed one has its stored status
        // replayed. While its reply is still pending, this method returns; the pre listener calls
        // in later, and because isShowSplashCall is now true the result reaches the caller
        // directly.
        if (SdkSplashPreUtil.havePreRequest && !SdkSplashPreUtil.hasFinish) {
            if (splashPreStatus == AD_SPLASH_PRE_SUCCESS) {
                displaySplashAd(context, callBack);
                logSplash("displaySplashAd");
            } else if (splashPreStatus != -100) {
                callNextBack(true, splashPreStatus, adSplashViewLayout, null, reasonStatus);
                logSplash("callNextBack" + splashPreStatus + reasonStatus);
            }
            return;
        }
        sdkDataFromServer.getDataFromServer(config, new AdRequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                requestSuccess(json, false);

            }

            @Override
            public void onFailed(String msg) {
                requestFailed(msg);
            }
        }, true, false);
    }

    private void logSplash(String msg) {
        AdLogUtil.d(TAG, "splashV2 SDK" + msg);
    }

    /**
     * Handles replies from both the pre-request and the own request. requestTime is measured from
     * requestStartTime, which is still 0 when a pre-request reply arrives before requestServer
     * runs.
     */
    private void requestSuccess(JSONObject json, boolean isPreView) {
        long time = SystemClock.elapsedRealtime();
        requestTime = requestStartTime == 0 ? 0 : time - requestStartTime;
        isRequestFinish = true;
        // Still sets isRequestFinish first, so a reply arriving after the attempt ended also
        // disarms the request timeout.
        if (isOver) {
            return;
        }
        if (json != null) {
            String message = json.optString("message");
            int code = json.optInt("code");
            // Only the message "SUCCESS" (case-insensitive) together with code 200 counts as
            // success; everything else is reported as a request failure.
            if (message != null && message.equalsIgnoreCase(SUCCESS) && code == SUCCESS_CODE) {
                if (config != null &&
                        config.isBgTransparent()) {
                    sdkDoResultServer.setSplashBgTrans(true);
                } else {
                    sdkDoResultServer.setSplashBgTrans(false);
                }
                // The transparency flag is set before parsing, because the parser builds models
                // using it. jsonTime measures just this parse.
                adDataModel = sdkDoResultServer.parseModel(json.optJSONArray("seats"), json.optString("trackingid"));
                jsonTime = SystemClock.elapsedRealtime() - time;
                nextAdxSplash(adDataModel);
            } else {
                requestFailed("request fail code =" + code, false);
            }
        } else {
            requestFailed("request fail json null", false);
        }
    }

    /**
     * An empty ad list is traced as a successful request of type 1 and then ends the attempt as
     * not shown.
     */
    private void nextAdxSplash(ResponseAdDataModel dataModel) {
        if (dataModel != null && dataModel.bannerAds != null && dataModel.bannerAds.size() > 0) {
            if (adTypePolicy == null) {
                adTypePolicy = new SplashAdTypePolicy();
            }
            doTimelySplashAds(dataModel);
            return;
        }
        requestFailed("ads null", true);
    }

    private void requestFailed(String msg) {
        requestFailed("request failed" + msg, false);
    }

    private long jsonTime;

    public SDKSplashAdManagerV2() {
        sdkDataFromServer = new SDKDataFromServer();
    }

    /**
     * Failure traces are sent only while the attempt is running; after it ends, the message is
     * only logged. The attempt ends with status -1.
     */
    private void requestFailed(String msg, boolean isRequestOk) {
        AdLogUtil.d(TAG, "failed" + msg + isRequestOk + startTime);
        if (!isOver) {
            Map map = getUbtMap();
            map.put("reason", msg);
            map.put("requestTime", startTime == 0 ? 0 : SystemClock.elapsedRealtime() - startTime);
            map.put("requestPreTime", requestPreTime);
            if (isRequestOk) {
                map.put("type", 1);
                AdLogUtil.logUBTTrace(REQUEST_OK_V2, map);
            } else {
                AdLogUtil.logUBTTrace(REQUEST_FAILED_V2, map);
            }
            AdLogUtil.logUBTTrace(SPLASH_NOT_SHOW_V2, map);
            callBack(true, -1, null, msg);
        } else {
            logSplash(msg);
        }
    }

    public void setIsOnlyThirdRequest(boolean isOnlyThirdRequest) {
        this.isOnlyThirdRequest = isOnlyThirdRequest;
    }

    /**
     * The helper that parses the response and builds the ad views; it is used for parsing,
     * material typing and layout.
     */
    private SDKDoResultServer sdkDoResultServer = new SDKDoResultServer(3);

    /**
     * In the pre-request phase this only records that the ad is ready. In the display phase it
     * stores the caller, sizes the countdown, creates the layout, tells it whether a third-party
     * ad is shown, and hands over to showSplashAd.
     */
    private void displaySplashAd(Context context, SplashCallBack callBack) {
        if (!isShowSplashCall) {
            splashPreStatus = AD_SPLASH_PRE_SUCCESS;
            logSplash("AD_SPLASH_PRE_SUCCESS");
            return;
        }
        // The context is null until getTimelySplashAds or after onDestroy, so nothing is built
        // then.
        if (context == null) {
            return;
        }
        this.callBack = callBack;
        if (splashAdModel == null) {
            callBack(true, -1, null, "getModel null");
            return;
        }
        int countTime = calculateCountDown(splashAdModel);
        adSplashViewLayout = new AdSplashViewLayout(context, this,
                thirdSdkModel != null && thirdSdkModel.thirdAdType != 0);
        adExpTime = countTime;
        this.countTime = countTime;
        sendHandler(MSG_TEXT_VIEW, 0);
        showSplashAd();
    }

    /**
     * Must run before the pre-request result arrives. The config set here is the one used while
     * parsing and downloading in the pre-request phase, and requestPreTime records how long that
     * phase took.
     */
    public void setPreSplashListener(TripAdSdkSplashConfig config) {
        this.config = config;
        final long startPreTime = SystemClock.elapsedRealtime();
        SdkSplashPreUtil.preListener = new SdkSplashPreUtil.PreListener() {
            @Override
            public void onPreSuccess(JSONObject json) {
                AdLogUtil.d(TAG, "preonSuccess");
                requestPreTime = SystemClock.elapsedRealtime() - startPreTime;
                requestSuccess(json, true);
            }

            @Override
            public void onPreFailed(String msg) {
                AdLogUtil.d(TAG, "preonFailed" + msg);
                requestPreTime = SystemClock.elapsedRealtime() - startPreTime;
                requestFailed(msg);
            }
        };
    }

    /**
     * Main entry for showing an ad. Caller, config and context must be set before requestServer
     * runs, because it may display or report at once.
     */
    public void getTimelySplashAds(Context context, TripAdSdkSplashConfig config, SplashCallBack callBack, boolean isCanLink) {
        if (isCanLink) {
            clearLink();
        }
        this.isCanLink = isCanLink;
        this.callBack = callBack;
        this.config = config;
        this.context = context;
        requestTime = 0;
        jsonTime = 0;
        downTimelyTime = 0;
        requestServer();
        // Posted after requestServer. If that call already ended the attempt, sendHandler drops
        // the timeout.
        sendHandler(MSG_REQUEST_TIMEOUT, (long) config.getRequestTime());
    }

    /**
     * The logo is fetched without MD5 or size and never as a timely download. Type 3 needs only
     * the logo. For video, the cover image is queued before the video as a background download.
     */
    public void loadSplashAd(MaterialMetaModel model, SplashAdTypePolicy adTypePolicy, boolean isTimelyDown) {
        if (model == null || AdStringUtil.emptyOrNull(model.url)) {
            return;
        }
        // Only the field is created here when it is missing. The downloads below use the policy
        // passed in.
        if (this.adTypePolicy == null) {
            this.adTypePolicy = new SplashAdTypePolicy();
        }
        if (model.logo != null) {
            postDown(true, model.type, model.logo.imageUrl, 0, null, model.creativeId, adTypePolicy, false);
        }
        if (model.type == 3) {
            return;
        }
        // Linkage material and the cover image are queued before the main material, all as
        // background work subject to the quota.
        checkLinkageDownModel(model);
        if (2 == model.type &&
                model.imageFirst != null && !AdStringUtil.emptyOrNull(model.imageFirst.imageUrl)) {
            postDown(false, model.type, model.imageFirst.imageUrl, model.imageFirst.imageSize,
                    model.imageFirst.md5, model.creativeId, adTypePolicy, false);
        }
        // Only this main material download can be timely, and only it triggers the
        // MSG_TIMELY_CHECK messages.
        postDown(false, model.type, model.url, model.size,
                model.md5, model.creativeId, adTypePolicy, isTimelyDown);
    }
}
