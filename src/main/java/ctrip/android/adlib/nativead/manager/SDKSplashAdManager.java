/*
 * Runs one splash ad from the ad request to the end of its display, and reports every outcome
 * through SplashCallBack. The request either goes to the network through SDKDataFromServer or
 * reuses a stored preload result. The winning creative is chosen (with optional third-party
 * bidding), its material is downloaded and MD5-checked, and it is shown in an AdSplashViewLayout
 * with a one-second skip countdown. Once getTimelySplashAds sets isTimely, the run shows what this
 * request returns, limited by request, download and 6 s timeouts that all pass through one
 * main-looper Handler. Otherwise the creatives are serialized to disk and a later displaySplashAd
 * picks the best cached one. callBack is the single exit: it sets isOver and calls onDestroy, and
 * after that timers and queued messages do nothing.
 */
package ctrip.android.adlib.nativead.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.jd.ad.sdk.core.an.JadNativeAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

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
import ctrip.android.adlib.nativead.model.ExpDateModel;
import ctrip.android.adlib.nativead.model.ImageMetaModel;
import ctrip.android.adlib.nativead.model.LinkageModel;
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
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开屏广告管理类
 */
public class SDKSplashAdManager implements SplashViewCallBack {
    /**
     * Hot-patch hook checked at the top of every method. When it is non-null, the arguments go to
     * PatchProxy.proxy first. If the patch reports the call as supported, the method returns at
     * once, with the proxy's result where it has one. Otherwise the body below runs unchanged.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so it outlives this instance. logTraceClickAd sets it to its isJump argument, which
     * is true only on the skip path. While it is true, MSG_COUNT_TIME ticks stop decrementing and
     * isCanLinkage reports false. clearLink resets it.
     */
    private static boolean isJump = false;//是否跳转
    private final String TAG = "SDKSplashAdManager";
    private AdSplashViewLayout adSplashViewLayout;//开屏层
    private Context context;
    /**
     * Running sum of the imageSize of every download that postDown counts. It is compared with
     * config.getDownloadSize() * 1024 and is never reset while this instance lives.
     */
    private float downSize;//开屏素材缓存大小（kb）
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    /**
     * Incremented in postDown before the limit check, so a download rejected for exceeding the
     * limit still counts towards later checks.
     */
    private int downloadCount;//开屏素材缓存个数
    /**
     * Seconds left on the skip countdown. Each MSG_COUNT_TIME tick decrements it, and reaching 0
     * ends the run with code 1.
     */
    private int countTime;//跳过时间
    /**
     * Initial countdown value. MSG_TEXT_VIEW writes it to the skip label before the ticking
     * starts.
     */
    private int adExpTime;
    /**
     * Local file path of a video creative. showSplashAd sets it before posting MSG_ADD_VIDEO_VIEW,
     * which reads it on the main thread.
     */
    private String playVideoPath;
    /**
     * Created lazily in nextAdxSplash or loadSplashAd, and handed to the downloader as the
     * file-type policy for every material of this run.
     */
    private SplashAdTypePolicy adTypePolicy;
    /**
     * Event keys for AdLogUtil.logUBTTrace. Each stage of request, download, MD5 check, show,
     * click and skip logs under its own key.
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
    /**
     * A response is accepted only when its code equals this value and its message equals SUCCESS
     * ignoring case; anything else goes down the failure path.
     */
    private final int SUCCESS_CODE = 200;
    private final String SUCCESS = "SUCCESS";
    /**
     * Bounds applied by calculateCountDown, and MaxAdDisplayTime also caps the display time that
     * logClick reports.
     */
    private int MinAdDisplayTime = 3;
    private int MaxAdDisplayTime = 5;
    /**
     * One-second countdown tick. Multiplied by defaultTime it gives the 6000 ms default timeout
     * posted in requestServer.
     */
    private final long DELAY_TIME = 1000;
    private final int defaultTime = 6;
    /**
     * Handler message ids. Only their distinctness matters, because handleMessage dispatches on
     * them by equality.
     */
    private static final int MSG_COUNT_TIME = 131077;
    private static final int MSG_ADD_VIEW = 131078;
    private static final int MSG_TEXT_VIEW = 131079;
    private static final int MSG_ADD_OTHER_VIEW = 131080;
    private static final int MSG_ADD_VIDEO_VIEW = 131081;
    private static final int MSG_VIDEO_PREPARED = 131088;
    private static final int MSG_TIMELY_CHECK_OK = 2097169;
    private static final int MSG_TIMELY_CHECK_FAILED = 131090;
    private static final int MSG_MATERIAL_DOWN_TIMEOUT = 131091;
    private static final int MSG_DEFAULT_TIMEOUT = 131092;
    private static final int MSG_REQUEST_TIMEOUT = 131093;
    /**
     * Set when the countdown starts in showAdJump; logClick measures the seconds on screen from
     * it.
     */
    private long startTime;
    /**
     * Set at the start of requestServer. Every allTime and requestTime in the traces is measured
     * from it, including download timeouts.
     */
    private long requestStartTime;
    /**
     * Set to true only by getTimelySplashAds; the constructor argument of the same name does not
     * touch it. It selects the timely branches in requestServer, nextAdxSplash, requestFailed,
     * checkDate, resetShownCount and addAdsShowTimes, and it picks the log prefix.
     */
    private boolean isTimely;
    /**
     * Set by logTraceShow once the creative is counted as shown. After that the
     * MSG_DEFAULT_TIMEOUT message no longer ends the run.
     */
    private boolean isShowing = false;
    /**
     * True when the creative was shown only after waiting for its download in this run. It is
     * reported as displayType 1 in the show trace.
     */
    private boolean isTimelyDownShow = false;
    /**
     * Milliseconds the blocking material download took, measured by its download callback. It
     * stays 0 when no download was awaited.
     */
    private long downTimelyTime;
    //请求预加载相关
    private boolean isShowSplashCall;
    /**
     * Set as soon as requestSuccess runs, even for a rejected response, so that a later
     * MSG_REQUEST_TIMEOUT is ignored.
     */
    private boolean isRequestFinish = false;
    /**
     * Once true, callBack only clears the handler queue, sendHandler posts nothing, and the
     * timeout branches return early. Success callbacks pass over=false, so a shown ad keeps the
     * run open until it ends or is skipped.
     */
    public boolean isOver = false;
    /**
     * Marks that the awaited download has been checked (passed or failed), so that a later
     * MSG_MATERIAL_DOWN_TIMEOUT is ignored.
     */
    private boolean isDownFinish = false;
    /**
     * Read when third-party bidding finishes. With it set and no winning bid, the run ends instead
     * of falling back to this creative.
     */
    private boolean isOnlyThirdRequest = false;//广告位只请求三方广告
    /**
     * JSON object string that maps creativeId to its show count in non-timely mode.
     * getAdShowCount, saveAdIdShowCount and addAdsShowTimes read it.
     */
    private String lastCache;

    /**
     * Every persisted counter and date passes through this wrapper, keyed by the static
     * mSplashAds* names.
     */
    private void cacheData(String key, String value) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 5572, new Class[]{String.class, String.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        AdCacheDataUtils.cacheAdData(key, value);
    }

    /**
     * The no-argument form behaves like the constructor with true, so it skips the local cache
     * path.
     */
    public SDKSplashAdManager() {
        this(true);
    }

