/*
 * Detects when a page has finished rendering and reports how long it took as a metric. init reads
 * two remote config categories into this object, Watch and CTUIWatchUtil, then registers activity
 * lifecycle callbacks that route create, resume, stop and destroy into the onHost methods. Those
 * methods look up or create a WatchEntry in Watch, keyed by the activity's hashCode, and start or
 * end watching it. When Watch finishes a check it calls the wrapper built by doLog, which turns
 * the entry into a string map, drops short failures, ignored H5 pages and background cases, and
 * tracks repeated CRN first-page failures. The map then goes to a LogRenderSender, which sends at
 * once on failure or after 2 s on success, adds memory, page ids and failure codes, waits for
 * Watch's screenshot analysis and logs o_page_render_check.
 */
package com.ctrip.apm.uiwatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.malfunctioncenter.CTMalfunctionCenter;
import ctrip.business.performance.CTAbnormalUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.PerformanceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面渲染完成检测入口
 */
public class CTUIWatch {
    /**
     * Extra listeners that notifyRenderCheck calls after each report. The copy-on-write list lets
     * a listener be added or removed while the list is being iterated without an exception.
     */
    private List<WatchCallback> outWatchCallbacks = new CopyOnWriteArrayList<>();

    private CTUIWatchConfig watchConfig;
    /**
     * Created on the first getInstance call and shared by every caller, including the static
     * nested classes below.
     */
    private static CTUIWatch ctuiWatch;

    /**
     * Master switch checked by enable and startWatch. It starts true, but every
     * PageContentLoadCheck config that arrives overwrites it from "enable", which defaults to
     * "false", so a config without that key turns watching off.
     */
    private boolean watchOpen = true;
    /**
     * Package-private so CTUIWatchStartWatchTask can read it; passed to every Watch.startWatch and
     * showRefreshLayout call.
     */
    boolean useContentPlan = true;
    boolean useJSContent = true;

    /**
     * Read by LogRenderSender at send time: only when this is true and the entry's delay flag is
     * set is targetPageRef taken again from the entry.
     */
    private boolean traceTargetPageRef = true;
    /**
     * When null, reports carry no networkStatusInfo, and a failed check's pageRenderFailCode falls
     * back to the business error code.
     */
    private CTUIWatchLogInfoProvider mCTUIWatchLogInfoProvider;

    /**
     * Set once in init; when true, every failed report is also written out through
     * CTUIWatchUtil.writeRenderErrorLog.
     */
    private boolean mIsAutoTest = false;

    public static CTUIWatch getInstance() {
        if (ctuiWatch == null) {
            ctuiWatch = new CTUIWatch();
        }
        return ctuiWatch;
    }

    /**
     * Returns null for a null activity; otherwise whatever Watch holds under the activity's
     * hashCode, which may also be null before the first create.
     */
    public WatchEntry getWatchEntry(Activity activity) {
        if (activity == null) {
            return null;
        }
        return Watch.getInstance().getCurrentEntry(activity.hashCode());
    }

    /**
     * The three sets below are replaced wholesale by the PageContentLoadCheck callback with clear
     * then addAll, so a reader running between those two calls sees an empty set.
     */
    private final CopyOnWriteArraySet<String> mTextWordBlackList = new CopyOnWriteArraySet<String>();
    /**
     * Compared case-insensitively against an H5 entry's formatUrl by ignoreH5TTiUrl; a match means
     * the report is dropped.
     */
    private final CopyOnWriteArraySet<String> mH5IgnoreUrlList = new CopyOnWriteArraySet<String>();
    /**
     * Compared case-insensitively against an H5 entry's page id by ignoreH5TTiPageCode.
     */
    private final CopyOnWriteArraySet<String> mH5IgnorePageIdList = new CopyOnWriteArraySet<String>();
    public CopyOnWriteArraySet<String> getTextWordBlackList() {
        return mTextWordBlackList;
    }

    /**
     * Used only when the remote textWordBlackList is missing or empty, so remote config can
     * replace these words but cannot leave the list empty.
     */
    private final List<String> defaultTextWordBlackList = Arrays.asList("加载", "loading", "重试", "再试", "查询未成功");