    /**
     * The handler must exist before any request starts, because every timeout and view step is
     * posted to it. Only isTimely == false sets the serialized file path and loads the stored
     * counts; for true both stay null.
     */
    public SDKSplashAdManager(boolean isTimely) {
        // Bound to the main looper so that every view change and every timeout check runs on the
        // UI thread in posting order. The races between request, download and default timeouts are
        // settled here through the isOver and isDownFinish flags.
        mHandler = new Handler(Looper.getMainLooper()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(Message msg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5614, new Class[]{Message.class});
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                }
                super.handleMessage(msg);
                // After onDestroy, messages still queued (for example a pending timeout) are
                // dropped without touching released views.
                if (isDestroyed) {
                    return;
                }
                try {
                    // Each tick re-posts itself one second later until countTime reaches 0. For
                    // example, with countTime 5, ticks at 1–4 s show 4, 3, 2 and 1, and the tick
                    // at 5 s ends the run. With isJump set, the tick matches no branch and the
                    // chain stops.
                    if (msg.what == MSG_COUNT_TIME && !isJump) {
                        countTime--;
                        if (countTime <= 0) {
                            // Code 1 means the ad ran to its end. callBack uses it to keep a
                            // linkage creative for the next screen. It also calls onDestroy,
                            // because over is true.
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
                        // The view is returned to the host now with code 0. The countdown starts
                        // only when the player reports it is prepared, through MSG_VIDEO_PREPARED
                        // and showAdJump.
                        adSplashViewLayout.addVideo(playVideoPath, splashAdModel);
                        callBack(false, 0, adSplashViewLayout, "success");
                    } else if (msg.what == MSG_VIDEO_PREPARED) {
                        addPreVideoView();
                        showAdJump();
                    } else if (msg.what == MSG_TIMELY_CHECK_OK) {//下载完成，检验成功
                        if (isOver) {
                            return;
                        }
                        // Both flags are set before displaying: the first stops the download
                        // timeout, and the second marks the show as download-awaited in the
                        // traces.
                        isDownFinish = true;
                        isTimelyDownShow = true;
                        displaySplashAd(context, callBack);//展示
                    } else if (msg.what == MSG_TIMELY_CHECK_FAILED) {//素材文件校验失败，不展示开屏
                        if (isOver) {
                            return;
                        }
                        // Reached on an MD5 mismatch or a download error of the blocking material.
                        // The run ends with -1 and nothing is shown.
                        isDownFinish = true;
                        callBack(true, -1, null, "check failed");
                    } else if (msg.what == MSG_MATERIAL_DOWN_TIMEOUT) {//下载超时，不展示开屏，仅限下载未完成场景
                        if (isDownFinish || isOver) {
                            return;
                        }
                        logSplash("MSG_MATERIAL_DOWN_TIMEOUT");
                        Map map = getUbtMap();
                        // The elapsed time spans the request and the download, because it is
                        // measured from requestStartTime rather than from the start of the
                        // download.
                        long allTime = SystemClock.elapsedRealtime() - requestStartTime;
                        map.put("time", allTime);
                        AdLogUtil.logUBTTrace(DOWN_TIMEOUT, map);
                        logTraceNotShow(2, "down timeout", allTime);
                        callBack(true, 6, null, "down timeout");
                    } else if (msg.what == MSG_REQUEST_TIMEOUT) {//请求时间超时
                        // A response that already arrived, even a bad one, wins over this timer.
                        if (isRequestFinish || isOver) {
                            return;
                        }
                        Map map = getUbtMap();
                        long allTime = SystemClock.elapsedRealtime() - requestStartTime;
                        map.put("time", allTime);
                        AdLogUtil.logUBTTrace(REQUEST_TIMEOUT, map);
                        logTraceNotShow(1, "request timeout", allTime);
                        callBack(true, 5, null, "request timeout");
                        logSplash("MSG_REQUEST_TIMEOUT");
                    } else if (msg.what == MSG_DEFAULT_TIMEOUT) {//控制开屏层超时最大时间，6S
                        // Fires 6 s after requestServer. It ends the run only if nothing has been
                        // shown yet, whatever stage is still pending.
                        if (isOver || isShowing) {
                            return;
                        }
                        logSplash("MSG_DEFAULT_TIMEOUT");
                        callBack(true, -1, null, "default timeout");
                    }
                } catch (Exception e) {
                    // An exception inside a branch is only logged. The run is not ended here, so
                    // it closes only through a later message or a view callback.
                    AdLogUtil.d(TAG, e.toString());
                }
            }

        };
        // 仅非实时开屏使用本地缓存的素材列表
        if (!isTimely) {
            // Only the non-timely instance reads or writes the serialized creative list, and it
            // loads today's show counts once here.
            SPLASH_AD_LOCAL = AdFileUtil.FOLDER_AD_SET_DISK + "tripsdksplashads.serl";
            lastCache = getData(mSplashAdsShowTime);
        }
        sdkDoResultServer = new SDKDoResultServer(3);
        sdkDataFromServer = new SDKDataFromServer();
    }

    /**
     * Entry point for timely mode. isBack true clears any leftover linkage state and allows this
     * run to keep a linkage creative. The timing fields are zeroed so that the traces describe
     * only this request.
     */
    public void getTimelySplashAds(Context context, TripAdSdkSplashConfig config, SplashCallBack callBack, boolean isBack) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, config, callBack, new Byte(isBack ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5527, new Class[]{Context.class, TripAdSdkSplashConfig.class, SplashCallBack.class, Boolean.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        if (isBack) {
            clearLink();
        }
        // isCanLink is assigned after clearLink, so the clearing depends only on the argument and
        // not on earlier runs.
        isCanLink = isBack;
        isTimely = true;
        this.callBack = callBack;
        this.config = config;
        this.context = context;
        jsonTime = requestTime = downTimelyTime = 0;
        requestServer();
        // requestServer may already have ended the run (daily cap reached, or a stored preload
        // failure). In that case isOver is true and no timeout is posted.
        sendHandler(MSG_REQUEST_TIMEOUT, (long) config.getRequestTime());
    }

    /**
     * Public entry for showing a cached creative in non-timely mode. The config must be set here,
     * because the view and count code reads it.
     */
    public void displaySplashAd(Context context, TripAdSdkSplashConfig config, SplashCallBack callback) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, config, callback}, this, changeQuickRedirect, false, 5525, new Class[]{Context.class, TripAdSdkSplashConfig.class, SplashCallBack.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        this.config = config;
        displaySplashAd(context, callback);
    }

    /**
     * Shared by both modes. The timely path arrives with splashAdModel already chosen and
     * downloaded; the non-timely path picks it now from the local cache. The countdown is computed
     * before the view is built and the label is posted before showSplashAd, so the label already
     * holds the start value when the ad appears.
     */
    private void displaySplashAd(Context context, SplashCallBack callBack) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, callBack}, this, changeQuickRedirect, false, 5526, new Class[]{Context.class, SplashCallBack.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        // A null context returns without any callback, so the run stays open until a pending
        // timeout, if any, ends it.
        if (context == null) {
            return;
        }
        this.callBack = callBack;
        if (!isTimely) {
            splashAdModel = getAdModel();
        }
        if (splashAdModel == null) {
            callBack(true, -1, null, "getModel null");
            return;
        }
        // For example, a duration of 4.2 gives ceil 5 and a 5 s countdown; a duration of 1.0 is
        // raised to 3.
        int countDown = calculateCountDown(splashAdModel);
        // The flag passed in tells the layout that a third-party bid won, which holds only when
        // thirdSdkModel has a non-zero thirdAdType.
        adSplashViewLayout = new AdSplashViewLayout(context, this, thirdSdkModel != null && thirdSdkModel.thirdAdType != 0);
        adExpTime = countDown;
        countTime = countDown;
        sendHandler(MSG_TEXT_VIEW, 0);
        showSplashAd();
    }

    /**
     * Shorthand for the normal, non-third-party continuation.
     */
    private void doModelNextSplash(MaterialMetaModel model) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5549, new Class[]{MaterialMetaModel.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        doModelNextSplash(model, false);
    }

    /**
     * Decides the next step once a model is chosen. A creative with a file to fetch is downloaded
     * with the download timeout armed; type 3 and already-downloaded creatives are displayed at
     * once. A null model, or isThrid true, ends the run with -1. isThrid true marks the
     * third-party path that finished with nothing allowed to show.
     */
    private void doModelNextSplash(MaterialMetaModel model, boolean isThrid) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model, new Byte(isThrid ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5550, new Class[]{MaterialMetaModel.class, Boolean.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        if (model != null && !isThrid) {
            setThirdSdkTrace();
            splashAdModel = model;
            // Type 3 creatives need no material file, so they never wait for a download.
            if (model.type != 3 && !isDownloadComplete(model.url)) {//非本地
                // timelyDown true exempts this download from the count and size limits. It also
                // lets its MD5 result post MSG_TIMELY_CHECK_OK or MSG_TIMELY_CHECK_FAILED to show
                // the creative or end the run.
                loadSplashAd(model, adTypePolicy, true);
                //下载素材
                sendHandler(MSG_MATERIAL_DOWN_TIMEOUT, (long) config.getDownloadTime());
            } else {
                // displaySplashAd is called without a config here, so the config set by
                // getTimelySplashAds is used.
                displaySplashAd(context, callBack);
            }
        } else {
            logSplash("Model null");
            String reason = isThrid ? "third sdk Over" : "getTimelyModel null";
            logTraceNotShow(reason, SystemClock.elapsedRealtime() - requestStartTime);
            callBack(true, -1, null, reason);
        }
    }

    /**
     * Logs the winning third-party bid (ids, image URL, list price and SDK price). It does nothing
     * when no bid won, because thirdAdType stays 0 in that case.
     */
    private void setThirdSdkTrace() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5551, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        if (thirdSdkModel == null || thirdSdkModel.thirdAdType == 0) {
            return;
        }
        Map ubtMap = new HashMap<>();
        ubtMap.put("impId", thirdSdkModel.impId);
        ubtMap.put("unionAppId", thirdSdkModel.unionAppId);
        ubtMap.put("unionCode", thirdSdkModel.unionCode);
        ubtMap.put("url", thirdSdkModel.imageUrl);
        ubtMap.put("apiPrice", thirdSdkModel.apiPrice);
        ubtMap.put("sdkPrice", thirdSdkModel.sdkPrice);
        AdLogUtil.logUBTTrace(MixAdSdkManager.MIX_BATTLE, ubtMap);
    }

    /**
     * Convenience form that passes no TripAdResult, so the full form builds an empty one.
     */
    private void callBack(boolean over, int code, TripAdSdkView adSdkView, String msg) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Byte(over ? (byte) 1 : (byte) 0), new Integer(code), adSdkView, msg}, this, changeQuickRedirect, false, 5587, new Class[]{Boolean.TYPE, Integer.TYPE, TripAdSdkView.class, String.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        callBack(over, code, adSdkView, null, msg);
    }

    /**
     * The single exit point for both results and errors. The first over=true call ends the run;
     * any later call only purges the handler queue. over=false (code 0 with a view) reports
     * success but keeps the run going for the countdown.
     */
    private void callBack(boolean over, int code, TripAdSdkView adSdkView, TripAdResult result, String msg) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Byte(over ? (byte) 1 : (byte) 0), new Integer(code), adSdkView, result, msg}, this, changeQuickRedirect, false, 5586, new Class[]{Boolean.TYPE, Integer.TYPE, TripAdSdkView.class, TripAdResult.class, String.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        if (isOver) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            return;
        }
        // Marks the stored preload as consumed and detaches the listener that setPreSplashListener
        // registered. From then on requestServer goes to the network instead of replaying the
        // preload.
        SdkSplashPreUtil.hasFinish = true;
        SdkSplashPreUtil.preListener = null;
        AdLogUtil.d(TAG, "hasFinish");
        // A linkage creative is kept for the next screen only on a natural finish (code 1) in a
        // run started with isBack true. The last video frame is captured first, while the layout
        // still exists.
        if (isCanLink && code == 1 && splashAdModel != null && splashAdModel.isLinkage) {
            if (adSplashViewLayout != null) {
                adSplashViewLayout.setLastVideoBitmap();
            }
            linkModel = splashAdModel;
        }
        // Written before the host callback, so a re-entrant call from the host already sees the
        // final state.
        isOver = over;
        if (callBack != null) {
            if (result == null) {
                result = new TripAdResult();
            }
            if (adSdkView != null) {
                // adChannelType 2 tells the host that the shown view carries a third-party ad. It
                // is only set when a view is returned.
                if (thirdSdkModel != null && thirdSdkModel.thirdAdType != 0) {
                    result.adChannelType = 2;
                }
                result.adSdkView = adSdkView;
            }
            callBack.callBack(code, result, msg);
        }
        // onDestroy runs after the host has been told, so the host still gets the view reference
        // before the video is stopped and the context is dropped.
        if (over) {
            onDestroy();
        }
    }

    /**
     * Timely follow-up to a parsed response. It logs the request as a success, then picks the
     * model. When any creative entered third-party bidding, the bidding callbacks or their 3 s
     * timer continue the flow, so nothing more happens here.
     */
    private void doTimelySplashAds(ResponseAdDataModel adDataModel, long currentTime) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{adDataModel, new Long(currentTime)}, this, changeQuickRedirect, false, 5548, new Class[]{ResponseAdDataModel.class, Long.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        if (adDataModel == null) {
            return;
        }
        Map ubtMap = getUbtMap();
        ubtMap.put("type", 0);
        ubtMap.put("reason", "success");
        ubtMap.put("jsonTime", jsonTime);
        ubtMap.put("requestTime", requestTime);
        ubtMap.put("requestPreTime", requestPreTime);
        AdLogUtil.logUBTTrace(REQUEST_OK_V2, ubtMap);
        logSplash("REQUEST_OK_V2" + ubtMap);
        MaterialMetaModel timelyModel = getTimelyModel(adDataModel.bannerAds);
        // getTimelyModel sets haveThirdSdk on the field adDataModel, which is the same object that
        // requestSuccess passed in here.
        if (adDataModel.haveThirdSdk) {//如果存在third，由third处理下一步
            return;
        }
        splashAdModel = timelyModel;
        doModelNextSplash(timelyModel);
    }

    /**
     * Builds the base trace map from the current splashAdModel, which may still be null before a
     * creative is chosen.
     */
    private Map getUbtMap() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5589, new Class[0]);
            if (patchProxyResult.isSupported) {
                return (Map) patchProxyResult.result;
            }
        }
        return getUbtMap(splashAdModel);
    }

    /**
     * Builds the per-creative trace map through AdUbtMapUtil; the false flag is passed on
     * unchanged.
     */
    private Map getUbtMap(MaterialMetaModel model) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5590, new Class[]{MaterialMetaModel.class});
            if (patchProxyResult.isSupported) {
                return (Map) patchProxyResult.result;
            }
        }
        return AdUbtMapUtil.instance().getSplashUbtMap(model, false);
    }

    /**
     * Picks the creative to show from the response and schedules prefetches for the rest.
     * Creatives marked not to show, and creatives not picked, are downloaded 3 s later. A creative
     * with third-party material starts bidding and is skipped. Among the rest, the first
     * already-downloaded creative wins over the first undownloaded image. For example, in [A image
     * missing, B video cached, C image missing], C is delayed, B is returned and A is delayed.
     */
    private MaterialMetaModel getTimelyModel(List<BannerAdDetailModel> bannerAdDetailModels) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{bannerAdDetailModels}, this, changeQuickRedirect, false, 5553, new Class[]{List.class});
            if (patchProxyResult.isSupported) {
                return (MaterialMetaModel) patchProxyResult.result;
            }
        }
        // An empty or null list ends the run through the null-model path and returns null.
        if (bannerAdDetailModels == null || bannerAdDetailModels.size() <= 0) {//广告位给null
            doModelNextSplash(null);
            return null;
        }
        List<String> adIds = new ArrayList<>();
        MaterialMetaModel pauseNoExist = null;
        MaterialMetaModel existModel = null;
        for (BannerAdDetailModel bannerAdDetailModel : bannerAdDetailModels) {
            MaterialMetaModel model = bannerAdDetailModel.creativeMaterial;
            if (model == null) {
                continue;
            }
            adIds.add(model.creativeId);
            // Hidden creatives are still fetched so that their files are ready for a later launch.
            if (!model.isShow) {
                postDelay(model);
                continue;
            }
            if (haveThirdSdkDealModel(bannerAdDetailModel)) {//当前存在三方的model,等三方结果返回，其他model延迟下载
                adDataModel.haveThirdSdk = true;
                continue;
            }
            // Only an undownloaded image (type 1) may wait for its download in this launch.
            // Undownloaded videos, and every later image, are only prefetched, because a video is
            // too large to fetch within the timeouts.
            if (model.type != 3 && !isDownloadComplete(model.url)) {//未下载完成
                //由策略决定一个展示，其他延迟下载
                if (model.type == 1 && pauseNoExist == null) {
                    logSplash("getTimelyModel not exit" + model.url);
                    pauseNoExist = model;
                } else {//全部延迟下载
                    postDelay(model);
                }
            } else {//已下载完成,不延迟，只取第一个
                AdLogUtil.logUBTTrace(DOWN_EXIST_V2, getUbtMap(model));
                logSplash("getTimelyModel down exit" + model.url);
                if (existModel == null) {
                    existModel = model;
                }
                // The linkage check runs for every cached creative, not just the chosen one, so
                // linkage files are fetched for all of them.
                checkLinkageDownModel(model);
            }
        }
        logSplash("request_ok" + adIds);
        // The undownloaded image is demoted to a delayed prefetch only when a cached creative is
        // available to show instead.
        if (existModel != null) {
            if (pauseNoExist != null) {
                postDelay(pauseNoExist);
            }
            return existModel;
        } else {
            return pauseNoExist;
        }
    }

    /**
     * Only a video creative (type 2) can carry linkage material. Its linkage image and linkage
     * video are queued as ordinary downloads, subject to the count and size limits.
     */
    private void checkLinkageDownModel(MaterialMetaModel existModel) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{existModel}, this, changeQuickRedirect, false, 5556, new Class[]{MaterialMetaModel.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        if (existModel.type == 2) {
            LinkageModel linkageModel = existModel.linkage;
            if (linkageModel != null) {
                ImageMetaModel linkImage = linkageModel.linkImage;
                if (linkImage != null) {
                    postDown(false, 1, linkImage.imageUrl, linkImage.imageSize, linkImage.md5, existModel.creativeId, adTypePolicy, false);
                }
                VideoModel videoModel = existModel.linkage.linkVideo;
                if (videoModel != null) {
                    postDown(false, 2, videoModel.videoUrl, videoModel.videoSize, videoModel.md5, existModel.creativeId, adTypePolicy, false);
                }
            }
        }
    }

    /**
     * Returns true, and starts bidding, when the creative's union material has both a JD_TYPE_SDK
     * template and a non-empty list of union codes. Every code is requested in parallel. The flow
     * continues exactly once through doModelNextSplash, either after the last answer or after 3000
     * ms, whichever comes first. The first to set isfinish wins.
     */
    private boolean haveThirdSdkDealModel(BannerAdDetailModel model) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5554, new Class[]{BannerAdDetailModel.class});
            if (patchProxyResult.isSupported) {
                return ((Boolean) patchProxyResult.result).booleanValue();
            }
        }
        // isfinish is reset on every call, so a second bidding creative in the same response
        // starts a fresh round.
        isfinish = false;
        UnionMaterialMetaModel unionMaterialMetaModel = model.unCreativeMaterial;
        if (unionMaterialMetaModel == null) {
            return false;
        }
        HashMap<String, MaterialMetaModel> styleTemplateMap = unionMaterialMetaModel.styleTemplateMap;
        HashMap<String, List<UnionMaterialModel>> unionMaterialListMap = unionMaterialMetaModel.unionMaterialListMap;
        if (styleTemplateMap == null || !styleTemplateMap.containsKey(ResponseAdDataModel.JD_TYPE_SDK)) {
            return false;
        }
        final MaterialMetaModel jdModel = styleTemplateMap.get(ResponseAdDataModel.JD_TYPE_SDK);
        final List<UnionMaterialModel> materialModels = unionMaterialListMap.get(ResponseAdDataModel.JD_TYPE_SDK);
        if (materialModels == null || materialModels.size() <= 0 || jdModel == null) {
            return false;
        }
        //存在三方，三方等待时间为3S
        splashAdModel = model.creativeMaterial;
        ADThreadUtils.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5622, new Class[0]);
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                }
                // The check-and-set of isfinish stops a late final callback from continuing the
                // flow a second time.
                if (!isfinish) {
                    isfinish = true;
                    // When only third-party ads are allowed, a timeout without a winning bid is
                    // passed as the "third" case, which ends the splash instead of showing the
                    // fallback creative.
                    doModelNextSplash(splashAdModel, thirdSdkModel == null && isOnlyThirdRequest);
                }
            }
        }, thirdSdkDefaultTime);
        // count[0] counts the answers received and count[1] holds the best price so far. They are
        // array elements so that the anonymous callback can update them.
        final double[] count = {0, 0};
        for (final UnionMaterialModel unionModel : materialModels) {
            MixAdSdkManager.getJDSplash(context, config.getImpId(), unionModel.unionAppId,
                    unionModel.unionCode, calculateCountDown(jdModel), new SplashThirdCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void callBack(int type, String error, String imageUrl, double price, Object adModel) {
                            if (changeQuickRedirect != null) {
                                Object[] objArr = {new Integer(type), error, imageUrl, new Double(price), adModel};
                                Class[] clsArr = new Class[5];
                                clsArr[0] = Integer.TYPE;
                                clsArr[1] = String.class;
                                clsArr[2] = String.class;
                                clsArr[3] = Double.TYPE;
                                clsArr[4] = Object.class;
                                if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 5623, clsArr).isSupported) {
                                    return;
                                }
                            }
                            double price1;
                            count[0]++;
                            // A reported price of 0 or below falls back to the union code's
                            // configured price. For example, SDK price 0 with a configured 12.5
                            // compares as 12.5, while setThirdSdkModelInfo still records the raw 0
                            // as sdkPrice.
                            if (price > 0) {//对于有返回真实价格的单独处理
                                price1 = price;
                            } else {
                                price1 = unionModel.price;
                            }
                            if (type == -1) {
                                logSplash("type=" + type + "error=" + error);
                            } else if (adModel instanceof JadNativeAd && !isfinish) {
                                // A bid replaces the current winner only when it is the first, or
                                // strictly higher. An equal later price keeps the earlier winner.
                                if (count[1] == 0 || price1 > count[1]) {
                                    count[1] = price1;
                                    JadNativeAd ad = (JadNativeAd) adModel;
                                    if (ad != null && AdStringUtil.isNotEmpty(imageUrl)) {
                                        jadNativeAd = ad;
                                        // The winner's image URL is put into the template's first
                                        // image. The template then becomes the model to show, with
                                        // a detail button, and thirdSdkModel is set so the later
                                        // steps treat the view as third-party.
                                        if (jdModel != null && jdModel.image != null && jdModel.image.size() > 0) {
                                            jdModel.image.get(0).imageUrl = imageUrl;
                                            jdModel.imageFirst = jdModel.image.get(0);
                                            jdModel.showDetailButton = true;//出现跳转按钮
                                            sdkDoResultServer.setMaterialType(jdModel);
                                            splashAdModel = jdModel;
                                            thirdSdkModel = model.unCreativeMaterial;
                                            setThirdSdkModelInfo(unionModel, imageUrl, price);
                                        }
                                    }
                                }
                            }
                            // Answers that arrive after the timer already continued the flow are
                            // counted but change nothing, because isfinish is already set.
                            if (count[0] == materialModels.size() && !isfinish) {
                                isfinish = true;
                                doModelNextSplash(splashAdModel, thirdSdkModel == null && isOnlyThirdRequest);//截流且返回为空
                            }
                        }
                    });
        }
        return true;
    }

    /**
     * thirdAdType 1 is what addOtherImage checks before registering the native ad view. Any
     * non-zero value also sets adChannelType 2 in callBack and lets doClick proceed without a link
     * URL.
     */
    private void setThirdSdkModelInfo(UnionMaterialModel unionModel, String imageUrl, double price) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{unionModel, imageUrl, new Double(price)}, this, changeQuickRedirect, false, 5555, new Class[]{UnionMaterialModel.class, String.class, Double.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        thirdSdkModel.thirdAdType = 1;
        thirdSdkModel.impId = config.getImpId();
        thirdSdkModel.unionAppId = unionModel.unionAppId;
        thirdSdkModel.unionCode = unionModel.unionCode;
        thirdSdkModel.imageUrl = imageUrl;
        thirdSdkModel.apiPrice = unionModel.price;
        thirdSdkModel.sdkPrice = price;
    }

    /**
     * Rounds the creative's duration up to whole seconds and clamps it to 3–5. For example: null
     * gives 3, 0.5 gives 1 and then 3, 4.2 gives 5, and 7.3 gives 8 and then 5.
     */
    private int calculateCountDown(MaterialMetaModel model) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5544, new Class[]{MaterialMetaModel.class});
            if (patchProxyResult.isSupported) {
                return ((Integer) patchProxyResult.result).intValue();
            }
        }
        if (model == null) {
            return MinAdDisplayTime;
        }
        int count = (int) Math.ceil(model.duration);
        if (count < MinAdDisplayTime) {
            return MinAdDisplayTime;
        }
        return count <= MaxAdDisplayTime ? count : MaxAdDisplayTime;
    }

    /**
     * Prefetches the creative's material 3000 ms later as a normal download. It is subject to the
     * count and size limits, and its MD5 result never affects this launch.
     */
    private void postDelay(final MaterialMetaModel model) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 5557, new Class[]{MaterialMetaModel.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        ADThreadUtils.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5624, new Class[0]);
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                }
                loadSplashAd(model, adTypePolicy, false);
            }
        }, 3000L);
    }

    /**
     * Builds the view for an image or no-file creative (types 1 and 3) from its banner template. A
     * missing root view ends the run with -1. Otherwise it returns the view with code 0 and starts
     * the countdown.
     */
    private void addOtherImage() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5521, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        AdapterViewModel adapterViewModel = sdkDoResultServer.doBannerItem(adSplashViewLayout.getContext(), splashAdModel, null);
        RootAdapterView rootView = adapterViewModel.root;
        if (rootView != null) {
            adSplashViewLayout.addOtherLayout(rootView, splashAdModel.widthClip, splashAdModel.heightClip);
            if (thirdSdkModel != null && thirdSdkModel.thirdAdType == 1) {
                // The native third-party ad object is bound to the shown view, so that the
                // third-party side records its own impressions and clicks.
                adSplashViewLayout.registerNativeView(context, jadNativeAd, splashAdModel.clickabled);
            }
            callBack(false, 0, adSplashViewLayout, "success");
            showAdJump();
        } else {
            logTraceNotShow("filepath null", SystemClock.elapsedRealtime() - requestStartTime);
            callBack(true, -1, null, "file path null");
        }
    }

    /**
     * Runs when the video player is prepared. It lays out the video screen: background color, an
     * overlay image unless the layout image is itself a video, the source images and the template
     * root. showAdJump runs right after it in the handler.
     */
    private void addPreVideoView() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5522, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        AdapterViewModel adapterViewModel = sdkDoResultServer.doBannerItem(adSplashViewLayout.getContext(), splashAdModel, null);
        if (!AdStringUtil.emptyOrNull(splashAdModel.layout.backgroundColor)) {
            adSplashViewLayout.getVideoRootLayout().setBackgroundColor(sdkDoResultServer.parseColor(splashAdModel.layout.backgroundColor));
        }
        if (!AdStringUtil.emptyOrNull(splashAdModel.layout.imageUrl) && !splashAdModel.layout.imageType.equalsIgnoreCase("VIDEO")) {
            // The overlay is offset by the creative's clip sizes, so that it lines up with the
            // video area inside the root layout.
            splashAdModel.layout.leftMargin = splashAdModel.widthClip;
            splashAdModel.layout.topMargin = splashAdModel.heightClip;
            sdkDoResultServer.doImageModel(splashAdModel.layout, adSplashViewLayout.getVideoRootLayout(), splashAdModel.scale, null, splashAdModel);
        }
        sdkDoResultServer.doSrcInfo(splashAdModel.image, adSplashViewLayout.getVideoRootLayout(), splashAdModel.scale, null, splashAdModel);
        RootAdapterView rootView = adapterViewModel.root;
        if (rootView != null) {
            adSplashViewLayout.addOtherLayout(rootView, splashAdModel.widthClip, splashAdModel.heightClip);
        }
    }

    /**
     * Adds the header and footer layers. A logo path is passed only when the logo file has
     * finished downloading; otherwise both layers get null.
     */
    private void splashAddLayout() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5523, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        String logoPath = null;
        if (splashAdModel.logo != null && isDownloadComplete(splashAdModel.logo.imageUrl)) {
            logoPath = AdFileDownloader.getInstance().getImageLocalFilePath(splashAdModel.logo.imageUrl);
        }
        adSplashViewLayout.addTopLayout(splashAdModel, config, logoPath);
        adSplashViewLayout.addBottomLayout(splashAdModel, logoPath, config);
    }

    /**
     * Non-timely entry point. On an instance where getTimelySplashAds never ran, isTimely is
     * false, so the results are only cached and downloaded for a later launch.
     */
    public void getSplashAds(TripAdSdkSplashConfig config) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 5524, new Class[]{TripAdSdkSplashConfig.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        logSplash("request_start");
        this.config = config;
        requestServer();
    }


    /**
     * Registers the receiver for the preload request and measures the preload time from this call.
     * Results are acted on only once requestServer has set isShowSplashCall. Before that only
     * requestPreTime is recorded, and requestServer replays the stored result itself.
     */
    public void setPreSplashListener() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5529, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        final long start = SystemClock.elapsedRealtime();
        SdkSplashPreUtil.preListener = new SdkSplashPreUtil.PreListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPreFailed(String error) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 5618, new Class[]{String.class});
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                }
                AdLogUtil.d("SDKSplashAdManager", "preonFailed" + error);
                requestPreTime = SystemClock.elapsedRealtime() - start;
                if (isShowSplashCall) {
                    requestFailed(error);
                }
            }

            @Override
            public void onPreSuccess(JSONObject json) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 5617, new Class[]{JSONObject.class});
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                }
                AdLogUtil.d("SDKSplashAdManager", "preonSuccess");
                requestPreTime = SystemClock.elapsedRealtime() - start;
                if (isShowSplashCall) {
                    requestSuccess(json);
                }
            }
        };
    }

    /**
     * Starts a request and stamps requestStartTime. In timely mode it first rolls over the daily
     * count, stops at the daily cap, arms the 6 s default timeout and prefers a stored preload
     * result. Non-timely requests go straight to the network.
     */
    private void requestServer() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5528, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        requestStartTime = SystemClock.elapsedRealtime();
        if (isTimely) {
            checkDate();
            // A maxCount of -1 means no daily cap. For example, with maxCount 3 and 3 shows
            // already stored, the run ends with code 7.
            if (config.getMaxCount() != -1 && config.getMaxCount() <= getV2ShowTimes()) {//当日展示次数已达上限
                Map ubtMap = getUbtMap();
                ubtMap.put("time", SystemClock.elapsedRealtime() - requestStartTime);
                AdLogUtil.logUBTTrace(MAX_COUNT_V2, ubtMap);
                callBack(true, 7, null, "timely show max");
                return;
            }
            logSplash("request_start");
            AdLogUtil.logUBTTrace(REQUEST, getUbtMap());
            sendHandler(MSG_DEFAULT_TIMEOUT, defaultTime * DELAY_TIME);
            isShowSplashCall = true;
            // When a preload exists and is still unconsumed, its stored result is used. If neither
            // a JSON result nor an error is stored yet, this returns and waits for the listener,
            // which now delivers, because isShowSplashCall is set.
            if (SdkSplashPreUtil.havePreRequest && !SdkSplashPreUtil.hasFinish) {//直接走预加载结果
                AdLogUtil.d("SDKSplashAdManager", "requestServer" + (SdkSplashPreUtil.preSuccessJson != null) + SdkSplashPreUtil.preFailedError);
                if (SdkSplashPreUtil.preSuccessJson != null) {
                    requestSuccess(SdkSplashPreUtil.preSuccessJson);
                } else if (SdkSplashPreUtil.preFailedError != null) {
                    requestFailed(SdkSplashPreUtil.preFailedError);
                }
                return;
            }
        }
        sdkDataFromServer.getDataFromServer(config, new AdRequestCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailed(String error) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 5616, new Class[]{String.class});
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                }
                requestFailed(error);
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 5615, new Class[]{JSONObject.class});
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                }
                requestSuccess(json);
            }
        }, isTimely, false);
    }

    /**
     * Records requestTime and isRequestFinish before the isOver check, so a late response still
     * marks the request done. The response must carry code 200 and message SUCCESS. The seats
     * array is parsed into adDataModel, and the parse time is stored as jsonTime.
     */
    private void requestSuccess(JSONObject json) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 5530, new Class[]{JSONObject.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        long time = SystemClock.elapsedRealtime();
        requestTime = time - requestStartTime;
        isRequestFinish = true;
        if (isOver) {//如果已经结束，不处理
            return;
        }
        if (json == null) {
            requestFailed("request fail json null", false, requestStartTime);
            return;
        }
        String message = json.optString("message");
        int code = json.optInt("code");
        if (message == null || !message.equalsIgnoreCase(SUCCESS) || code != SUCCESS_CODE) {
            requestFailed("request fail code =" + code, false, requestStartTime);
            return;
        }

        // The transparency flag must reach the parser before parseModel, which builds the models
        // with it.
        sdkDoResultServer.setSplashBgTrans(config != null && config.isBgTransparent());
        adDataModel = sdkDoResultServer.parseModel(json.optJSONArray("seats"), json.optString("trackingid"));
        jsonTime = SystemClock.elapsedRealtime() - time;
        nextAdxSplash(adDataModel);
    }

    /**
     * Network or preload failure: it prefixes the reason and takes the no-cache path.
     */
    private void requestFailed(String message) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 5532, new Class[]{String.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        requestFailed("request failed" + message, false, requestStartTime);
    }

    /**
     * A response with no banner ads takes the useCache path. Non-timely mode then clears the
     * cached list; timely mode logs the request as OK with type 1 and ends the run.
     */
    private void nextAdxSplash(ResponseAdDataModel adDataModel) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{adDataModel}, this, changeQuickRedirect, false, 5531, new Class[]{ResponseAdDataModel.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        boolean request = adDataModel == null || adDataModel.bannerAds == null || adDataModel.bannerAds.size() <= 0;
        if (request) {
            requestFailed("ads null", true, requestStartTime);
            return;
        }
        if (adTypePolicy == null) {
            adTypePolicy = new SplashAdTypePolicy();
        }
        if (isTimely) {
            doTimelySplashAds(adDataModel, requestStartTime);
        } else {
            doSplashAds(adDataModel);
        }
    }

    /**
     * The third parameter is the request start time; elapsed times are computed from it. In timely
     * mode with the run still open, it logs and ends the run with -1. Otherwise a usable response
     * that was empty clears the cached creatives, and a real failure re-queues downloads of the
     * creatives already cached.
     */
    private void requestFailed(String message, boolean useCache, long requestTime) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{message, new Byte(useCache ? (byte) 1 : (byte) 0), new Long(requestTime)}, this, changeQuickRedirect, false, 5533, new Class[]{String.class, Boolean.TYPE, Long.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        AdLogUtil.d(TAG, "failed" + message + useCache + requestTime);
        if (isTimely && !isOver) {//实时开屏未结束时不走缓存处理
            Map ubtMap = getUbtMap();
            ubtMap.put("reason", message);
            ubtMap.put("requestTime", SystemClock.elapsedRealtime() - requestTime);
            ubtMap.put("requestPreTime", requestPreTime);
            if (useCache) {//缓存执行
                ubtMap.put("type", 1);
                AdLogUtil.logUBTTrace(REQUEST_OK_V2, ubtMap);
            } else {
                AdLogUtil.logUBTTrace(REQUEST_FAILED_V2, ubtMap);
            }
            AdLogUtil.logUBTTrace(SPLASH_NOT_SHOW_V2, ubtMap);
            callBack(true, -1, null, message);
        } else {
            if (useCache) {
                // Writing an empty list means the next getAdModel finds nothing to show.
                saveLocalSplashAd(null);
                logSplash(message);
            } else {
                failedDownLoadAd();//下载本地
                logSplash(message);
            }
        }
        // An ended run already deleted these files through onDestroy, so the delete happens here
        // only while the run is open.
        if (!isOver) {
            AdFileUtil.deleteOverFile();
        }
    }

    /**
     * Re-queues the downloads of every cached creative with a fresh type policy. Files already
     * done are skipped in postDown, so only missing materials are fetched again.
     */
    private void failedDownLoadAd() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5545, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        List<MaterialMetaModel> localModels = getLocalSplashAd();
        if (localModels != null && localModels.size() > 0) {
            SplashAdTypePolicy policy = new SplashAdTypePolicy();
            for (MaterialMetaModel model : localModels) {
                loadSplashAd(model, policy, false);
            }
        }
    }

    /**
     * Non-timely handling: it queues the downloads for every creative and then, on a background
     * thread, rewrites the count map and the serialized list with this response. Creatives missing
     * from this response lose their stored counts.
     */
    private void doSplashAds(ResponseAdDataModel adDataModel) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{adDataModel}, this, changeQuickRedirect, false, 5534, new Class[]{ResponseAdDataModel.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        final List<String> adIds = new ArrayList<>();
        final ArrayList<MaterialMetaModel> metaModels = new ArrayList<>();
        for (BannerAdDetailModel bannerAdDetailModel : adDataModel.bannerAds) {
            if (bannerAdDetailModel.creativeMaterial == null) {
                continue;
            }
            adIds.add(bannerAdDetailModel.creativeMaterial.creativeId);
            metaModels.add(bannerAdDetailModel.creativeMaterial);
            loadSplashAd(bannerAdDetailModel.creativeMaterial, adTypePolicy, false);
        }
        if (adIds.size() < 1 || metaModels.size() < 1) {
            logSplash("request_ok model null");
        } else {
            ADThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (changeQuickRedirect != null) {
                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5619, new Class[0]);
                        if (patchProxyResult.isSupported) {
                            return;
                        }
                    }
                    saveAdIdShowCount(adIds);
                    saveLocalSplashAd(metaModels);
                }
            });
            logSplash("request_ok" + adIds);
        }
    }

    /**
     * Queues every file a creative needs, in this order: the logo (never MD5-checked), then for
     * files other than type 3 the linkage files, a video's first-frame image, and finally the main
     * material. A creative without a url is ignored entirely, its logo included.
     */
    public void loadSplashAd(MaterialMetaModel model, SplashAdTypePolicy policy, boolean timelyDown) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{model, policy, new Byte(timelyDown ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5546, new Class[]{MaterialMetaModel.class, SplashAdTypePolicy.class, Boolean.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        if (model == null || AdStringUtil.emptyOrNull(model.url)) {//请求结果没有开屏返回
            return;
        }
        if (adTypePolicy == null) {
            adTypePolicy = new SplashAdTypePolicy();
        }
        if (model.logo != null) {//logo异步下载
            // The logo is queued with size 0 and no MD5, so it adds nothing to downSize, but it
            // still counts towards downloadCount.
            postDown(true, model.type, model.logo.imageUrl, 0, null, model.creativeId, policy, false);
        }
        if (model.type == 3) {
            return;
        }
        checkLinkageDownModel(model);//拦截并下载linkage
        if (2 == model.type) {
            if (model.imageFirst != null && !AdStringUtil.emptyOrNull(model.imageFirst.imageUrl)) {
                postDown(false, model.type, model.imageFirst.imageUrl, model.imageFirst.imageSize, model.imageFirst.md5, model.creativeId, policy, timelyDown);
            }
        }
        postDown(false, model.type, model.url, model.size, model.md5, model.creativeId, policy, timelyDown);
    }

    /**
     * Queues one file unless its URL is empty or already downloaded. It applies the count and size
     * limits to non-blocking downloads, MD5-checks each non-logo file on success, and reports the
     * blocking material's result to the handler.
     */
    private void postDown(boolean isLogo, final int type, String imageUrl, double imageSize, String md5, final String creativeId, SplashAdTypePolicy policy, final boolean isTimelyDown) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Byte(isLogo ? (byte) 1 : (byte) 0), new Integer(type), imageUrl, new Double(imageSize), md5, creativeId, policy, new Byte(isTimelyDown ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5547, new Class[]{Boolean.TYPE, Integer.TYPE, String.class, Double.TYPE, String.class, String.class, SplashAdTypePolicy.class, Boolean.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        if (mHandler == null) {
            return;
        }
        if (!AdStringUtil.emptyOrNull(imageUrl) && !AdFileDownloader.getInstance().isDone(imageUrl)) {
            final Map ubtMap = getUbtMap();
            ubtMap.put("id", creativeId);
            ubtMap.put("materialUrl", imageUrl);
            ubtMap.put("materialType", (type - 1));
            ubtMap.put("displayType", 0);
            downSize += imageSize;
            downloadCount++;
            // Both counters grow before the check. For example, with getDownloadSize 2 the limit
            // is 2048, so a 900 file after 1200 already counted gives 2100 and is rejected; the
            // same happens to the sixth file when getDownloadCount is 5. Timely blocking downloads
            // bypass both limits.
            if ((downloadCount > (config.getDownloadCount()) || downSize > config.getDownloadSize() * 1024) && !isTimelyDown) {
                ubtMap.put("size", config.getDownloadSize());
                ubtMap.put("count", downloadCount);
                AdLogUtil.logUBTTrace(DOWN_MAX, ubtMap);
                logSplash("material size :" + config.getDownloadSize() + "count:" + downloadCount);
                return;
            }
            final long startTime = SystemClock.elapsedRealtime();
            final boolean isLogoDown = isLogo;
            final String imagePath = imageUrl;
            final String md5Data = md5;
            DownloadCallback callback = new DownloadCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onProgress(long total, long progress) {
                }

                /** Only the main material download in timely mode blocks the current launch. */
                private boolean blocksLaunch() {
                    // Compares the downloaded URL with the current model at callback time, so a
                    // video's first-frame image or a prefetch never decides the launch.
                    return isTimely && isTimelyDown && splashAdModel != null && imagePath.equals(splashAdModel.url);
                }

                @Override
                public void onSuccess(String filePath) {
                    if (changeQuickRedirect != null) {
                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 5620, new Class[]{String.class});
                        if (patchProxyResult.isSupported) {
                            return;
                        }
                    }
                    boolean used = false;
                    logSplash("download success url =" + imagePath + ";filepath = " + filePath);
                    long time = SystemClock.elapsedRealtime() - startTime;
                    // Logos skip the check. Their used value stays false, but they never post a
                    // message.
                    if (!isLogoDown) {//md5校验
                        File file = new File(filePath);
                        // A missing file leaves used false, so a blocking download then posts
                        // MSG_TIMELY_CHECK_FAILED.
                        if (file.exists()) {
                            used = verifyFileMd5(file, md5Data, creativeId, imagePath, type - 1);
                        }
                        // Only the main material download that blocks the current launch reports
                        // its MD5 result to the handler, which then shows the creative or ends the
                        // splash.
                        if (blocksLaunch()) {
                            downTimelyTime = time;
                            ubtMap.put("displayType", 1);
                            sendHandler(used ? MSG_TIMELY_CHECK_OK : MSG_TIMELY_CHECK_FAILED, 0);
                        }
                    }
                    ubtMap.put("time", time);
                    AdLogUtil.logUBTTrace(DOWN_OK_V2, ubtMap);
                }

                @Override
                public void onError(DownloadException exception) {
                    if (changeQuickRedirect != null) {
                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{exception}, this, changeQuickRedirect, false, 5621, new Class[]{DownloadException.class});
                        if (patchProxyResult.isSupported) {
                            return;
                        }
                    }
                    AdLogUtil.logUBTTrace(DOWN_FAILED_V2, ubtMap);
                    // In timely mode, only a failed main material download that blocks the
                    // current launch posts MSG_TIMELY_CHECK_FAILED; the handler ignores it once
                    // the run is over.
                    if (blocksLaunch()) {
                        sendHandler(MSG_TIMELY_CHECK_FAILED, 0);
                    }
                    logSplash("download failed url =" + imagePath + ";error" + exception.toString());
                }
            };
            // The URL is both the source and the cache key, which is why isDone and getFilePath
            // elsewhere look files up by the creative URL.
            DefaultDownloadConfig.Builder builder = new DefaultDownloadConfig.Builder()
                    .setUrl(imageUrl).setKey(imageUrl)
                    .setFileTypePolicy(policy).setCallback(callback);
            AdFileDownloader.getInstance().enqueue(builder.build());
        } else {
            logSplash("material exist" + imageUrl);
        }
    }

    /**
     * Builds the MD5 check trace; the false flag is passed on to AdUbtMapUtil unchanged.
     */
    private Map getMd5CheckUbtMap(String creativeId, String materialUrl, int type, int result, String reason) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{creativeId, materialUrl, new Integer(type), new Integer(result), reason}, this, changeQuickRedirect, false, 5592, new Class[]{String.class, String.class, Integer.TYPE, Integer.TYPE, String.class});
            if (patchProxyResult.isSupported) {
                return (Map) patchProxyResult.result;
            }
        }
        return AdUbtMapUtil.instance().getMd5CheckUbtMap(creativeId, materialUrl, type, result, reason, false);
    }

    /**
     * An empty or null URL never counts as downloaded, so such creatives are treated as not ready.
     */
    private boolean isDownloadComplete(String url) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5564, new Class[]{String.class});
            if (patchProxyResult.isSupported) {
                return ((Boolean) patchProxyResult.result).booleanValue();
            }
        }
        return !AdStringUtil.emptyOrNull(url) && AdFileDownloader.getInstance().isDone(url);
    }

    // 重置已展示广告的次数缓存
    public void resetShownCount(String today) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{today}, this, changeQuickRedirect, false, 5568, new Class[]{String.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        String data;
        if (isTimely) {
            AdLogUtil.logUBTTrace(SPLASH_CLEAR_COUNT, getUbtMap());
            cacheData(mSplashAdsV2ShowTime, "0");
            cacheData(mSplashAdsV2ShowDate, AdDateUtil.getCurrentDate());
            isCleanCount = true;
            return;
        }
        lastCache = data = getData(mSplashAdsShowTime);
        if (AdStringUtil.emptyOrNull(data)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(data);
            JSONObject cacheObject = new JSONObject();
            Iterator<String> it = object.keys();
            if (it == null) {
                return;
            }
            while (it.hasNext()) {
                String key = it.next();
                cacheObject.put(key, 0);
            }
            cacheData(mSplashAdsShowTime, cacheObject.toString());
            lastCache = getData(mSplashAdsShowTime);
            cacheData(mSplashAdsShowDate, today);
            isCleanCount = true;
            logSplash("clean count" + cacheObject.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Picks a cached creative to show. It rolls the counts over on a new day and skips creatives
     * that are hidden, undownloaded, outside their time window or at their showNum cap. It prefers
     * the fewest shows and breaks ties by the lower priority value. For example, A (1 show,
     * priority 2), B (0, 5) and C (0, 3) give C. Null means nothing is eligible.
     */
    public MaterialMetaModel getAdModel() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5561, new Class[0]);
            if (patchProxyResult.isSupported) {
                return (MaterialMetaModel) patchProxyResult.result;
            }
        }
        ArrayList<MaterialMetaModel> materialMetaModels = getLocalSplashAd();
        if (materialMetaModels == null || materialMetaModels.size() == 0) {
            logTraceNotShow("model list size is 0", SystemClock.elapsedRealtime() - requestStartTime);
            return null;
        }
        MaterialMetaModel metaModel = null;
        checkDate();//检测是否清空
        int minCount = -1;
        int priority = -1;
        for (MaterialMetaModel model : materialMetaModels) {
            if (model == null) {
                continue;
            }
            // After a reset in this instance, the counts are taken as 0 without reading lastCache.
            int count = isCleanCount ? 0 : getAdShowCount(model.creativeId);
            if (!model.isShow) {
                continue;//未展现的不展现
            }
            if (model.type != 3 && !isDownloadComplete(model.url)) {
                logGetModel(1, "material not download", model);
                continue;
            }
            if (!isEffectiveTime(model.expDates)) {
                logGetModel(2, "material time not available", model);
                continue;
            }
            if (model.showNum <= count) {
                logGetModel(3, "material count max", model);
                continue;
            }
            // A higher count is skipped. An equal count replaces the pick only when the priority
            // number is strictly lower, so the earlier creative wins a full tie.
            if (minCount != -1 && count >= minCount) {//寻找优先级
                if (count == minCount) {
                    if (model.priority < priority) {
                        priority = model.priority;
                        metaModel = model;
                    }
                }
                continue;
            }
            priority = model.priority;
            metaModel = model;
            minCount = count;
        }
        return metaModel;
    }

    /**
     * Writes to the debug log only; no event is sent for a skipped creative.
     */
    private void logGetModel(int type, String reason, MaterialMetaModel model) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(type), reason, model}, this, changeQuickRedirect, false, 5562, new Class[]{Integer.TYPE, String.class, MaterialMetaModel.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        Map map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("reason", reason);
        if (model != null) {
            map.put("materialUrl", model.url);
            map.put("id", model.creativeId);
            map.put("priority", String.valueOf(model.priority));
            map.put("time", model.expDateLog);
        }
        logSplash("getModel" + map);
    }

    /**
     * Must be set before bidding finishes, because the bidding callbacks read it when choosing
     * between ending the run and showing the fallback.
     */
    public void setIsOnlyThirdRequest(boolean isOnly) {
        isOnlyThirdRequest = isOnly;
    }

    /**
     * True when the current time lies within any one window, with both ends included. A null or
     * empty list gives false. Entries missing either end are skipped. A parse failure leaves
     * currentTime at -1, which is below any parsed start (or the default 0), so that entry is
     * skipped too.
     */
    public boolean isEffectiveTime(List<ExpDateModel> expDateModels) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{expDateModels}, this, changeQuickRedirect, false, 5571, new Class[]{List.class});
            if (patchProxyResult.isSupported) {
                return ((Boolean) patchProxyResult.result).booleanValue();
            }
        }
        if (expDateModels == null || expDateModels.size() == 0) {
            return false;
        }
        // The local formatter is not shared between threads; times are parsed in the device's
        // default time zone.
        @SuppressLint("SimpleDateFormat") final SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (ExpDateModel model : expDateModels) {
            if (model == null
                    || AdStringUtil.emptyOrNull(model.startTime)
                    || AdStringUtil.emptyOrNull(model.endTime)) {
                continue;
            }

            long currentTime = -1;
            long startTime = 0;
            long endTime = 0;
            try {
                startTime = dataFormat.parse(model.startTime.trim()).getTime();
                endTime = dataFormat.parse(model.endTime.trim()).getTime();
                currentTime = System.currentTimeMillis();
            } catch (Exception e) {
            }
            if (currentTime < startTime || currentTime > endTime) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the count from lastCache. A missing id, empty cache or bad JSON all give 0, so unknown
     * creatives are treated as never shown.
     */
    private int getAdShowCount(String creativeId) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{creativeId}, this, changeQuickRedirect, false, 5570, new Class[]{String.class});
            if (patchProxyResult.isSupported) {
                return ((Integer) patchProxyResult.result).intValue();
            }
        }
        try {
            if (AdStringUtil.emptyOrNull(lastCache)) return 0;
            JSONObject object = new JSONObject(lastCache);
            return object.optInt(creativeId);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Compares the stored date for the current mode with today. A missing or different date resets
     * that mode's counts. Any exception is swallowed, so the counts are left unchanged.
     */
    private void checkDate() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5569, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        try {
            String key = isTimely ? mSplashAdsV2ShowDate : mSplashAdsShowDate;
            String data = getData(key);
            String today = AdDateUtil.getCurrentDate();
            logSplash("lastDate" + data + "currentDate" + today);
            if (data == null || !data.equals(today)) {
                resetShownCount(today);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rewrites the count map so that it holds only the given ids, each keeping its old count or 0.
     * For example, {"a":2,"b":1} with ids [b, c] becomes {"b":1,"c":0}. lastCache itself is not
     * reloaded here.
     */
    private void saveAdIdShowCount(List<String> ids) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{ids}, this, changeQuickRedirect, false, 5567, new Class[]{List.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        if (ids == null || ids.size() == 0) {
            return;
        }
        try {
            JSONObject source = new JSONObject();
            JSONObject cache = new JSONObject();
            if (!AdStringUtil.emptyOrNull(lastCache)) {
                source = new JSONObject(lastCache);
            }
            //写入缓存，如果存在则使用原值
            for (String id : ids) {
                if (AdStringUtil.emptyOrNull(id)) {
                    continue;
                }
                int old = source.optInt(id);
                cache.put(id, old);
            }
            cacheData(mSplashAdsShowTime, cache.toString());
            logSplash("update count" + cache.toString());
        } catch (Exception e) {
        }
    }

    /**
     * A null list is stored as an empty list. Locking on this instance keeps this background write
     * from overlapping a read in getLocalSplashAd.
     */
    private void saveLocalSplashAd(ArrayList<MaterialMetaModel> adDetails) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{adDetails}, this, changeQuickRedirect, false, 5552, new Class[]{ArrayList.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        if (adDetails == null) {
            adDetails = new ArrayList<MaterialMetaModel>();
        }
        synchronized (this) {
            serialize(adDetails, SPLASH_AD_LOCAL);
        }
    }


    /**
     * Returns null when the file is missing or fails to read, which every caller treats as having
     * no cached creatives.
     */
    public ArrayList<MaterialMetaModel> getLocalSplashAd() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5558, new Class[0]);
            if (patchProxyResult.isSupported) {
                return (ArrayList) patchProxyResult.result;
            }
        }
        ArrayList<MaterialMetaModel> locals = null;
        try {
            synchronized (this) {
                locals = (ArrayList<MaterialMetaModel>) deSerialize(SPLASH_AD_LOCAL);
            }
        } catch (Exception e) {
        }
        return locals;
    }

    /**
     * Every timer and view step goes through here, so nothing new is queued once the run is over.
     */
    private void sendHandler(int msg, long delay) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(msg), new Long(delay)}, this, changeQuickRedirect, false, 5588, new Class[]{Integer.TYPE, Long.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        if (isOver) {
            return;
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(msg, delay);
        }
    }

    /**
     * Routes by material type. Type 2 needs a downloaded file that exists on disk and goes to the
     * video step. Types 1 and 3 go to addOtherImage. A null model or URL, a missing layout, or any
     * other type ends the run with -1.
     */
    private void showSplashAd() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5535, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        if (splashAdModel == null || splashAdModel.url == null || adSplashViewLayout == null) {
            logTraceNotShow("model null or materialUrl null", SystemClock.elapsedRealtime() - requestStartTime);
            callBack(true, -1, null, "model null or materialUrl null");
        } else if (splashAdModel.type == 2) {
            playVideoPath = AdFileDownloader.getInstance().getFilePath(splashAdModel.url);
            File file = new File(playVideoPath);
            if (AdFileDownloader.getInstance().isDone(splashAdModel.url) && file.exists()) {
                sendHandler(MSG_ADD_VIDEO_VIEW, 0);
            } else {
                logTraceNotShow("filepath null", SystemClock.elapsedRealtime() - requestStartTime);
                callBack(true, -1, null, "file path null");
            }
        } else if (splashAdModel.type == 1 || splashAdModel.type == 3) {
            sendHandler(MSG_ADD_OTHER_VIEW, 0);
        } else {
            logTraceNotShow("error materialType =" + splashAdModel.type, SystemClock.elapsedRealtime() - requestStartTime);
            callBack(true, -1, null, "error type");
        }
    }

    /**
     * Uses failType 0 for the general not-shown cases; timeouts pass their own type.
     */
    private void logTraceNotShow(String reason, long time) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{reason, new Long(time)}, this, changeQuickRedirect, false, 5536, new Class[]{String.class, Long.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        logTraceNotShow(0, reason, time);
    }

    /**
     * Adds the failure type and reason to the base trace map of the current creative.
     */
    private Map getNotShowUbtMap(int type, String reason) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(type), reason}, this, changeQuickRedirect, false, 5591, new Class[]{Integer.TYPE, String.class});
            if (patchProxyResult.isSupported) {
                return (Map) patchProxyResult.result;
            }
        }
        Map map = getUbtMap();
        map.put("failType", type);
        map.put("reason", reason);
        return map;
    }

    /**
     * Attaches all stage timings, so a not-shown event shows which stage used the time.
     */
    private void logTraceNotShow(int type, String reason, long time) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(type), reason, new Long(time)}, this, changeQuickRedirect, false, 5537, new Class[]{Integer.TYPE, String.class, Long.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        Map ubtMap = getNotShowUbtMap(type, reason);
        ubtMap.put("allTime", time);
        ubtMap.put("requestTime", requestTime);
        ubtMap.put("requestPreTime", requestPreTime);
        ubtMap.put("jsonTime", jsonTime);
        AdLogUtil.logUBTTrace(SPLASH_NOT_SHOW_V2, ubtMap);
        logSplash("not show " + ubtMap);
    }

    /**
     * Reads the timely daily show count. An empty value gives 0 and an unparsable value gives -1,
     * which compares below any non-negative maxCount.
     */
    private int getV2ShowTimes() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5543, new Class[0]);
            if (patchProxyResult.isSupported) {
                return ((Integer) patchProxyResult.result).intValue();
            }
        }
        String times = getData(mSplashAdsV2ShowTime);
        if (AdStringUtil.emptyOrNull(times)) {
            return 0;
        }
        try {
            return Integer.valueOf(times);
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Adds one show. Timely mode increments the global counter; non-timely mode increments this
     * creative's entry in the lastCache JSON and stores it back, together with today's date. Any
     * failure returns -1, which is logged as the show count.
     */
    private int addAdsShowTimes() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5542, new Class[0]);
            if (patchProxyResult.isSupported) {
                return ((Integer) patchProxyResult.result).intValue();
            }
        }
        try {
            if (isTimely) {
                int times = getV2ShowTimes() + 1;
                cacheData(mSplashAdsV2ShowTime, String.valueOf(times));
                cacheData(mSplashAdsV2ShowDate, AdDateUtil.getCurrentDate());
                logSplash(splashAdModel.creativeId + "hadShown total" + times);
                return times;
            }
            JSONObject object = new JSONObject(lastCache);
            int times = object.optInt(splashAdModel.creativeId) + 1;
            object.put(splashAdModel.creativeId, times);
            cacheData(mSplashAdsShowTime, object.toString());
            cacheData(mSplashAdsShowDate, AdDateUtil.getCurrentDate());
            logSplash("hadShown" + times + object.toString());
            return times;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Starts the display: it stamps the click timer, schedules the first countdown tick one second
     * out, adds the header and footer layers at once and records the show.
     */
    private void showAdJump() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5541, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        startTime = SystemClock.elapsedRealtime();
        sendHandler(MSG_COUNT_TIME, DELAY_TIME);
        sendHandler(MSG_ADD_VIEW, 0);
        logTraceShow(addAdsShowTimes());
    }

    /**
     * Setting isShowing here is what stops the 6 s default timeout from closing an ad already on
     * screen.
     */
    private void logTraceShow(int times) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(times)}, this, changeQuickRedirect, false, 5538, new Class[]{Integer.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        isShowing = true;
        ADMonitorManager.getInstance().trackingLink(splashAdModel, "splash", "show");
        Map ubtMap = getUbtMap();
        ubtMap.put("showTimes", times);
        ubtMap.put("displayType", isTimelyDownShow ? 1 : 0);
        ubtMap.put("allTime", SystemClock.elapsedRealtime() - requestStartTime);
        ubtMap.put("requestTime", requestTime);
        ubtMap.put("requestPreTime", requestPreTime);
        ubtMap.put("jsonTime", jsonTime);
        ubtMap.put("downTime", downTimelyTime);
        AdLogUtil.logUBTTrace(SPLASH_SHOW_V2, ubtMap);
        logSplash("show" + ubtMap);
    }

    /**
     * Drops the static linkage state for the next screen; it also clears the isLinkage flag on the
     * kept model.
     */
    public static void clearLink() {
        if (linkModel != null) {
            linkModel.isLinkage = false;
            linkModel = null;
        }
        linkBitmap = null;
        isJump = false;
    }

    /**
     * Needs a linkage creative, a captured bitmap and a run that was not skipped.
     */
    public static boolean isCanLinkage() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5593, new Class[0]);
            if (patchProxyResult.isSupported) {
                return ((Boolean) patchProxyResult.result).booleanValue();
            }
        }
        return isCanShowLinkBanner() && linkBitmap != null && !isJump;
    }

    /**
     * True while a kept model still has isLinkage set and linkage data attached.
     */
    public static boolean isCanShowLinkBanner() {
        return linkModel != null && linkModel.isLinkage && linkModel.linkage != null;
    }

    /**
     * 点击回传
     */
    @Override
    public void videoClickBack() {

    }

    /**
     * Stores the touch coordinates for the click URL. A deep-link launch is tried first; when it
     * handles the tap, only the click is logged, otherwise it falls back to a normal detail click.
     */
    @Override
    public void detailClickBack(int downX, int downY, int upX, int upY) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(downX), new Integer(downY), new Integer(upX), new Integer(upY)}, this, changeQuickRedirect, false, 5575, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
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
     * Only detail taps try the deep link. Plain image taps go straight to doClick, which also
     * checks that the creative is clickable.
     */
    @Override
    public void imageClickBack(int downX, int downY, int upX, int upY, boolean isDetail) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(downX), new Integer(downY), new Integer(upX), new Integer(upY), new Byte(isDetail ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5576, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
        if (isDetail && checkSchemeUrl(false)) {
            logClick(!AdStringUtil.emptyOrNull(splashAdModel.linkUrl), false);
            return;
        }
        doClick(false, isDetail);
    }

    /**
     * Ends the run through callShowBack(3), not callBack, and sets isOver before onDestroy so that
     * the video stops at once. The skip is logged even when the run was already over.
     */
    @Override
    public void skipClickBack(int downX, int downY, int upX, int upY) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(downX), new Integer(downY), new Integer(upX), new Integer(upY)}, this, changeQuickRedirect, false, 5574, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
        if (callBack != null && !isOver) {
            isOver = true;//用于检验停止视频播放
            // A linkage creative is kept for the next screen even when the ad is skipped, provided
            // the run allows linkage.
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
     * Sets the static isJump flag. On a click with a link on a clickable or detail area, it purges
     * every handler message, so the countdown and the timeouts cannot fire after the host
     * navigates.
     */
    private void logTraceClickAd(boolean hasLink, boolean isJump, boolean isDetail) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Byte(hasLink ? (byte) 1 : (byte) 0), new Byte(isJump ? (byte) 1 : (byte) 0), new Byte(isDetail ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5539, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        SDKSplashAdManager.isJump = isJump;
        if (hasLink && (isDetail || splashAdModel.clickabled) && mHandler != null) {
            mHandler.removeMessages(MSG_COUNT_TIME);
            mHandler.removeMessages(MSG_ADD_VIEW);
            mHandler.removeMessages(MSG_TEXT_VIEW);
            mHandler.removeCallbacksAndMessages(null);//点击以后关闭所有消息传递
        }
        logClick(hasLink, isDetail);
    }

    /**
     * Reports the seconds on screen, capped at MaxAdDisplayTime; for example, 7.4 s is reported as
     * 5. The touch points are copied onto the model for the monitor links. A skip, a detail click
     * with a link and a plain click with a link each log their own event; a click without a link
     * logs nothing.
     */
    private void logClick(boolean linkUrl, boolean isDetail) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Byte(linkUrl ? (byte) 1 : (byte) 0), new Byte(isDetail ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5540, new Class[]{Boolean.TYPE, Boolean.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        double time = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        time = time > MaxAdDisplayTime ? MaxAdDisplayTime : time;//避免是视频的数据
        Map ubtMap = getUbtMap();
        ubtMap.put("clickUrl", splashAdModel.linkUrl);
        ubtMap.put("clickabled", splashAdModel.clickabled ? 0 : -1);
        splashAdModel.downX = downX;
        splashAdModel.downY = downY;
        splashAdModel.upX = upX;
        splashAdModel.upY = upY;
        if (isJump) {
            //跳过，服务器上报
            logSplash("skip +id =" + splashAdModel.creativeId);
            AdLogUtil.logUBTTrace(SPLASH_SKIP, ubtMap);
            ADMonitorManager.getInstance().trackingLink(splashAdModel, "splash", "pass", time);
        } else if (isDetail && linkUrl) {
            logSplash("click_detail +id =" + splashAdModel.creativeId);
            AdLogUtil.logUBTTrace(SPLASH_DETAIL, ubtMap);
            ADMonitorManager.getInstance().trackingLink(splashAdModel, "splash", "detail", time);
        } else if (linkUrl) {
            logSplash("click+id =" + splashAdModel.creativeId);
            AdLogUtil.logUBTTrace(SPLASH_CLICK, ubtMap);
            ADMonitorManager.getInstance().trackingLink(splashAdModel, "splash", "background", time);
        }
    }

    @Override
    public void onVideoPrepared() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5581, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        // The countdown for video starts only from this message, so loading time is not taken from
        // the display time.
        sendHandler(MSG_VIDEO_PREPARED, 0);
    }

    @Override
    public void onThirdSdkSkip() {

    }

    @Override
    public void onVideoComplete() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5582, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        AdLogUtil.d("SDKSplashAdManager", "onVideoComplete");
    }

    @Override
    public void onVideoError() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5583, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        // Ends the run with -1, whether or not the video had already been returned to the host.
        logTraceNotShow("video error", SystemClock.elapsedRealtime() - requestStartTime);
        callBack(true, -1, null, "video error");
    }

    /**
     * Releases the run: it stops the video, drops the callback and context, dismisses an open
     * deep-link dialog and deletes files queued for removal. The static linkage state is kept only
     * when a linkage creative was saved. The native third-party ad is destroyed.
     */
    @Override
    public void onDestroy() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5584, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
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
        //删除将要删除的文件
        AdFileUtil.deleteOverFile();
        // Linkage state is cleared only when no creative was kept, so a saved linkModel survives
        // for the next screen.
        if (linkModel == null) {//保存linkmodel
            clearLink();
        }
        if (jadNativeAd != null) {
            jadNativeAd.destroy();
            jadNativeAd = null;
        }
    }

    /**
     * Returns the result of AdFileUtil.serialize for the given file.
     */
    private boolean serialize(Serializable object, String fileName) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{object, fileName}, this, changeQuickRedirect, false, 5559, new Class[]{Serializable.class, String.class});
            if (patchProxyResult.isSupported) {
                return ((Boolean) patchProxyResult.result).booleanValue();
            }
        }
        return AdFileUtil.serialize(object, fileName);
    }

    private Serializable deSerialize(String fileName) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{fileName}, this, changeQuickRedirect, false, 5560, new Class[]{String.class});
            if (patchProxyResult.isSupported) {
                return (Serializable) patchProxyResult.result;
            }
        }
        return AdFileUtil.deSerialize(fileName);
    }

    /**
     * Counterpart of cacheData; an absent key gives whatever AdCacheDataUtils returns for it,
     * which callers treat as empty.
     */
    private String getData(String key) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 5573, new Class[]{String.class});
            if (patchProxyResult.isSupported) {
                return (String) patchProxyResult.result;
            }
        }
        return AdCacheDataUtils.getAdData(key);
    }

    /**
     * The time entry is SystemClock.elapsedRealtime, so it only orders events within one boot and
     * is not wall-clock time.
     */
    private HashMap getUBTSchemeMap() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5580, new Class[0]);
            if (patchProxyResult.isSupported) {
                return (HashMap) patchProxyResult.result;
            }
        }
        HashMap map = new HashMap<>();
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

    /**
     * Returns whether AdAwakeUtil took over the tap for the deep link. The listener keeps any
     * dialog it shows so that onDestroy can dismiss it. Confirm or direct launch goes to
     * doSplashAwake; cancel logs and falls back to a normal click with the same detail flag.
     */
    private boolean checkSchemeUrl(final boolean isDetail) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Byte(isDetail ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5578, new Class[]{Boolean.TYPE});
            if (patchProxyResult.isSupported) {
                return ((Boolean) patchProxyResult.result).booleanValue();
            }
        }
        return AdAwakeUtil.getInstance().isAwakeSuccess(splashAdModel, adSplashViewLayout.getContext(), "splash", new AdAwakeUtil.AwakeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onShowDialog(AdAlertDialog adAlertDialog2) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{adAlertDialog2}, this, changeQuickRedirect, false, 5628, new Class[]{AdAlertDialog.class});
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                }
                adAlertDialog = adAlertDialog2;
            }

            @Override
            public void onClick() {
                if (changeQuickRedirect != null) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5625, new Class[0]);
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                }
                doSplashAwake();
            }

            @Override
            public void onCancel() {
                if (changeQuickRedirect != null) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5627, new Class[0]);
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                }
                AdLogUtil.logUBTProTrace("mkt_adsdk_awakecanceled", getUBTSchemeMap());
                doClick(isDetail, false);
            }

            @Override
            public void doAwake() {
                if (changeQuickRedirect != null) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5626, new Class[0]);
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                }
                doSplashAwake();
            }
        });
    }

    /**
     * Ends the run with callShowBack(2) and the filtered link URL. This needs a callback, a link
     * or a third-party ad, an open run, and a detail tap, a clickable creative or an image-detail
     * tap. The click is logged whether or not the run ended.
     */
    private void doClick(boolean isDetail, boolean isImageDetail) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Byte(isDetail ? (byte) 1 : (byte) 0), new Byte(isImageDetail ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5577, new Class[]{Boolean.TYPE, Boolean.TYPE});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        boolean hasLink = !AdStringUtil.emptyOrNull(splashAdModel.linkUrl);
        boolean isThirdSdk = thirdSdkModel != null && thirdSdkModel.thirdAdType != 0;
        if (callBack != null && (hasLink || isThirdSdk) && !isOver && (isDetail || splashAdModel.clickabled || isImageDetail)) {
            isOver = true;
            splashAdModel.isSlide = true;
            adSplashViewLayout.stopAdVideo();
            callBack.callShowBack(2, ADMonitorManager.getInstance().filterLinkUrl(splashAdModel.linkUrl, downX, downY, upX, upY), null);
            onDestroy();
        }
        logTraceClickAd(hasLink, false, isDetail);
    }

    /**
     * Handles the deep link. When the config allows it, the deep link is opened here and its
     * result tracked. Otherwise the tracking URLs and trace map are stored in the static fields
     * for the host to report. In both cases the video stops and the run ends with callShowBack(8).
     */
    private void doSplashAwake() {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5579, new Class[0]);
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        AdLogUtil.d(TAG, "isNotRealAwake" + splashAdModel.isNotRealAwake);
        if (!splashAdModel.isNotRealAwake) {
            AdAwakeUtil.getInstance().trackMonitor(splashAdModel, splashAdModel.awakenStart, "splash", "awakenStart", splashAdModel.trackingId, "");
        }
        AdLogUtil.logUBTProTrace("mkt_adsdk_awakestart", getUBTSchemeMap());
        if (config != null && config.isCanJumpScheme()) {
            boolean result = AdDeviceInfoUtil.jumpScheme(adSplashViewLayout.getContext(), splashAdModel.deepLinkUrl);
            if (!splashAdModel.isNotRealAwake) {
                AdAwakeUtil.getInstance().trackMonitor(splashAdModel, result ? splashAdModel.awakenSuccess : splashAdModel.awakenStart,
                        "splash", result ? "awakenSuccess" : "awakenFailure", splashAdModel.trackingId, "");
            }
            AdLogUtil.logUBTProTrace(result ? "mkt_adsdk_awakesuccess" : "mkt_adsdk_awakefailed", getUBTSchemeMap());
        } else {//记录专用曝光
            schemeSuccessUrls = splashAdModel.awakenSuccess;
            schemeFailedUrls = splashAdModel.awakenFailure;
            trackingId = splashAdModel.trackingId;
            isNotRealAwa = splashAdModel.isNotRealAwake;
            schemeUbtMap = getUBTSchemeMap();
        }
        adSplashViewLayout.stopAdVideo();//直接停止
        if (callBack != null) {
            isOver = true;
            callBack.callShowBack(8, splashAdModel.linkUrl, splashAdModel.deepLinkUrl);
            onDestroy();
        }
    }

    /**
     * Checks the downloaded file against the server MD5. An empty expected value is accepted
     * (result 1). A mismatch, or a hash that could not be computed, deletes the file and clears
     * the downloader entry (result 3). A match is accepted (result 0).
     */
    private boolean verifyFileMd5(File file, String md5, String adId, String imageUrl, int displayType) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{file, md5, adId, imageUrl, new Integer(displayType)}, this, changeQuickRedirect, false, 5565, new Class[]{File.class, String.class, String.class, String.class, Integer.TYPE});
            if (patchProxyResult.isSupported) {
                return ((Boolean) patchProxyResult.result).booleanValue();
            }
        }
        if (file == null) {
            return false;
        }
        String md5Data = "";
        try {
            md5Data = AdFileUtil.getHashMd5(file);
        } catch (Exception e) {
        }
        // With no expected value on record, the file is accepted even when hashing failed.
        if (AdStringUtil.emptyOrNull(md5)) {
            logMd5("empty" + adId);
            AdLogUtil.logUBTTrace(DOWN_CHECK_V2, getMd5CheckUbtMap(adId, imageUrl, displayType, 1, "empty"));
            return true;
        } else if (AdStringUtil.emptyOrNull(md5Data) || !md5Data.equalsIgnoreCase(md5)) {
            //md5不同，删除数据及下载异常
            file.delete();
            AdFileDownloader.getInstance().clearCall(imageUrl);//必须清空掉，否则会不下载
            logMaterialDelete("md5 different CMD5=" + md5Data + ";SMD5" + md5);
            Map map = getMd5CheckUbtMap(adId, imageUrl, displayType, 3, "failed");
            map.put("severMD5", md5);
            map.put("clientMD5", md5Data);
            AdLogUtil.logUBTTrace(DOWN_CHECK_V2, map);
            return false;
        } else {
            logMd5("success" + adId);
            AdLogUtil.logUBTTrace(DOWN_CHECK_V2, getMd5CheckUbtMap(adId, imageUrl, displayType, 0, "success"));
            return true;
        }
    }

    private void logMaterialDelete(String reason) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{reason}, this, changeQuickRedirect, false, 5563, new Class[]{String.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        logSplash("materialDelete:" + reason);
    }

    private void logMd5(String reason) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{reason}, this, changeQuickRedirect, false, 5566, new Class[]{String.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        logSplash("md5 check" + reason);
    }

    /**
     * The prefix tells timely logs from non-timely logs; it goes only to the debug log.
     */
    private void logSplash(String reason) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{reason}, this, changeQuickRedirect, false, 5585, new Class[]{String.class});
            if (patchProxyResult.isSupported) {
                return;
            }
        }
        AdLogUtil.d(TAG, (isTimely ? "splash SDK" : "splashOld SDK") + reason);
    }

    /**
     * Cache keys for the per-creative count map and its date (non-timely), and for the global
     * counter and its date (timely).
     */
    public static String mSplashAdsShowTime = "splashSdkAdsShowTime";
    public static String mSplashAdsShowDate = "splashSdkAdsShowDate";
    public static String mSplashAdsV2ShowTime = "splashSdkAdsV2ShowTime";
    public static String mSplashAdsV2ShowDate = "splashSdkAdsV2ShowDate";
    private SDKDataFromServer sdkDataFromServer;
    /**
     * Set by requestSuccess; doTimelySplashAds and getTimelyModel both work on this same object.
     */
    private ResponseAdDataModel adDataModel;
    private SDKDoResultServer sdkDoResultServer;
    private TripAdSdkSplashConfig config;
    /**
     * Null unless the constructor was given false; the cached-list read and write both use it as
     * the file name.
     */
    private String SPLASH_AD_LOCAL;

    private AdAlertDialog adAlertDialog;
    private Handler mHandler;
    private SplashCallBack callBack;
    private boolean isDestroyed;
    private long requestTime;

    private MaterialMetaModel splashAdModel;
    /**
     * Null unless a third-party bid won. All third-party decisions test it together with
     * thirdAdType != 0.
     */
    private UnionMaterialMetaModel thirdSdkModel;
    private JadNativeAd jadNativeAd;
    /**
     * Maximum wait in ms for third-party bids before the fallback creative continues the flow.
     */
    private final int thirdSdkDefaultTime = 3000;
    private boolean isCanLink;//支持背景跳转
    /**
     * Static, so a linkage creative kept at the end of this run is still readable after onDestroy.
     */
    public static MaterialMetaModel linkModel;
    public static Bitmap linkBitmap;//连续跳转bitmap
    /**
     * Guards the single continuation of a bidding round against both the timer and the final
     * callback.
     */
    private boolean isfinish = false;
    //记录曝光使用
    public static List<String> schemeSuccessUrls;
    /**
     * Filled by doSplashAwake only when the config does not allow jumping to the scheme here, so
     * the host can report the launch result itself.
     */
    public static List<String> schemeFailedUrls;
    public static String trackingId;
    public static boolean isNotRealAwa;
    public static HashMap<String, Object> schemeUbtMap;
    /**
     * Time from setPreSplashListener until the preload answered; it stays 0 when no preload
     * answered.
     */
    private long requestPreTime;
    /**
     * Milliseconds spent parsing the response, included in the show and not-shown traces.
     */
    private long jsonTime;
    private boolean isCleanCount;//是否清理过次数
}