    @SuppressLint("NewApi")
    public void init(Application application, final CTUIWatchConfig watchConfig, final WatchCallback watchCallback) {
        // App launch is recorded first; LogRenderSender later reads a launch flag for each entry
        // through UIWatchAppLaunchManager.
        UIWatchAppLaunchManager.appLaunch();
        this.watchConfig = watchConfig;

        // Runs whenever the PageContentLoadCheck category is available; a null model or null JSON
        // leaves every current setting unchanged.
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("PageContentLoadCheck", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel model) {
                if (model != null) {
                    JSONObject json = model.configJSON();
                    if (json != null) {
                        // The flags are read as strings and parsed with Boolean.valueOf, so only
                        // "true" in any letter case turns one on; for example "yes" or "1" gives
                        // false.
                        String enable = json.optString("enable", "false");
                        String contentEnable = json.optString("useContent", "true");
                        String useJSContent  =  json.optString("useJSContent", "true");
                        // Missing length keys fall back to Watch's own defaults rather than to
                        // zero.
                        int minValidTextLength = json.optInt("minValidTextLength", Watch.DEFAULT_MIN_VALID_TEXT_LENGTH);
                        int validTextLength = json.optInt("validTextLength", Watch.DEFAULT_VALID_TEXT_LENGTH);

                        watchOpen = Boolean.valueOf(enable);
                        useContentPlan = Boolean.valueOf(contentEnable);
                        CTUIWatch.this.useJSContent = Boolean.valueOf(useJSContent);
                        // Each list is built into a temporary set first, so the shared sets are
                        // only touched once all values are parsed; duplicates in the JSON collapse
                        // into one entry.
                        JSONArray blackList = json.optJSONArray("blackList");
                        Set<String> mTempTTiBlackList = new HashSet<>();
                        if (blackList != null) {
                            for (int i = 0; i < blackList.length(); i++) {
                                mTempTTiBlackList.add(blackList.optString(i));
                            }
                        }
                        JSONArray textWordBlackList = json.optJSONArray("textWordBlackList");
                        Set<String> mTempTTiTextWordBlackList = new HashSet<>();
                        if (textWordBlackList != null) {
                            for (int i = 0; i < textWordBlackList.length(); i++) {
                                mTempTTiTextWordBlackList.add(textWordBlackList.optString(i));
                            }
                        }
                        // An absent or empty textWordBlackList falls back to
                        // defaultTextWordBlackList.
                        if (mTempTTiTextWordBlackList.isEmpty()) {
                            mTempTTiTextWordBlackList.addAll(defaultTextWordBlackList);
                        }


                        JSONArray h5IgnoreUrlArray = json.optJSONArray("h5IgnoreUrlList");
                        Set<String> h5IgnoreUrlSet = new HashSet<>();
                        if (h5IgnoreUrlArray != null) {
                            for (int i = 0; i < h5IgnoreUrlArray.length(); i++) {
                                h5IgnoreUrlSet.add(h5IgnoreUrlArray.optString(i));
                            }
                        }
                        mH5IgnoreUrlList.clear();
                        mH5IgnoreUrlList.addAll(h5IgnoreUrlSet);

                        JSONArray h5IgnoreIdArray = json.optJSONArray("h5IgnorePageCodeList");
                        Set<String> h5IgnoreIdSet = new HashSet<>();
                        if (h5IgnoreIdArray != null) {
                            for (int i = 0; i < h5IgnoreIdArray.length(); i++) {
                                h5IgnoreIdSet.add(h5IgnoreIdArray.optString(i));
                            }
                        }
                        mH5IgnorePageIdList.clear();
                        mH5IgnorePageIdList.addAll(h5IgnoreIdSet);

                        // Both this callback and init hand a black list to Watch.setBlackList.
                        Watch.getInstance().setBlackList(mTempTTiBlackList);
                        mTextWordBlackList.clear();
                        mTextWordBlackList.addAll(mTempTTiTextWordBlackList);
                        // The same word list is kept here for getTextWordBlackList and also pushed
                        // into Watch.
                        Watch.getInstance().setTextWordBlackList(mTempTTiTextWordBlackList);
                        Watch.getInstance().setValidTextLength(validTextLength);
                        Watch.getInstance().setMinValidTextLength(minValidTextLength);
                    }
                }
            }
        }, true);


        // Screenshot and pixel-check settings. Missing keys become false or 0 through optBoolean,
        // optLong and optInt, except traceTargetPageRef and nativePixelReCheck, which default to
        // true, and the two pixel counts, which default to 3.
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("ttiRenderCheckConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(@Nullable CtripMobileConfigManager.CtripMobileConfigModel configModel) {
                if (configModel != null) {
                    JSONObject jsonObject = configModel.configJSON();
                    if (jsonObject != null) {
                        boolean screenShotOpen = jsonObject.optBoolean("screenShotOpen");
                        boolean showRefreshWidget = jsonObject.optBoolean("showRefreshWidget");
                        long successScreenShotThreshold = jsonObject.optLong("successScreenShotThreshold");
                        int lowerSuccessShotPercent = jsonObject.optInt("lowerSuccessShotPercent");
                        int higherSuccessShotPercent = jsonObject.optInt("higherSuccessShotPercent");
                        int ignoreOnlyPicInH5ShotPercent = jsonObject.optInt("ignoreOnlyPicInH5ShotPercent");
                        // Read with optString and parseBoolean, so both a JSON boolean true and
                        // the string "true" enable it.
                        traceTargetPageRef = Boolean.parseBoolean(jsonObject.optString("traceTargetPageRef", "true"));
                        boolean nativePixelReCheck = jsonObject.optBoolean("nativePixelReCheck", true);
                        boolean newPixelCheckPlan = jsonObject.optBoolean("newPixelCheckPlan", false);
                        // These two are static fields on CTUIWatchUtil, so the values apply
                        // process-wide.
                        CTUIWatchUtil.nativeCheckMinPix = jsonObject.optInt("nativeCheckMinPix", 3);
                        CTUIWatchUtil.nativeCheckDetectPix = jsonObject.optInt("nativeCheckDetectPix", 3);

                        Watch.getInstance().setScreenShotOpen(screenShotOpen);
                        Watch.getInstance().setNativePixelReCheck(nativePixelReCheck);
                        Watch.getInstance().setNewPixelCheckPlan(newPixelCheckPlan);
                        Watch.getInstance().setShowRefreshWidget(showRefreshWidget);
                        Watch.getInstance().setSuccessScreenShotThreshold(successScreenShotThreshold);
                        Watch.getInstance().setLowerSuccessShotPercent(lowerSuccessShotPercent);
                        Watch.getInstance().setHigherSuccessShotPercent(higherSuccessShotPercent);
                        Watch.getInstance().setIgnoreOnlyPicInH5ShotPercent(ignoreOnlyPicInH5ShotPercent);
                    }
                }
            }
        }, true);

        // The local settings are applied right away, while the two config callbacks above run
        // whenever their data is ready.
        Watch.DEBUG = watchConfig.DEBUG;
        if (watchConfig.watchBlackList != null) {
            Watch.getInstance().setBlackList(watchConfig.watchBlackList);
        }
        // Watch's static class sets are replaced by references to the config's own sets, so later
        // changes to those sets are seen by Watch.
        Watch.crnBaseClassSet = watchConfig.crnBaseClassSet;
        Watch.h5BaseClassSet = watchConfig.h5BaseClassSet;
        Watch.flutterBaseClassSet = watchConfig.flutterBaseClassSet;
        // Read once here, not per report.
        mIsAutoTest = CTUIWatchUtil.isAutoTest();
        // The wrapper from doLog is what Watch calls, so reporting happens even when watchCallback
        // is null.
        Watch.getInstance().setWatchCallback(doLog(watchCallback));
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Holds only one "startTime" for the whole app, so a second activity created before
            // the first resumes overwrites it, and the resume metric then measures from the later
            // create.
            Map<String, Object> loadExtData = new HashMap<>();

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Recorded for every activity, including ones that skip UI watching, so
                // o_native_load_success is still reported for them.
                loadExtData.put("startTime", System.currentTimeMillis());
                if (!needToSkipUIWatch(activity)) {
                    onHostCreated(activity, activity, activity.getClass().getName(), false, true);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(final Activity activity) {
                // Skipping activities get no watch update, but the load metric below still runs.
                if (!needToSkipUIWatch(activity)) {
                    onHostResume(activity, activity, activity.getClass().getName());
                }
                // Reports seconds from the last create to this resume on a background thread; for
                // example, created at 1000 ms and resumed at 1850 ms gives 0.85.
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadExtData != null && loadExtData.containsKey("startTime")) {
                                long startTime = (long) loadExtData.get("startTime");
                                long nowTime = System.currentTimeMillis();
                                double loadTime = (nowTime - startTime) / 1000D;
                                // A zero duration is not reported.
                                if (loadTime > 0) {
                                    Map<String, String> data = new HashMap<>();
                                    data.put("className", activity == null ? "" : activity.getClass().getName());
                                    data.put("thransactionID", PerformanceUtil.thransactionID);
                                    UBTLogUtil.logMetric("o_native_load_success", loadTime, data);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onActivityPaused(Activity activity) {


            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Clearing startTime on stop means a later resume without a new create reports
                // nothing.
                removeStartTime();
                if (!needToSkipUIWatch(activity)) {
                    onHostStop(activity, activity, activity.getClass().getName());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeStartTime();
                if (!needToSkipUIWatch(activity)) {
                    onHostDestory(activity, activity, activity.getClass().getName());
                }
            }

            private void removeStartTime() {
                try {
                    if (loadExtData != null && loadExtData.containsKey("startTime")) {
                        loadExtData.remove("startTime");
                    }
                } catch (Exception e) {

                }

            }

            // An activity opts out of all watch handling by implementing CTUIWatchSkipInterface
            // and returning true.
            private boolean needToSkipUIWatch(Activity activity) {
                if (activity instanceof CTUIWatchSkipInterface) {
                    return ((CTUIWatchSkipInterface) activity).needToSkipUIWatch();
                }
                return false;
            }
        });

    }

    public boolean isWatchOpen() {
        return watchOpen;
    }

    /**
     * Passed through startWatch to Watch.startWatch.
     */
    public interface StartWatchCallback {
        void startWatch();
    }

    /**
     * Expects Watch to already hold an entry for the activity, since the result of getCurrentEntry
     * is used without a check.
     */
    public void setH5Options(Activity activity, JSONObject h5Options) {
        if (activity == null) {
            return;
        }
        Watch.getInstance().getCurrentEntry(activity.hashCode()).setH5Options(h5Options);
    }

    /**
     * A null input becomes "null" through String.valueOf and then "", as do "0", "0.0" and "0.00"
     * after trimming; any other value is returned untrimmed.
     */
    private static String format(String originString) {
        String originValue = String.valueOf(originString);
        switch (originValue.trim()) {
            case "0":
            case "0.0":
            case "0.00":
            case "null":
                return "";
            default:
                return originValue;
        }
    }

    /**
     * Zero and negative counts become "", so a count of 0 is reported as an empty string rather
     * than "0".
     */
    private static String format(int value) {
        if (value <= 0) {
            return "";
        }
        return format("" + value);
    }

    /**
     * Whole numbers lose their decimal part and non-positive values become ""; for example 3.0
     * gives "3", 2.5 gives "2.5" and 0 gives "".
     */
    private static String format(double value) {
        if (value <= 0) {
            return "";
        }
        int intValue = (int) value;
        if (intValue == value) {
            return format("" + intValue);
        }
        return format("" + value);
    }

    /**
     * True only when the host implements CTUIWatchCustomInterface and returns false from
     * enableAutoUIWatch; a null host gives false.
     */
    boolean disableAutoUIWatch(Object watchInfoHost) {
        return watchInfoHost != null && watchInfoHost instanceof CTUIWatchCustomInterface
                && !((CTUIWatchCustomInterface) watchInfoHost).enableAutoUIWatch();
    }

    /**
     * Wraps the caller's callback: the outer callback runs first with its exceptions swallowed,
     * then the entry is turned into report data and queued in a LogRenderSender.
     */
    public WatchCallback doLog(final WatchCallback outCallback) {
        return new WatchCallback() {
            @Override
            public void callback(WatchEntry watchEntry) {
                try {
                    if (outCallback != null) {
                        outCallback.callback(watchEntry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, String> data = new HashMap<>();
                // Seconds from start to finish plus the offset; for example start 1000, finish
                // 4500 and offset 0 give 3.5. A negative result ends here with no report, after
                // the outer callback has already run.
                double total = (watchEntry.getFinishTime() - watchEntry.getStartTime() + watchEntry.getTimeOffset()) / 1000D;
                if (total < 0) {
                    return;
                }
                // Capped at 10 s; format drops zero or negative values, so an entry resumed before
                // it started gets no resumedTime.
                double resumedTime = (watchEntry.getResumedTime() - watchEntry.getStartTime() + watchEntry.getTimeOffset()) / 1000D;
                if (resumedTime > 10) {
                    resumedTime = 10;
                }
                if (!TextUtils.isEmpty(format(resumedTime))) {
                    data.put("resumedTime", format(resumedTime));
                }
                // Ignored entries stop here, after the outer callback and before anything is
                // reported.
                if (watchEntry.isIgnoredWatcher()) {
                    return;
                }

                // Capped at 15 s, both in the data and in the time the metric is logged with.
                if (total > 15) {
                    total = 15;
                }

                if (!TextUtils.isEmpty(format(total))) {
                    data.put("totalTime", format(total));
                }

                // -1 marks a draw time that was never recorded; startWatch resets both draw times
                // to -1.
                double drawTime = -1;
                if (watchEntry.getDrawTime() != -1) {
                    drawTime = (watchEntry.getDrawTime() - watchEntry.getStartTime() + watchEntry.getTimeOffset()) / 1000D;
                }
                if (drawTime != -1) {
                    data.put("drawTime", format(drawTime));
                }

                double postDrawTime = -1;
                if (watchEntry.getPostAndDrawTime() != -1) {
                    postDrawTime = (watchEntry.getPostAndDrawTime() - watchEntry.getStartTime() + watchEntry.getTimeOffset()) / 1000D;
                }
                if (postDrawTime != -1) {
                    data.put("postDrawTime", format(postDrawTime));
                }

                data.put("textViewCount", format(watchEntry.getTextViewsCount()));
                data.put("directViewCount", format(watchEntry.getDirectViewsCount()));

                // Merged after the computed values, so an ext param with the same key, such as
                // totalTime, replaces the computed one.
                try {
                    if (watchEntry.getExtParams() != null) {
                        data.putAll(watchEntry.getExtParams());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String className = watchEntry.getClassName();
                if (!TextUtils.isEmpty(className)) {
                    data.put("className", className);
                }

                if (!TextUtils.isEmpty(watchEntry.getPageName())) {
                    data.put("pageName", watchEntry.getPageName());
                }

                String url = watchEntry.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    data.put("url", StringUtil.formatUrlStr(url));
                }

                String formatUrl = watchEntry.getFormatUrl();
                if (!TextUtils.isEmpty(formatUrl)) {
                    // A formatUrl is given a leading slash unless it already starts with "/" or
                    // "http"; for example "hotel/list" becomes "/hotel/list".
                    if (!formatUrl.startsWith("/") && !formatUrl.startsWith("http")) {
                        formatUrl = "/" + formatUrl;
                    }

                    data.put("formatUrl", formatUrl);
                }
                String errorString = watchEntry.getErrorType();
                String pageType = watchEntry.getPageType();

                if (!TextUtils.isEmpty(errorString)) {
                    // The view tree record is attached only on error, and is cleared on every pass
                    // so a later report cannot carry an older record.
                    String viewTreeRecord = watchEntry.getViewTreeRecord();
                    data.put("viewTreeRecord", viewTreeRecord);
                }
                watchEntry.setViewTreeRecord("");

                // 离开页面或未成功且耗时小于2s 不打点
                if (("user-leave-page".equalsIgnoreCase(errorString) || !watchEntry.isSuccess()) && total < 2) {
                    // Leave-page errors and failures shorter than 2 s send nothing; for example a
                    // failure at 1.5 s is dropped while one at 2.0 s is reported. The total
                    // compared here is already capped at 15.
                    return;
                }
                // Both H5 ignore checks run only after the short-failure filter, and either match
                // drops the whole report.
                if (ignoreH5TTiUrl(watchEntry)) {
                    return;
                }

                if (ignoreH5TTiPageCode(watchEntry)) {
                    return;
                }

                boolean success;

                // A non-empty error type decides the result and overwrites the entry's own success
                // flag, in both directions.
                if (!TextUtils.isEmpty(errorString)) {
                    data.put("errorMsg", errorString);
                    data.put("isSuccess", "false");
                    LogUtil.i(TAG, pageType + "页面计算失败：" + errorString);
                    watchEntry.setSuccess(false);
                    success = false;
                } else {
                    LogUtil.i(TAG, pageType + "页面计算成功：" + ((watchEntry.getFinishTime() - watchEntry.getStartTime() + watchEntry.getTimeOffset()) / 1000f)
                            + "，textViewCount:" + watchEntry.getTextViewsCount() + ", directViews" + watchEntry.getDirectViewsCount());
                    data.put("isSuccess", "true");
                    watchEntry.setSuccess(true);
                    success = true;
                }

                if (!TextUtils.isEmpty(watchEntry.getExceptionPage())) {
                    data.put("exceptionPage", watchEntry.getExceptionPage());
                }
                data.put("pageType", pageType);

                long pkgLoadTime = watchEntry.getPkgLoadTime();
                // Reported in seconds, and only for the first page of an entry.
                if (pkgLoadTime > 0 && watchEntry.isFirstPage()) {
                    data.put("pkgLoadTime", pkgLoadTime / 1000D + "");
                }
                data.put("userReloadCount", String.valueOf(watchEntry.getUserReloadCount()));

                // 用于收集页面浏览结束后的targetPageRef埋点信息
                String pageRef = CTUIWatchUtil.getPageRefFromEntry(watchEntry);
                // Taken from the entry before clearTargetPageRef below runs.
                data.put("targetPageRef", pageRef);
                data.put("edgeIgnoreTop", String.valueOf(watchEntry.getEdgeIgnoreTop()));
                data.put("edgeIgnoreBottom", String.valueOf(watchEntry.getEdgeIgnoreBottom()));

                // 应用退到后台时标记中断，此处不埋点
                if (CTUIWatchUtil.enterBackground()) {
                    // Returning before clearTargetPageRef keeps the page ref on the entry; no
                    // sender is created and the CRN failure counters are left unchanged.
                    watchEntry.setInterruptWhenAppInBackground(true);
                    return;
                }
                watchEntry.clearTargetPageRef();

                if ("CRN".equals(pageType)) {
                    // For CRN pages the business type set on the entry wins, and the package
                    // version is found from files beside the bundle only when it is empty.
                    data.put("initialPage", watchEntry.getInitialPage());
                    data.put("isFirstPage", watchEntry.isFirstPage() ? "1" : "0");
                    String crnPackageVersion = TextUtils.isEmpty(watchEntry.getCRNLoadBusinessType())
                            ? getCRNPackageVersion(url) : watchEntry.getCRNLoadBusinessType();
                    data.put("_crn_pkg_version", crnPackageVersion);
                    data.put("instanceState", watchEntry.getCrnInstanceState());
                    data.put("instanceID", watchEntry.getCrnInstanceID());
                    data.put("instanceUnionID", watchEntry.getInstanceUnionID());
                    // "1" exactly when the CRN instance state is "Error".
                    data.put("hasJSError", "Error".equals(watchEntry.getCrnInstanceState()) ? "1" : "0");

                    if (watchEntry.isFirstPage() && watchEntry.getCrnFCPTime() > 0) {
                        data.put("firstRenderTime", String.valueOf(watchEntry.getCrnFCPTime()));
                        data.put("hasPkgInstallOrDownload", String.valueOf(watchEntry.isHasPkgInstallOrDownload()));
                    }
                    data.put("hasDeletePkg", watchEntry.hasDeletePkg() ? "1" : "0");
                    data.put("ignoreRNRes", watchEntry.ignoreRNRes() ? "1" : "0");
                    data.put("fetchFromCache", watchEntry.fetchFromCache() ? "1" : "0");
                    data.put("mainServerUrl", watchEntry.mainServerUrl());
                    data.put("mainServerFetchTime", String.valueOf(watchEntry.mainServerFetchTime()));

                    // 首个页面失败时, 收集失败类别埋点
                    if (!success && watchEntry.isFirstPage()) {
                        // Each failed first CRN page adds one; from the second such failure on,
                        // the multi-failure metric is considered. Any other CRN report resets all
                        // counters, first logging the reset metric if the multi-failure metric was
                        // sent; for example fail, fail, then success logs the reset with a count
                        // of 2 when the second failure met the metric's conditions.
                        globalCRNCheckFailCount++;
                        if (!TextUtils.isEmpty(watchEntry.getProductName())) {
                            globalCRNCheckFailPackages.add(watchEntry.getProductName());
                        }
                        Map<String, String> crnLoadStepInfoMap = getCrnLoadStepInfo(watchEntry.getCrnLoadStep(), watchEntry);
                        if (crnLoadStepInfoMap != null) {
                            data.putAll(crnLoadStepInfoMap);
                        }
                        if (globalCRNCheckFailCount >= 2) {
                            logCRNRenderCheckMultiTimes(errorString, total, watchEntry.getTextViewsCount());
                        }
                    } else {
                        if (hasSendCRNRenderMutiFail) {
                            hasSendCRNRenderMutiFail = false;
                            UBTLogUtil.logMetric("o_crn_render_muti_fail_reset", Integer.valueOf(globalCRNCheckFailCount), null);
                        }
                        globalCRNCheckFailCount = 0;
                        globalCRNCheckFailFrameworkErrorCount = 0;
                        globalCRNCheckFailBusinessErrorCount = 0;
                        globalCRNCheckFailPackages.clear();
                    }
                    // Cleared so later reports from the same entry are not treated as first-page
                    // reports.
                    watchEntry.setFirstPage(false);
                }

                String packageName = watchEntry.getProductName();
                if (!TextUtils.isEmpty(packageName)) {
                    data.put("productName", packageName);
                }

                int checkTimes = watchEntry.getCheckTimes();
                // Only repeated checks are reported; a single check leaves the key out.
                if (checkTimes > 1) {
                    String checkTimesStr = format(checkTimes);
                    if (!TextUtils.isEmpty(checkTimesStr)) {
                        data.put("checkTimes", checkTimesStr);
                    }
                }

                double pageRenderTime;
                // Non-Native pages measure from the render start, and this value is not capped;
                // Native pages reuse the capped total.
                if (!"Native".equals(pageType)) {
                    pageRenderTime = (watchEntry.getFinishTime() - watchEntry.getStartRenderTime() + watchEntry.getTimeOffset()) / 1000D;
                } else {
                    pageRenderTime = total;
                }
                if (!TextUtils.isEmpty(format(pageRenderTime))) {
                    data.put("pageRenderTime", format(pageRenderTime));
                }

                long preRenderDelayTime = watchEntry.getPreRenderDelayMs();
                // A delay of exactly 0 passes this check, but format turns it into "", so the key
                // is present with an empty value.
                if (preRenderDelayTime >= 0) {
                    data.put("preRenderDelayTime", format(preRenderDelayTime));
                }

                long preRenderRealDelayTime = watchEntry.getRealPreRenderDelayMs();
                if (preRenderRealDelayTime >= 0) {
                    data.put("preRenderRealDelayTime", format(preRenderRealDelayTime));
                }

                // Any earlier sender for this entry is flushed at once before being replaced, so
                // each entry has at most one pending report.
                if (watchEntry.getLogRenderSender() != null) {
                    watchEntry.getLogRenderSender().doLog(true);
                }
                LogRenderSender logRenderSender = new LogRenderSender(watchEntry, total, data);
                logRenderSender.logInfo = packageName + ", " + className + ", " + errorString + "," + total;
                watchEntry.setLogRenderSender(logRenderSender);
                // A failure is sent at once, while a success waits 2 s, during which a later flush
                // from stop, destroy or a new check can send it sooner.
                watchEntry.getLogRenderSender().doLog(!success);

                // Listeners are told right away, even though a successful report may still be
                // pending; exceptions from the added callbacks are not caught here.
                notifyRenderCheck(total, watchEntry);
            }

            @Override
            public void startCheck() {
                try {
                    if (outCallback != null) {
                        outCallback.startCheck();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Guards run in this order: enabled, not restored in the background, not a deep-link middle
     * page, not an ignored class. Once they pass, an entry for the activity is expected to exist.
     * The entry is marked background and any pending report is flushed even when the entry is
     * inactive; only active entries then leave the page and are recycled, in that order, on a
     * posted task.
     */
    public void onHostDestory(final Activity activity, Object watchInfoHost, String className) {
        if (!enable(activity, watchInfoHost, className)) {
            LogUtil.i(TAG, "Ignore onActivityDestroyed " + className);
            return;
        }
        if (isRestoredBySystem(activity)) {
            return;
        }

        if (isDeepLinkMiddlePage(activity)) {
            return;
        }

        if (watchConfig.ignoreClassNames.contains(className)) {
            return;
        }
        WatchEntry currentWatch = Watch.getInstance().getCurrentEntry(activity.hashCode());
        currentWatch.setBackground(true);
        if (currentWatch.getLogRenderSender() != null) {
            currentWatch.getLogRenderSender().doLog(true);
        }
        if (!currentWatch.isActive()) {
            return;
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                Watch.getInstance().onLeavePage(activity);
                CTUIWatch.getInstance().recycleWatchEntry(activity);
            }
        });
    }

    /**
     * Same guards and flush as onHostDestory, but the entry is kept because the activity may
     * resume.
     */
    public void onHostStop(final Activity activity, Object watchInfoHost, String className) {
        if (!enable(activity, watchInfoHost, className)) {
            LogUtil.i(TAG, "Ignore onActivityDestroyed " + className);
            return;
        }
        if (isRestoredBySystem(activity)) {
            return;
        }

        if (isDeepLinkMiddlePage(activity)) {
            return;
        }

        if (watchConfig.ignoreClassNames.contains(className)) {
            return;
        }
        WatchEntry currentWatch = Watch.getInstance().getCurrentEntry(activity.hashCode());
        currentWatch.setBackground(true);
        if (currentWatch.getLogRenderSender() != null) {
            currentWatch.getLogRenderSender().doLog(true);
        }
        if (!currentWatch.isActive()) {
            return;
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // 页面未销毁，这里不回收WatchEntry
                Watch.getInstance().onLeavePage(activity);
            }
        });
    }

    void recycleWatchEntry(Activity activity) {
        Watch.getInstance().recycleWatchEntry(activity.hashCode());
    }

    /**
     * Returns false when watching is off or the class name is black-listed, and true for a null
     * host. A fragment host, of either Fragment type, needs enableFragmentWatch to return true
     * from the fragment if it implements CTUIWatchFragmentConfig, otherwise from the activity; if
     * neither implements it the fragment is not watched. Any other host is enabled.
     */
    private boolean enable(Activity activity, Object watchInfoHost, String className) {
        if (!watchOpen || Watch.getInstance().isBlackListUrl(className)) {
            return false;
        }

        if (watchInfoHost == null) {
            return true;
        }
        if (watchInfoHost instanceof Fragment || watchInfoHost instanceof androidx.fragment.app.Fragment) {
            if (watchInfoHost instanceof CTUIWatchFragmentConfig) {
                if (!((CTUIWatchFragmentConfig) watchInfoHost).enableFragmentWatch()) {
                    return false;
                }
            } else {
                if (activity instanceof CTUIWatchFragmentConfig) {
                    if (!((CTUIWatchFragmentConfig) activity).enableFragmentWatch()) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    // 用于从页面数据中获取 pageRef ，例如 targetPageRef、pageRef
    private String getPageRef(Activity activity, String pageRefFromFragment) {
        // A non-empty fragment value wins; otherwise the activity supplies it if it implements
        // CTUIWatchConfigInterface, and otherwise the empty or null input is returned.
        if (!TextUtils.isEmpty(pageRefFromFragment)) {
            return pageRefFromFragment;
        }
        if (activity instanceof CTUIWatchConfigInterface) {
            return ((CTUIWatchConfigInterface) activity).getUIWatchPageViewIdentify();
        }
        return pageRefFromFragment;
    }

    /**
     * Unlike create, stop and destroy, resume skips the restored and deep-link checks and
     * tolerates a missing entry; for an active entry it records the resume time, refreshes the
     * page ref and clears the background mark.
     */
    public void onHostResume(Activity activity, Object watchInfoHost, String className) {
        if (!enable(activity, watchInfoHost, className)) {
            LogUtil.i(TAG, "Ignore onActivityResumed " + className);
            return;
        }
        if (watchConfig.ignoreClassNames.contains(className)) {
            return;
        }

        WatchEntry currentWatch = Watch.getInstance().getCurrentEntry(activity.hashCode());
        if (currentWatch == null || !currentWatch.isActive()) {
            return;
        }
        currentWatch.setResumedTime(System.currentTimeMillis());
        currentWatch.setTargetPageRef(getPageRef(activity, null));
        Watch.getInstance().getCurrentEntry(activity.hashCode()).setBackground(false);
    }

    /**
     * Expects Watch to already hold an entry for the activity.
     */
    public void enableWatch(Activity activity, boolean enable) {
        if (activity == null) {
            return;
        }
        Watch.getInstance().enableWatch(activity.hashCode(), enable);
        Watch.getInstance().getCurrentEntry(activity.hashCode()).setActive(enable);
    }

    /**
     * @param cancelWatch   是否停止之前正在进行的
     */
    public void onHostCreated(Activity activity, Object watchInfoHost, String className, boolean cancelWatch, boolean autoClose) {
        // Lifecycle callers use this form, so providers' edge settings are applied.
        onHostCreated(activity, watchInfoHost, className, cancelWatch, autoClose, false);
    }

    /**
     * Starts a fresh watch for a host. A running watch is cancelled only when cancelWatch is true,
     * the host allows covering and Watch reports one running; this happens before the
     * ignoreClassNames check, so an ignored class can still cancel. The entry is then reset and
     * filled with start data, a memory baseline and edge limits before Watch.startWatch runs.
     */
    public void onHostCreated(final Activity activity, Object watchInfoHost, String className, boolean cancelWatch, boolean autoClose, boolean ignoreProvider) {
        if (!enable(activity, watchInfoHost, className)) {
            LogUtil.i(TAG, "Ignore 1 " + className);
            return;
        }
        if (isRestoredBySystem(activity)) {
            return;
        }

        if (isDeepLinkMiddlePage(activity)) {
            return;
        }

        if (!notCoverCurrentWatching(watchInfoHost) && cancelWatch && Watch.isWatching(activity)) {
            // 取消正在计算的数据
            cancelWatch(activity);
        }
        if (watchConfig.ignoreClassNames.contains(className)) {
            LogUtil.i(TAG, "Ignore 2 " + className);
            return;
        }

        WatchEntry currentWatch = Watch.getInstance().getCurrentEntry(activity.hashCode());
        // The host's entry is made on its first create and kept until recycleWatchEntry.
        if (currentWatch == null) {
            // New entries are stored under the activity's hashCode, so fragments of the same
            // activity share one entry.
            currentWatch = new WatchEntry();
            Watch.getInstance().setCurrentEntry(activity.hashCode(), currentWatch);
        }
        if (activity instanceof CTUIWatchSkipInterface) {
            if (((CTUIWatchSkipInterface) activity).needToSkipUIWatch()) {
                // Activities that skip watching keep their pre-render delays across the reset; the
                // lifecycle path never reaches here for them, so only direct callers hit this
                // branch.
                long delayTime = currentWatch.getPreRenderDelayMs();
                long realTime = currentWatch.getRealPreRenderDelayMs();
                currentWatch.reset(autoClose, ignoreProvider);
                currentWatch.setPreRenderDelayMs(delayTime);
                currentWatch.setRealPreRenderDelayMs(realTime);
            } else {
                currentWatch.reset(autoClose, ignoreProvider);
            }
        } else {
            currentWatch.reset(autoClose, ignoreProvider);
        }
        currentWatch.setCurrentActivityHashCode(activity.hashCode());
        currentWatch.setActive(true);
        currentWatch.setStartTime(System.currentTimeMillis());
        // Watches started from a create have no time offset; startWatch below takes one from its
        // caller.
        currentWatch.setTimeOffset(0);
        currentWatch.setClassName(className);
        currentWatch.setCurrentActivityRef(new WeakReference<Activity>(activity));
        // 可以从页面数据中直接获取 pageRef
        currentWatch.setTargetPageRef(getPageRef(activity, null));
        // Records the memory baseline that LogRenderSender later subtracts from current usage.
        Watch.getInstance().recordCurrentMemory(currentWatch);
        // 根据页面配置，判断内部页面数据埋点是否需要延迟
        needDelayRecordPageRef(activity, currentWatch);

        // 存在 top 和 bottom 需要忽略的情况，所以需要定制化处理元素遍历的边界
        if (watchInfoHost != null && watchInfoHost instanceof CTUIWatchInfoProvider && !ignoreProvider) {
            // The edge limits come from the host, not the activity, and are skipped when
            // ignoreProvider is true.
            CTUIWatchInfoProvider provider = (CTUIWatchInfoProvider) watchInfoHost;
            currentWatch.setEdgeIgnoreTop(provider.getWatchEdgeTopIgnore());
            currentWatch.setEdgeIgnoreBottom(provider.getWatchEdgeBottomIgnore());
        }

        // The auto-watch flag is taken from the activity, not from watchInfoHost.
        Watch.getInstance().startWatch(activity, watchInfoHost, disableAutoUIWatch(activity), useContentPlan, true, useJSContent, null);
    }

    // 被系统恢复且不在前台的页面不参与检测
    private boolean isRestoredBySystem(Activity activity) {
        // Only CTUIWatchConfigInterface activities can be excluded: restored from a bundle and not
        // the top activity.
        if (activity instanceof CTUIWatchConfigInterface) {
            boolean isRestoredBySystem = ((CTUIWatchConfigInterface) activity).isRestoredFromBundle();
            boolean isForeGround = activity == FoundationContextHolder.getTopActivity();
            if (isRestoredBySystem && !isForeGround) {
                return true;
            }
        }
        return false;
    }

    private boolean isDeepLinkMiddlePage(Activity activity) {
        if (activity instanceof CTUIWatchConfigInterface) {
            return ((CTUIWatchConfigInterface) activity).isDeepLinkMiddlePage();
        }
        return false;
    }

    /**
     * Only H5 entries with a page id are checked, by a case-insensitive scan of the whole list.
     */
    private boolean ignoreH5TTiPageCode(WatchEntry entry) {
        if (entry == null) {
            return false;
        }
        String pageType = entry.getPageType();
        if ("H5".equals(pageType) && !TextUtils.isEmpty(entry.getPageId()) && !mH5IgnorePageIdList.isEmpty()) {
            for (String filterPageId : mH5IgnorePageIdList) {
                if (filterPageId.equalsIgnoreCase(entry.getPageId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs an exact, case-insensitive match of the whole formatUrl; a prefix does not match.
     */
    private boolean ignoreH5TTiUrl(WatchEntry entry) {
        if (entry == null) {
            return false;
        }
        String pageType = entry.getPageType();
        if ("H5".equals(pageType) && !TextUtils.isEmpty(entry.getFormatUrl()) && !mH5IgnoreUrlList.isEmpty()) {
            for (String filterUrl : mH5IgnoreUrlList) {
                if (filterUrl.equalsIgnoreCase(entry.getFormatUrl())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 由业务自定义结束检测并上报结果
     */
    public void customWatchEnd(Activity activity, boolean isSuccess, Map<String, String> data) {
        // Ends a check early with the business's own result. The caller's map, when given, gets
        // "isCustomEnd" added and becomes the entry's ext params. The optional keys are read
        // inside one try, so a bad edgeIgnoreTop number skips edgeIgnoreBottom but the data is
        // still stored. Success clears the error type; failure keeps whatever error type the entry
        // has. Watch.log then produces the report.
        if (activity == null) {
            return;
        }
        WatchEntry currentWatch = Watch.getInstance().getCurrentEntry(activity.hashCode());
        currentWatch.clearTimeout();
        if (data == null) {
            data = new HashMap<>();
        }
        data.put("isCustomEnd", "1");
        try {
            if (data.containsKey("ignorePixelReCheck")) {
                currentWatch.setIgnorePixelReCheck("1".equals(data.get("ignorePixelReCheck")));
            }
            if (data.containsKey("edgeIgnoreTop")) {
                currentWatch.setEdgeIgnoreTop(Float.parseFloat(data.get("edgeIgnoreTop")));
            }
            if (data.containsKey("edgeIgnoreBottom")) {
                currentWatch.setEdgeIgnoreBottom(Float.parseFloat(data.get("edgeIgnoreBottom")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentWatch.setExtParams(data);
        currentWatch.setSuccess(isSuccess);
        if (isSuccess) {
            currentWatch.setErrorType("");
        }
        Watch.getInstance().log(activity.hashCode());
    }

    /**
     * Marks the report as stopped by the business, asks Watch to log it, then flushes the sender
     * at once instead of waiting 2 s.
     */
    public void customWatchStop(Activity activity, Map<String, String> data) {
        if (activity == null) {
            return;
        }
        WatchEntry currentWatch = Watch.getInstance().getCurrentEntry(activity.hashCode());
        if (data == null) {
            data = new HashMap<>();
        }
        data.put("isCustomStop", "1");
        currentWatch.setExtParams(data);
        Watch.getInstance().log(activity.hashCode());
        if (currentWatch.getLogRenderSender() != null) {
            currentWatch.getLogRenderSender().doLog(true);
        }
    }

    /**
     * True only when the host implements CTUIWatchFragmentConfig and returns false from
     * coverWatchingFragment; a null host gives false.
     */
    boolean notCoverCurrentWatching(Object watchInfoHost) {
        if (watchInfoHost != null && watchInfoHost instanceof CTUIWatchFragmentConfig
                && !((CTUIWatchFragmentConfig) watchInfoHost).coverWatchingFragment()) {
            return true;
        }
        return false;
    }

    /**
     * @param timeOffset          时间差
     * @param pageRefFromFragment 从fragment中获取的pageRef可传递进来
     */
    public void startWatch(final Activity activity, final boolean useCustomWatch, long timeOffset,
                           float edgeIgnoreTop, float edgeIgnoreBottom, String pageRefFromFragment, final StartWatchCallback callback) {
        // Restarts a check on an existing entry. If Watch is already watching, only the page ref
        // is refreshed. The offset is added to every duration in doLog; for example offset 300,
        // start 1000 and finish 2000 give a total of 1.3 s. Watch.startWatch runs on a posted task
        // with no host, and with useCustomWatch as its disable flag.
        if (!watchOpen || activity == null) {
            return;
        }
        if (Watch.isWatching(activity)) {
            WatchEntry currentWatch = Watch.getInstance().getCurrentEntry(activity.hashCode());
            if (currentWatch != null) {
                currentWatch.setTargetPageRef(getPageRef(activity, pageRefFromFragment));
            }
            return;
        }

        WatchEntry currentWatch = Watch.getInstance().getCurrentEntry(activity.hashCode());
        if (currentWatch == null) {
            // Nothing starts for an activity that has no entry yet, so onHostCreated must have run
            // first.
            return;
        }
        if (currentWatch.getLogRenderSender() != null) {
            // An earlier pending report is flushed before the entry's timing fields are reset.
            currentWatch.getLogRenderSender().doLog(true);
        }
        currentWatch.setActive(true);
        currentWatch.resetScanInfo();
        currentWatch.setErrorType("");
        currentWatch.checkTimes = 0;
        currentWatch.setStartTime(System.currentTimeMillis());
        // 用于页面回传的 targetPageRef 字段的获取
        currentWatch.setTargetPageRef(getPageRef(activity, pageRefFromFragment));
        currentWatch.setTimeOffset(timeOffset);
        currentWatch.setDrawTime(-1);
        currentWatch.setPostAndDrawTime(-1);
        currentWatch.setEdgeIgnoreTop(edgeIgnoreTop);
        currentWatch.setEdgeIgnoreBottom(edgeIgnoreBottom);
        Watch.getInstance().recordCurrentMemory(currentWatch);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                Watch.getInstance().startWatch(activity, null, useCustomWatch, useContentPlan, false, useJSContent, callback);
            }
        });
    }

    public void crnErrorCallback(Activity activity) {
        Watch.getInstance().crnErrorCallback(activity);
    }

    public void h5ErrorCallback(Activity activity) {
        Watch.getInstance().h5ErrorCallback(activity);
    }

    public void addOutWatchCallback(WatchCallback watchCallback) {
        if (watchCallback != null) {
            outWatchCallbacks.add(watchCallback);
        }
    }

    public void removeOutWatchCallback(WatchCallback watchCallback) {
        if (watchCallback != null) {
            outWatchCallbacks.remove(watchCallback);
        }
    }

    /**
     * Ends the current watch without recycling the entry.
     */
    public void cancelWatch(Activity view) {
        Watch.getInstance().onLeavePage(view);
    }

    public void setCTUIWatchLogInfoProvider(CTUIWatchLogInfoProvider mCTUIWatchLogInfoProvider) {
        this.mCTUIWatchLogInfoProvider = mCTUIWatchLogInfoProvider;
    }

    public void setUIWatchJsProvider(WebviewWatchExecutor.UIWatchJSProvider uiWatchJsProvider) {
        WebviewWatchExecutor.instance().setUIWatchJsProvider(uiWatchJsProvider);
    }

    public void setExtPageUserInfo(Activity activity, Map<String, String> exetParams) {
        if (activity == null) {
            return;
        }
        Watch.getInstance().getCurrentEntry(activity.hashCode()).setExtParams(exetParams);
    }

    public void setPageID(Activity activity, String pageId) {
        if (activity == null) {
            return;
        }
        Watch.getInstance().getCurrentEntry(activity.hashCode()).setPageId(pageId);
    }


    public void setPageName(Activity activity, String pageName) {
        if (activity == null) {
            return;
        }
        Watch.getInstance().getCurrentEntry(activity.hashCode()).setPageName(pageName);
    }

    public JSONObject getH5Options(Activity activity) {
        if (activity == null) {
            return new JSONObject();
        }
        return Watch.getInstance().getCurrentEntry(activity.hashCode()).getH5Options();
    }

    public String getPageType(Class<?> clazz) {
        return Watch.getInstance().getPageType(null, clazz);
    }

    /**
     * The entry's own event runs first, then each added callback in insertion order.
     */
    private void notifyRenderCheck(double totalTime, WatchEntry watchEntry) {
        if (watchEntry.getWatchEvent() != null) {
            watchEntry.getWatchEvent().onCheckFinish(totalTime, watchEntry);
        }

        for (WatchCallback callback : outWatchCallbacks) {
            callback.callback(watchEntry);
        }
    }

    /**
     * Collects settings for init. The black list stays null unless set, and build passes these
     * same set instances on without copying them.
     */
    public static class CTUIWatchConfigBuilder {
        boolean DEBUG = false;
        HashSet<String> watchBlackList;
        Set<Class> crnBaseClassSet = new HashSet<>();
        Set<Class> h5BaseClassSet = new HashSet<>();
        Set<Class> flutterBaseClassSet = new HashSet<>();
        Set<String> ignoreClassNames = new HashSet<>();

        public CTUIWatchConfigBuilder setDEBUG(boolean DEBUG) {
            this.DEBUG = DEBUG;
            return this;
        }

        public CTUIWatchConfigBuilder addIgnoreClass(String clazzName) {
            ignoreClassNames.add(clazzName);
            return this;
        }

        public CTUIWatchConfigBuilder setWatchBlackList(HashSet<String> watchBlackList) {
            this.watchBlackList = watchBlackList;
            return this;
        }

        public CTUIWatchConfigBuilder addCrnBaseClass(Class<?> clazz) {
            crnBaseClassSet.add(clazz);
            return this;
        }

        public CTUIWatchConfigBuilder addH5BaseClass(Class<?> clazz) {
            h5BaseClassSet.add(clazz);
            return this;
        }

        public CTUIWatchConfigBuilder addFlutterBaseClass(Class<?> clazz) {
            flutterBaseClassSet.add(clazz);
            return this;
        }

        public CTUIWatchConfig build() {
            return new CTUIWatchConfig(DEBUG, watchBlackList, crnBaseClassSet, h5BaseClassSet, flutterBaseClassSet, ignoreClassNames);
        }
    }

    /**
     * Read by init and by every onHost method through ignoreClassNames, which the builder always
     * creates, though it may be empty.
     */
    public static class CTUIWatchConfig {
        boolean DEBUG;
        Set<String> watchBlackList;
        Set<Class> crnBaseClassSet;
        Set<Class> h5BaseClassSet;
        Set<Class> flutterBaseClassSet;
        Set<String> ignoreClassNames;

        public CTUIWatchConfig(boolean DEBUG, Set<String> watchBlackList, Set<Class> crnBaseClassSet, Set<Class> h5BaseClassSet, Set<Class> flutterBaseClassSet, Set<String> ignoreClassNames) {
            this.DEBUG = DEBUG;
            this.watchBlackList = watchBlackList;
            this.crnBaseClassSet = crnBaseClassSet;
            this.h5BaseClassSet = h5BaseClassSet;
            this.flutterBaseClassSet = flutterBaseClassSet;
            this.ignoreClassNames = ignoreClassNames;
        }
    }

    /**
     * Polls heap usage every 500 ms from construction until stopped, keeping the highest Java and
     * native values seen on the entry.
     */
    public static class LogRenderMemCollector {
        private Runnable collectRunnable;
        private boolean stop = false;

        public LogRenderMemCollector(final WatchEntry watchEntry) {
            ThreadUtils.postDelayed(collectRunnable = new Runnable() {
                @Override
                public void run() {
                    if (stop) {
                        return;
                    }
                    long javaHeapMem = DeviceUtil.getUsedJavaHeapMem();
                    if (javaHeapMem > watchEntry.getCurrentUsedMemForJavaHeap()) {
                        watchEntry.setCurrentUsedMemForJavaHeap(javaHeapMem);
                    }
                    long nativeHeapMem = DeviceUtil.getUsedNativeHeapMem();
                    if (nativeHeapMem > watchEntry.getCurrentUsedMemForNativeHeap()) {
                        watchEntry.setCurrentUsedMemForNativeHeap(nativeHeapMem);
                    }
                    LogUtil.e("UIWatch-END", watchEntry.getClassName() + ":当前 java:" + DeviceUtil.getUsedJavaHeapMem() + ", native:" + DeviceUtil.getUsedNativeHeapMem());
                    // Reposts itself, so sampling continues until stop removes the callback or the
                    // stop flag is seen.
                    ThreadUtils.postDelayed(collectRunnable, 500);
                }
            }, 500);
        }

        /**
         * Setting the flag also ends a run that is already queued.
         */
        public void stop() {
            LogUtil.e("UIWatch-END", "结束");
            stop = true;
            ThreadUtils.removeCallback(collectRunnable);
            collectRunnable = null;
        }
    }

    /**
     * Holds one report for an entry. doLog cancels any pending send and runs it now or after 2000
     * ms; the sent flag makes every run after the first return at once.
     */
    public static class LogRenderSender {
        Map<String, String> data;

        double totalTime;
        private Runnable sendRunnable;
        private boolean areadySenderd = false;
        public String logInfo;

        public LogRenderSender(final WatchEntry watchEntry, double totalTime, Map<String, String> data) {
            this.totalTime = totalTime;
            this.data = data;


            sendRunnable = new Runnable() {
                @Override
                public void run() {
                    if (areadySenderd) {
                        return;
                    }

                    // 结束内存统计
                    if (watchEntry.getLogRenderMemCollector() != null) {
                        // The collector is stopped before the deltas are read, so the entry's
                        // stored values no longer change.
                        watchEntry.getLogRenderMemCollector().stop();
                    }
                    // Memory used by the page in MB is current usage minus the values stored on
                    // the entry; for example 120 MB of Java heap now against 100 MB stored gives
                    // 20.
                    float javaHeapMemDeltaMb = (DeviceUtil.getUsedJavaHeapMem() - watchEntry.getCurrentUsedMemForJavaHeap()) / 1024f / 1024f;
                    float nativeHeapMemDeltaMb = (DeviceUtil.getUsedNativeHeapMem() - watchEntry.getCurrentUsedMemForNativeHeap()) / 1024f / 1024f;
                    float totalInitMemMb = (watchEntry.getCurrentUsedMemForJavaHeap() + watchEntry.getCurrentUsedMemForNativeHeap()) / 1024f / 1024f;
                    LogUtil.e("UIWatch-END", logInfo + ",memJavaDelta:" + javaHeapMemDeltaMb + ", memNativeDelta:" + nativeHeapMemDeltaMb);
                    data.put("externalEnter", UIWatchAppLaunchManager.getLaunchFlag(watchEntry));
                    data.put("pageUsedMemory", (javaHeapMemDeltaMb + nativeHeapMemDeltaMb) + "");
                    data.put("pageInitMemory", totalInitMemMb + "");
                    data.put("pageInitJavaMemory", watchEntry.getCurrentUsedMemForJavaHeap() / 1024f / 1024f + "");
                    data.put("pageInitNativeMemory", watchEntry.getCurrentUsedMemForNativeHeap() / 1024f / 1024f + "");
                    data.put("pageUsedJavaHeapMemory", javaHeapMemDeltaMb + "");
                    data.put("pageUsedNativeHeapMemory", nativeHeapMemDeltaMb + "");
                    data.put("thransactionID", PerformanceUtil.thransactionID);
                    // Without a CRN first-page FCP time, firstRenderTime falls back to resume
                    // minus start in seconds, and is not set if doLog already added it.
                    if (watchEntry.getStartTime() > 0 && watchEntry.getResumedTime() > 0) {
                        if (!("1".equals(data.get("isFirstPage")) && "CRN".equals(watchEntry.getPageType())) && !data.containsKey("firstRenderTime")) {
                            double firstRenderTime = (watchEntry.getResumedTime() - watchEntry.getStartTime()) / 1000D;
                            data.put("firstRenderTime", firstRenderTime + "");
                        }
                    }

                    if ("CRN".equals(watchEntry.getPageType())) {
                        if (!data.containsKey("jsRuntime") || TextUtils.isEmpty(data.get("jsRuntime"))) {
                            boolean isHermesOpen;
                            // When jsRuntime is missing or empty, a null, "v6" or "v4" business
                            // type gives "MIXED" and any other type gives "HERMES".
                            if (watchEntry.getCRNLoadBusinessType() == null
                                    || "v6".equals(watchEntry.getCRNLoadBusinessType())
                                    || "v4".equals(watchEntry.getCRNLoadBusinessType())) {
                                isHermesOpen = false;
                            } else {
                                isHermesOpen = true;
                            }
                            data.put("jsRuntime", isHermesOpen ? "HERMES" : "MIXED");
                        }

                        // CRN fields are read again at send time, which for a delayed send is up
                        // to 2 s after doLog took them, and replace the earlier values.
                        if ("1".equals(data.get("isFirstPage"))) {
                            if (watchEntry.getCrnFCPTime() > 0) {
                                data.put("firstRenderTime", String.valueOf(watchEntry.getCrnFCPTime()));
                                data.put("hasPkgInstallOrDownload", String.valueOf(watchEntry.isHasPkgInstallOrDownload()));
                            }
                        }
                        data.put("hasDeletePkg", watchEntry.hasDeletePkg() ? "1" : "0");
                        data.put("ignoreRNRes", watchEntry.ignoreRNRes() ? "1" : "0");
                        data.put("fetchFromCache", watchEntry.fetchFromCache() ? "1" : "0");
                        data.put("mainServerUrl", watchEntry.mainServerUrl());
                        data.put("mainServerFetchTime", String.valueOf(watchEntry.mainServerFetchTime()));
                    }

                    // Without a page id on the entry, the current page's "page" value is used,
                    // with "null" and zero-like values turned into "".
                    if (!TextUtils.isEmpty(watchEntry.getPageId())) {
                        data.put("pageId", watchEntry.getPageId());
                    } else {
                        Map<String, String> currentPage = UBTMobileAgent.getInstance().getCurrentPage(true);
                        if (currentPage != null) {
                            data.put("pageId", format(currentPage.get("page")));
                        }
                    }

                    try {
                        // A pageName already in the data is kept; otherwise it comes from the
                        // entry, or for CRN pages from the url's initialPage query parameter.
                        if (!data.containsKey("pageName")) {
                            if (!TextUtils.isEmpty(watchEntry.getPageName())) {
                                data.put("pageName", watchEntry.getPageName());
                            } else if ("CRN".equalsIgnoreCase(watchEntry.getPageType()) && !TextUtils.isEmpty(watchEntry.getUrl())) {
                                // 取默认pageName, CRN使用initialPage
                                Map<String, String> queryMap = CtripURLUtil.getQueryMap(watchEntry.getUrl());
                                if (queryMap.containsKey("initialPage")) {
                                    data.put("pageName", queryMap.get("initialPage"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 用于收集页面浏览结束后的factPageId埋点信息
                    data.put("factPageId", UBTLogPrivateUtil.getFactPageId());
                    // The page ref is taken again only for entries created from annotated
                    // activities while tracing is on; otherwise the value doLog captured stays.
                    if (watchEntry.isRecordPageRefDelay() && CTUIWatch.getInstance().traceTargetPageRef) {
                        String pageRef = CTUIWatchUtil.getPageRefFromEntry(watchEntry);
                        data.put("targetPageRef", pageRef);
                    }

                    // Values are copied into an Object map because later fields are numbers and
                    // booleans; if the copy fails, the data is kept as a JSON string instead.
                    final Map<String, Object> userInfo = new HashMap<>();
                    try {
                        userInfo.putAll(data);
                    } catch (Exception e) {
                        Map<String, String> originData = data;
                        String jsonStr = JSON.toJSONString(originData);
                        userInfo.put("originDataWhenError", jsonStr);
                        e.printStackTrace();
                    }

                    if ("H5".equals(watchEntry.getPageType())) {
                        // A fixed app id adds the ContextType marker to H5 reports.
                        if (StringUtil.equals(AppInfoConfig.getAppId(), "99999999")) {
                            userInfo.put("ContextType", "ContextTypeSection");
                        }
                    }

                    final String screenImageFilename = Watch.getInstance().getSuccessActivityScreenCaptureDrawableName(watchEntry);
                    if (!TextUtils.isEmpty(screenImageFilename)) {
                        userInfo.put("screenImageFilename", screenImageFilename);
                    }

                    if (!TextUtils.isEmpty(watchEntry.getDownloadSource())) {
                        userInfo.put("downloadSource", watchEntry.getDownloadSource());
                    }

                    if ("CRN".equals(watchEntry.getPageType())) {
                        userInfo.put("from", watchEntry.isCRNPreloadVersion2()?"CRNBaseFragmentV2":"CRNBaseFragmentV1");
                        if(watchEntry.isCRNPreloadVersion2()){
                            userInfo.put("preloadType", watchEntry.getCRNPreloadType());
                            userInfo.put("hadPreloaded", watchEntry.isCRNHadPreloaded());
                        }
                        if (watchEntry.isFromCRNTimeoutError()) {
                            userInfo.put("retryByTimeout", "1");
                        }

                        userInfo.put("preRenderCRN", watchEntry.isPreRenderCRN());
                        userInfo.put("zipType",  watchEntry.getBusinessZipType());
                    }

                    if (getInstance().mCTUIWatchLogInfoProvider != null) {
                        userInfo.put("networkStatusInfo", getInstance().mCTUIWatchLogInfoProvider.getNetworkStatus());
                    }


                    // The failure code is 0 on success. On failure, a business code of 0 with a
                    // provider gives -1111 when the network is valid and -9999 when it is not;
                    // otherwise it is the business code, which may itself be 0 when there is no
                    // provider.
                    int businessErrorCode = Watch.getInstance().getBusinessErrorCode(watchEntry);
                    if (businessErrorCode != 0) {
                        userInfo.put("businessErrorCode", businessErrorCode);
                    }
                    int pageRenderFailCode = 0;
                    if (!watchEntry.isSuccess()) {
                        if (businessErrorCode == 0 && getInstance().mCTUIWatchLogInfoProvider != null) {
                            if (getInstance().mCTUIWatchLogInfoProvider.isNetworkValid()) {
                                pageRenderFailCode = -1111; // 额外补充 网络状态正常，TTI却失败的错误码
                            } else {
                                pageRenderFailCode = -9999;
                            }
                        } else {
                            pageRenderFailCode = businessErrorCode;
                        }
                    }
                    userInfo.put("pageRenderFailCode", pageRenderFailCode);
                    final boolean showRefreshWidget = Watch.getInstance().ifNeedShowRefreshLayout(watchEntry);
                    userInfo.put("showRefreshWidget", showRefreshWidget);
                    userInfo.put("TTINewVersion", 1);
                    if (watchEntry.getCurrentActivityHashCode() != -1) {
                        userInfo.put("activityHashCode", watchEntry.getCurrentActivityHashCode());
                        userInfo.put("ttiStartScanTime", watchEntry.getTtiStartScanTime());
                        userInfo.put("ttiCheckEndTime", watchEntry.getTtiCheckEndTime());
                    }


                    // The metric is logged inside this callback, after Watch's screenshot
                    // analysis.
                    Watch.getInstance().captureScreenDrawableAndAnalyze(watchEntry, new Watch.CaptureAndAnalyzeDrawableCallback() {
                        @Override
                        public void onResult(String screenShotFileName, boolean needPixelCheck) {
                            if (!TextUtils.isEmpty(screenShotFileName)) {
                                userInfo.put("screenImageFilename", screenShotFileName);
                            }
                            if (needPixelCheck) {
                                userInfo.put("isByNativeChange", watchEntry.isByNativeChange() ? 1 : 0);
                                userInfo.put("newPixelCheckPlan", watchEntry.isNewPixelCheckPlan() ? 1 : 0);
                                // Once a pixel check has run, an entry that now counts as
                                // successful has its failure code reset to 0.
                                if (watchEntry.isSuccess()) {
                                    userInfo.put("pageRenderFailCode", 0);
                                }
                            }
                            userInfo.put("isSuccess", watchEntry.isSuccess());
                            // isSuccess is read here, after the analysis, so it reflects any
                            // change the pixel check made.
                            if (!watchEntry.isSuccess() && getInstance().mIsAutoTest) {
                                userInfo.put("renderErrorHappenTime", System.currentTimeMillis());
                                CTUIWatchUtil.writeRenderErrorLog(userInfo);
                            }
                            // The finish time is cleared before logging.
                            watchEntry.setFinishTime(-1);
                            UBTLogUtil.logMetric("o_page_render_check", totalTime, userInfo);
                            if (!watchEntry.isSuccess()) {
                                Map<String,Object> logMap = new HashMap<>();
                                logMap.put("pageId", userInfo.get("pageId"));
                                logMap.put("pageRenderFailCode", userInfo.get("pageRenderFailCode"));
                                logMap.put("businessErrorCode", userInfo.get("businessErrorCode"));
                                logMap.put("screenImage", userInfo.get("screenImageFilename"));
                                // Failed checks are also collected as WhiteScreen, and sent to the
                                // malfunction center when that is enabled.
                                CTAbnormalUtils.collect("WhiteScreen", totalTime, logMap);
                            }

                            if (!watchEntry.isSuccess() && CTMalfunctionCenter.INSTANCE.isEnable()) {
                                CTMalfunctionCenter.INSTANCE.collect("o_page_render_check", totalTime, "WhiteScreen", Collections.emptyMap(), userInfo);
                            }

                            if (showRefreshWidget) {
                                // Showing the refresh layout is posted as a separate task once the
                                // metric is logged.
                                ThreadUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Watch.getInstance().showRefreshLayout(watchEntry, getInstance().useContentPlan, getInstance().useJSContent);
                                    }
                                });
                            }
                        }
                    });
                    // Set right after requesting the analysis, so a second run does nothing even
                    // if the callback has not fired yet.
                    areadySenderd = true;
                }
            };
        }

        /**
         * Pass true to send now or false to send after 2000 ms; either way any send still waiting
         * is cancelled first.
         */
        public void doLog(boolean now) {
            if (sendRunnable != null) {
                ThreadUtils.removeCallback(sendRunnable);
            }
            if (now) {
                sendRunnable.run();
            } else {
                ThreadUtils.postDelayed(sendRunnable, 2000);
            }
        }
    }

    /**
     * State shared across CRN reports. The two category counts are static because
     * getCrnLoadStepInfo is static and updates them; the others are instance fields.
     */
    private int globalCRNCheckFailCount = 0;
    private static int globalCRNCheckFailFrameworkErrorCount = 0;
    private static int globalCRNCheckFailBusinessErrorCount = 0;
    private boolean hasSendCRNRenderMutiFail = false;
    private List<String> globalCRNCheckFailPackages = new ArrayList<>();

    /**
     * Finds the version from marker files next to the bundle. The query is dropped and the
     * directory before the last '/' is probed in the order v6, v5, v4, with "v3" for everything
     * else. For example "/data/rn/main.js?x=1" probes "/data/rn", and gives "v6" if
     * "/data/rn/rn_business.hbcbundle" exists; "/a" has an empty directory and gives "v3".
     */
    private static String getCRNPackageVersion(String url) {
        String zipRoot;

        String actualUrl = url;
        if (TextUtils.isEmpty(actualUrl)) {
            return "v3";
        }

        if (actualUrl.contains("?")) {
            actualUrl = actualUrl.substring(0, actualUrl.indexOf("?"));
            if (TextUtils.isEmpty(actualUrl)) {
                return "v3";
            }
        }

        if (!actualUrl.contains("/")) {
            return "v3";
        }

        zipRoot = actualUrl.substring(0, actualUrl.lastIndexOf('/'));
        if (TextUtils.isEmpty(zipRoot)) {
            return "v3";
        }

        String v6file = zipRoot + "/" + "rn_business.hbcbundle";
        if (new File(v6file).exists()) {
            return "v6";
        }

        String v5file = zipRoot + "/" + "rn_business.jsbundle";
        if (new File(v5file).exists()) {
            return "v5";
        }

        String v4file = zipRoot + "/" + "_crn_config_v4";
        if (new File(v4file).exists()) {
            return "v4";
        }

        String v3file = zipRoot + "/" + "_crn_config_v3";
        new File(v3file).exists();

        return "v3";
    }

    // 根据CRN加载步骤判断失败原因
    private static Map<String, String> getCrnLoadStepInfo(String step, WatchEntry watchEntry) {
        // Maps the last CRN load step reached to a failure reason, code and error type, adding one
        // to the framework or business count. An empty step gives null; an unknown step gives
        // empty strings with "framework-error" and changes no count.
        if (TextUtils.isEmpty(step)) {
            return null;
        }
        Map<String, String> stepInfo = new HashMap<>();
        String lastStep = "";
        String failReason = "";
        String failReasonCode = "";
        String errorType = "framework-error";
        if ("crn_create_view".equals(step)) {
            lastStep = "crn_create_view";
            if (watchEntry != null && watchEntry.isCrnIsRequestNewPkg()) {
                failReason = "get-newest-package-fail";
                failReasonCode = "1002";
            } else {
                failReason = "package-not-exist";
                failReasonCode = "1001";
            }
            globalCRNCheckFailFrameworkErrorCount++;
        } else if ("crn_package_exist".equals(step)) {
            lastStep = "crn_package_exist";
            globalCRNCheckFailFrameworkErrorCount++;
            failReason = "crn-get-instance-fail";
            failReasonCode = "2001";
        } else if ("crn_start_load".equals(step)) {
            lastStep = "crn_start_load";
            // A JS instance in the "Error" state turns the later steps into JS execution failures;
            // from crn_load_success on, those also count as business errors.
            if (watchEntry != null && "Error".equals(watchEntry.getCrnInstanceState())) {
                failReasonCode = "3002";
                failReason = "js-code-execute-fail";
            } else {
                failReason = "ToggleLoadModule-event-fail";
                failReasonCode = "3001";
            }
            globalCRNCheckFailFrameworkErrorCount++;
        } else if ("crn_require_bu_page".equals(step)) {
            lastStep = "crn_require_bu_page";
            if (watchEntry != null && "Error".equals(watchEntry.getCrnInstanceState())) {
                failReasonCode = "4002";
                failReason = "js-code-execute-fail";
            } else {
                failReason = "insert-root-subview-fail";
                failReasonCode = "4001";
            }
            globalCRNCheckFailFrameworkErrorCount++;
        } else if ("crn_load_fail".equals(step)) {
            lastStep = "crn_load_fail";
            failReasonCode = "5001";
            failReason = "js-code-execute-fail";
            errorType = "business-error";
            globalCRNCheckFailBusinessErrorCount++;
        } else if ("crn_load_success".equals(step)) {
            lastStep = "crn_load_success";
            if (watchEntry != null && "Error".equals(watchEntry.getCrnInstanceState())) {
                failReasonCode = "6001";
                failReason = "js-code-execute-fail";
                errorType = "business-error";
                globalCRNCheckFailBusinessErrorCount++;
            } else {
                globalCRNCheckFailFrameworkErrorCount++;
                failReason = "componentDidMount-execute-fail";
                failReasonCode = "6002";
            }
        } else if ("crn_page_show".equals(step)) {
            lastStep = "crn_page_show";
            if (watchEntry != null && "Error".equals(watchEntry.getCrnInstanceState())) {
                failReasonCode = "7001";
                failReason = "js-code-execute-fail";
                errorType = "business-error";
                globalCRNCheckFailBusinessErrorCount++;
            } else if (watchEntry != null && watchEntry.getCrnFetchFailCount() > 0) {
                failReason = "network-request–fail";
                failReasonCode = "7002";
                errorType = "business-error";
                globalCRNCheckFailBusinessErrorCount++;
            } else {
                globalCRNCheckFailFrameworkErrorCount++;
                failReason = "framework-render-fail";
                failReasonCode = "7003";
            }
        }
        stepInfo.put("lastStep", lastStep);
        stepInfo.put("failReason", failReason);
        stepInfo.put("failReasonCode", failReasonCode);
        stepInfo.put("errorType", errorType);

        // 网络失败次数埋点
        if ("network-request–fail".equals(failReason)) {
            // This check must use the same dash character as the reason string assigned above, or
            // the fetch count is never added.
            int crnFetchFailCount = 0;
            if (watchEntry != null) {
                crnFetchFailCount = watchEntry.getCrnFetchFailCount();
            }
            stepInfo.put("crnFetchFailCount", String.valueOf(crnFetchFailCount));
        }
        return stepInfo;
    }

    /**
     * Logs the multi-failure metric only when no text views were found and the error is a check
     * timeout or a page left after more than 5 s. The total here is already capped at 15. It sets
     * the flag that makes the next non-failing CRN report log a reset.
     */
    private void logCRNRenderCheckMultiTimes(String errorType, double total, int textViewCount) {
        if (("user-leave-page".equals(errorType) && total > 5) || "check-time-out".equals(errorType)) {
            if (textViewCount < 1) {
                Map<String, String> data = new HashMap<>();
                data.put("errorCount", globalCRNCheckFailCount + "");
                data.put("errorPackages", globalCRNCheckFailPackages.toString());
                data.put("frameworkErrorCount", globalCRNCheckFailFrameworkErrorCount + "");
                data.put("businessErrorCount", globalCRNCheckFailBusinessErrorCount + "");
                UBTLogUtil.logMetric("o_crn_render_muti_fail", Integer.valueOf(globalCRNCheckFailCount), data);
                hasSendCRNRenderMutiFail = true;
            }
        }
    }

    private void needDelayRecordPageRef(Activity activity, WatchEntry watchEntry) {
        if (activity == null || watchEntry == null) {
            return;
        }
        Class<?> aClass = activity.getClass();
        // Set on every create, so a reused entry never keeps the flag from an earlier activity.
        if (aClass.isAnnotationPresent(UIWatchDelayRecordPageRef.class)) {
            watchEntry.setRecordPageRefDelay(true);
        } else {
            watchEntry.setRecordPageRefDelay(false);
        }
    }

    private static final String TAG = "CTUIWatch";
}
