/*
 * Keeps remote app configuration, keyed by category, in two priority tiers, each an in-memory
 * ConcurrentHashMap backed by a CTKVStorage domain, plus a separate domain of local debug
 * overrides that outranks both on lookup. Synchronous reads go from debug override to memory to
 * KV, putting KV hits into memory; asynchronous reads register per-category waiters that fire when
 * a response writes that category. A high-priority fetch posts a low-priority fetch 5000 ms later,
 * and each high-priority response reposts the next round 300000 ms out on the main handler.
 * Responses are applied as full replacement or as incremental deletes plus upserts, steered by the
 * lastCver and maxAppConfigTime markers saved per tier, then wake queued callbacks and
 * LocalBroadcastManager listeners. The static flags sendingStatus and
 * manuallyDownloadConfigSendingStatus mark a request of that tier in flight; while set, later
 * callers only queue their callback to hear the outcome.
 */
package ctrip.android.service.mobileconfig;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.ubt.CollectFoundationDataManager;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Every method and field is static, so this class acts as one process-wide store whose state is
 * shared across threads: V2 HTTP callbacks are not forced onto the main thread, waiting lookups
 * run on background threads, and the request loop runs on the main handler.
 */
@ProguardKeep
public class CtripMobileConfigManager {

    /**
     * When a redirect is installed here, the PatchProxy.proxy guard at the head of each method can
     * report isSupported and hand back its result, and the method body below it is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * High-priority memory cache from category to model; null until initialConfigMap creates it,
     * so readers null-check the field and writers go through initialConfigMap. Debug overrides
     * from setLocalMobileConfig are put here too.
     */
    private static Map<String , CtripMobileConfigModel> configMap;
    private static final String tag = "CtripMobileConfigManager";
    /**
     * Per-category waiters registered by getMobileConfigModelByCategoryWhenReady; each list is a
     * CopyOnWriteArrayList so the response handlers can iterate it while entries are removed.
     * Lists are created on first registration and are only ever emptied, never taken out of the
     * map.
     */
    private static Map<String, List<AsyncCtripMobileConfigCallBackWrapper>> asyncCtripMobileConfigCallBacks = new HashMap<>();
    /**
     * Wall-clock ms of the last high-priority response of any result code; -1 means none yet in
     * this process or since cleanLocalMCDConfig, which lets isNeedSendService skip the interval
     * check.
     */
    private static long lastReqTimeStamp = -1;
    /**
     * Low-tier counterpart of lastReqTimeStamp, set in the low-priority onResponse and read by
     * isNeedSendManuallyRequest.
     */
    private static long lastManuallyRequestTimeStamp = -1;
    /**
     * 300000 ms, five minutes: both the minimum gap the throttles enforce and the delay before the
     * next scheduled round.
     */
    private static final long intervalTime = 5 * 60 * 1000;
    /**
     * Set while a high-priority request is in flight; cleared in every onError and in both outcome
     * branches of onResponse, so a lost callback would leave later rounds queued but never sent.
     */
    private static boolean sendingStatus = false;
    /**
     * KV domain holding server high-priority configs as fastjson-serialized models keyed by
     * category.
     */
    private static final String BaseMobileConfigStorageSPDomain = "BaseMobileConfigStorageSP";
    /**
     * KV domain of local debug overrides; values are full model JSON from setLocalMobileConfig or
     * raw content from setLocalMobileConfigForFlipper, and lookups consult it before any other
     * source.
     */
    private static final String BaseMobileConfigStorageSPLocalDomain = "BaseMobileConfigStorageSPLocal";
    /**
     * Categories already traced by logGetConfigData, so each category is reported at most once per
     * process.
     */
    private static Set ubtCached = Collections.synchronizedSet(new HashSet());
    /**
     * Count of high-priority requests dispatched, sent as log info; it is incremented after
     * dispatch, so the first request logs 0.
     */
    private static long HighReqId = 0;
    /**
     * Domains for the sync markers (currentAppVer, lastCver, maxAppConfigTime) of the high and low
     * tiers; they are separate from the config domains, so wiping a config domain leaves the
     * markers unless they are blanked explicitly.
     */
    private static final String HighPriorityDomain = "HighMCDConfigDomain";
    private static final String LowPriorityDomain = "LowMCDConfigDomain";

    /**
     * KV domain holding low-priority configs, the fallback after the high domain on a synchronous
     * lookup.
     */
    private static final String LowPriorityMCDConfigDomain = "LowPriorityMCDConfigDomain";
    private static final String CurrentAppVerKey = "currentAppVer";
    private static final String LastCverKey = "lastCver";
    private static final String MaxAppConfigTimeKey = "maxAppConfigTime";

    /**
     * Only the high-priority response updates it, and it is used only as log info on the next
     * high-priority request.
     */
    private static String lastResponseMaxAppConfigTime = ""; // 暂存最近一次的app配置时间

    /**
     * Low-priority memory cache, created lazily by initialLowPriorityConfigMap and null until
     * then.
     */
    private static Map<String, CtripMobileConfigModel> lowPriorityConfigMap;
    /**
     * Callbacks waiting on the current high-priority round; drained and cleared under the class
     * lock after a success or a final failure.
     */
    private static List<CtripMobileConfigCallBack> mobileConfigCallBacks = new CopyOnWriteArrayList<CtripMobileConfigCallBack>();
    /**
     * Null until needUBTLog first runs; from then on it fixes the sampling decision for the whole
     * process.
     */
    private static Boolean statisticsConfigUsage = null;
    /**
     * One shared instance so scheduleRequestLoop can cancel a pending post with removeCallbacks
     * before posting again; it starts a regular throttled round with no callback.
     */
    private static Runnable mobileConfigReqTaskRunnable = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28400, new Class[0]).isSupported) {
                return;
            }
            sendGetMobileConfigs(null);
        }
    };
    /**
     * Low-tier in-flight flag, set before sending and cleared in every onError and in both
     * onResponse branches.
     */
    private static boolean manuallyDownloadConfigSendingStatus = false;
    /**
     * Callbacks waiting on the current low-priority round, drained and cleared like
     * mobileConfigCallBacks.
     */
    private static List<CtripMobileConfigCallBack> manuallyMobileConfigCallBacks = new CopyOnWriteArrayList<CtripMobileConfigCallBack>();
    /**
     * Intent actions sent by mobileConfigFinishBroadcast for the high and low tier;
     * MOBILECONFIG_RESP_SUCCESS names the extra that carries the outcome string.
     */
    public static final String MOBILECONFIG_REQ_FINISH = "MOBILECONFIG_REQ_FINISH";
    public static final String MOBILECONFIG_LOW_REQ_FINISH = "MOBILECONFIG_LOW_REQ_FINISH";
    public static final String MOBILECONFIG_RESP_SUCCESS = "MOBILECONFIG_RESP_SUCCESS"; // "1"与"0"

    /**
     * 添加或覆盖扫码端口本地变量
     *
     * @param category      模型分类
     * @param configContent 内容
     */
    public static void addQRCodeScanMobileConfigModel(String category, String configContent) {
        if (PatchProxy.proxy(new Object[]{category, configContent}, null, changeQuickRedirect, true, 28357, new Class[]{String.class, String.class}).isSupported) {
            return;
        }

        // A blank category is ignored, so nothing is written under an empty key.
        if (TextUtils.isEmpty(category)) {
            return;
        }

        // Non-empty content installs or replaces a debug override; parseModelFromJson accepts both
        // full model JSON and raw content.
        if (!TextUtils.isEmpty(configContent)) {

            CtripMobileConfigModel ctripMobileConfigModel = parseModelFromJson(category, configContent);
            if (ctripMobileConfigModel != null) {
                setLocalMobileConfig(category, ctripMobileConfigModel);
            }
        } else {
            // Empty content removes the override, letting the server value be found again.
            recoverLocalMobileConfig(category);
        }
    }

    /**
     * Accepts two stored shapes: if the text mentions all three of configContent, configAbCode and
     * configId it is parsed as a full serialized model; otherwise the whole text becomes
     * configContent under the given category, which is how raw values from
     * setLocalMobileConfigForFlipper are read back. If fastjson throws, the error is traced and
     * the blank model created first is returned. Either way parseToJsonObject then caches the
     * content as a JSONObject, leaving it null when the content is not a JSON object.
     */
    private static CtripMobileConfigModel parseModelFromJson(String category, String jsonStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{category, jsonStr}, null, changeQuickRedirect, true, 28354, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (CtripMobileConfigModel) proxyResult.result;
        }
        CtripMobileConfigModel ctripMobileConfigModel = new CtripMobileConfigModel();
        if (!TextUtils.isEmpty(jsonStr) && jsonStr.contains("configContent") && jsonStr.contains("configAbCode") && jsonStr.contains("configId")) {
            try {
                ctripMobileConfigModel = JSON.parseObject(jsonStr, CtripMobileConfigModel.class);
            } catch (Exception e) {
                logConfigDataError(category, e);
                e.printStackTrace();
            }
        } else {
            ctripMobileConfigModel.configCategory = category;
            ctripMobileConfigModel.configContent = jsonStr;
        }
        // Run on every path so configJSON can hand back the cached object without parsing again.
        ctripMobileConfigModel.parseToJsonObject();
        return ctripMobileConfigModel;
    }

    /**
     * Synchronous lookup that returns null for a blank category or when no source has it. Order:
     * debug override domain, high memory, low memory, then KV domains debug, high and low. A KV
     * hit in the high or low domain is put into the matching memory map, so the next call for that
     * category is served from memory. Every non-null result goes to acceptMobileConfig, and the
     * source is traced and logged as an MCDConfigLoadFrom name.
     */
    public static CtripMobileConfigModel getMobileConfigModelByCategory(String category) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{category}, null, changeQuickRedirect, true, 28341, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (CtripMobileConfigModel) proxyResult.result;
        }
        LogUtil.d(tag, "start getMobileConfigModelByCategory: " + category);
        long startTime = SystemClock.elapsedRealtime();
        if (StringUtil.isEmpty(category)) {
            return null;
        }
        // Debug overrides win over server values already in memory; this step reads the debug KV
        // domain on every call, and its hits skip the trace.
        CtripMobileConfigModel ctripMobileConfigModel = getQRCodeScanMobileConfigModel(category);
        if (ctripMobileConfigModel != null) {
            LogUtil.d(tag, "getQRCodeScanMobileConfigModel qr code model return : "+ category);
            acceptMobileConfig(ctripMobileConfigModel);
            return ctripMobileConfigModel;
        }
        MCDConfigLoadFrom loadFrom = MCDConfigLoadFrom.NONE;
        // Stays true unless the KV stage is reached; it becomes the fromMemory field of the trace.
        boolean isMemory = true;
        if (configMap != null) {
            ctripMobileConfigModel = configMap.get(category);
            if (ctripMobileConfigModel != null) {
                loadFrom = MCDConfigLoadFrom.High_Memory;
            }
        }
        // 尝试从Memory低优查询
        if (ctripMobileConfigModel == null && lowPriorityConfigMap != null) {
            ctripMobileConfigModel = lowPriorityConfigMap.get(category);
            if (ctripMobileConfigModel != null) {
                loadFrom = MCDConfigLoadFrom.Low_Memory;
            }
        }
        // 依次从本地调试、高优、低优KV查询
        if (ctripMobileConfigModel == null) {
            isMemory = false; // why: 到这一步需要KV取值
            // Each domain is read only when the one before returned an empty string; loadFrom
            // records which one matched and stays NONE when all three are empty.
            String value = CTKVStorage.getInstance().getString(BaseMobileConfigStorageSPLocalDomain, category, "");
            if (TextUtils.isEmpty(value)) {
                value = CTKVStorage.getInstance().getString(BaseMobileConfigStorageSPDomain, category, "");
                if (TextUtils.isEmpty(value)) {
                    value = CTKVStorage.getInstance().getString(LowPriorityMCDConfigDomain, category, "");
                    if (!TextUtils.isEmpty(value)) {
                        loadFrom = MCDConfigLoadFrom.Low_Local;
                    }
                } else {
                    loadFrom = MCDConfigLoadFrom.High_Local;
                }
            } else {
                loadFrom = MCDConfigLoadFrom.High_Debug_Local;
            }
            if (!TextUtils.isEmpty(value)) {
                ctripMobileConfigModel = parseModelFromJson(category, value);
                if (ctripMobileConfigModel != null) {
                    // Hits are put into memory by tier; a High_Debug_Local hit is not cached and
                    // is read from KV again next time.
                    if (loadFrom == MCDConfigLoadFrom.Low_Local) {
                        initialLowPriorityConfigMap().put(category, ctripMobileConfigModel);
                    } else if (loadFrom == MCDConfigLoadFrom.High_Local) {
                        initialConfigMap().put(category, ctripMobileConfigModel);
                    }
                }
            }
        }

        // Elapsed time covers the memory and KV steps after the debug check, measured with
        // elapsedRealtime so clock changes do not affect it.
        long costTime = SystemClock.elapsedRealtime() - startTime;
        String costTimeString = String.valueOf(costTime);
        logGetConfigData(category, costTimeString, isMemory, loadFrom);
        LogUtil.d(tag, "get mobileconfig by category:" + category + ";loadFrom:" + loadFrom.name() + ";costTime:"  + costTimeString);
        // acceptMobileConfig ignores null, so a miss is only traced and logged.
        acceptMobileConfig(ctripMobileConfigModel);
        return ctripMobileConfigModel;
    }

    /**
     * Sends at most one dev trace per category per process, and only in processes that needUBTLog
     * sampled in; any exception while logging is swallowed.
     */
    private static void logGetConfigData(String category, String costTimeString, boolean isMemory, MCDConfigLoadFrom from) {
        if (PatchProxy.proxy(new Object[]{category, costTimeString, new Byte(isMemory ? (byte) 1 : (byte) 0), from}, null, changeQuickRedirect, true, 28343, new Class[]{String.class, String.class, boolean.class, MCDConfigLoadFrom.class}).isSupported) {
            return;
        }
        try {
            if (!needUBTLog()) {
                return;
            }
            if (!TextUtils.isEmpty(category) && (ubtCached == null || !ubtCached.contains(category))) {
                ubtCached.add(category);
                Map<String, String> logMap = new HashMap<>();
                logMap.put("category", category);
                logMap.put("costTime", costTimeString);
                logMap.put("fromMemory", isMemory ? "1" : "0");
                logMap.put("loadFrom", from.name());
                UBTLogUtil.logDevTrace("app_get_mobile_mcd_config", logMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a parse failure from parseModelFromJson; unlike logGetConfigData it is neither
     * sampled nor deduplicated, so every failed parse is traced. Message and stack fields are
     * added only when an exception is given.
     */
    private static void logConfigDataError(String category, Exception exception) {
        if (PatchProxy.proxy(new Object[]{category, exception}, null, changeQuickRedirect, true, 28344, new Class[]{String.class, Exception.class}).isSupported) {
            return;
        }
        try {
            Map<String, String> logMap = new HashMap<>();
            logMap.put("category", category);
            if (exception != null) {
                logMap.put("errorMsg", exception.getMessage());
                logMap.put("errorStackTrace", ThreadUtils.getStackTraceString(exception.getStackTrace()));
            }
            UBTLogUtil.logDevTrace("app_get_mobile_mcd_config_error", logMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides once per process whether to trace config reads, caching the answer in
     * statisticsConfigUsage.
     */
    private static boolean needUBTLog() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28342, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (statisticsConfigUsage != null) {
            return statisticsConfigUsage.booleanValue();
        }
        // About one process in a hundred traces: the choice uses the current time modulo 100, so a
        // first call at a millisecond count ending in 05, such as 1705, enables tracing, while one
        // ending in 06 disables it for the life of the process.
        if (System.currentTimeMillis() % 100 == 5) {
            statisticsConfigUsage = true;
        } else {
            statisticsConfigUsage = false;
        }
        return statisticsConfigUsage.booleanValue();
    }

    /**
     * Reads only the debug override domain. Fills configCategory from the key when the stored JSON
     * left it empty, and returns null for blank input, an empty stored value or any exception.
     */
    private static CtripMobileConfigModel getQRCodeScanMobileConfigModel(String category) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{category}, null, changeQuickRedirect, true, 28358, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (CtripMobileConfigModel) proxyResult.result;
        }
        if (TextUtils.isEmpty(category)) {
            return null;
        }
        try {
            CtripMobileConfigModel ctripMobileConfigModel = null;
            String value = CTKVStorage.getInstance().getString(BaseMobileConfigStorageSPLocalDomain, category, "");
            if (!TextUtils.isEmpty(value)) {
                ctripMobileConfigModel = parseModelFromJson(category, value);
                if (ctripMobileConfigModel != null && TextUtils.isEmpty(ctripMobileConfigModel.configCategory)) {
                    ctripMobileConfigModel.configCategory = category;
                }
            }
            return ctripMobileConfigModel;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Non-retaining form: the callback is called at most once, either from memory now or on the
     * first response that writes this category.
     */
    public static void getMobileConfigModelByCategoryWhenReady(String category, AsyncCtripMobileConfigCallBack ctripMobileConfigCallBack) {

        if (PatchProxy.proxy(new Object[]{category, ctripMobileConfigCallBack}, null, changeQuickRedirect, true, 28345, new Class[]{String.class, AsyncCtripMobileConfigCallBack.class}).isSupported) {
            return;
        }
        getMobileConfigModelByCategoryWhenReady(category, ctripMobileConfigCallBack, false);
    }

    /** Same as the AsyncCtripMobileConfigCallBack form, for callers using OnCtripMobileConfigCallback. */
    public static void getMobileConfigModelByCategoryWhenReady(String category, final OnCtripMobileConfigCallback callback) {
        // The listener is wrapped in an anonymous AsyncCtripMobileConfigCallBack, so
        // removeAsyncCtripMobileConfigCallBack cannot find it by the caller's object; with retain
        // false it still fires at most once.
        getMobileConfigModelByCategoryWhenReady(category, new AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(@Nullable CtripMobileConfigModel ctripMobileConfigModel) {
                if (callback != null) {
                    callback.onResultCallback(ctripMobileConfigModel);
                }
            }
        }, false);
    }

    /**
     * 获取 CtripMobileConfigModel
     *
     * @param category
     * @param retainCallback 是否持有 Callback，App 场景：true，H5Bridge场景：false
     * @param ctripMobileConfigCallBack 回调
     */
    public static void getMobileConfigModelByCategoryWhenReady(final String category, final AsyncCtripMobileConfigCallBack ctripMobileConfigCallBack, final boolean retainCallback) {
        if (PatchProxy.proxy(new Object[]{category, ctripMobileConfigCallBack, new Byte(retainCallback ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28346, new Class[]{String.class, AsyncCtripMobileConfigCallBack.class, boolean.class}).isSupported) {
            return;
        }
        // A null callback returns before anything is registered.
        if (ctripMobileConfigCallBack == null) {
            return;
        }
        final long startTime = SystemClock.elapsedRealtime();
        final AsyncCtripMobileConfigCallBackWrapper wrapper = new AsyncCtripMobileConfigCallBackWrapper(ctripMobileConfigCallBack, retainCallback);
        // The per-category list is created even when the answer comes from memory, so retaining
        // callers have a list to join.
        List<AsyncCtripMobileConfigCallBackWrapper> temp = asyncCtripMobileConfigCallBacks.get(category);
        if (temp == null) {
            temp = new CopyOnWriteArrayList<AsyncCtripMobileConfigCallBackWrapper>();
            asyncCtripMobileConfigCallBacks.put(category, temp);
        }
        final List<AsyncCtripMobileConfigCallBackWrapper> callBackListTmp = temp;
        MCDConfigLoadFrom loadFrom = MCDConfigLoadFrom.NONE;
        // Memory hits answer synchronously on the caller's thread; the wrapper is kept only when
        // retainCallback is true, to be called again every time a response rewrites this category.
        if (configMap != null && configMap.containsKey(category)) {
            if (retainCallback) {
                callBackListTmp.add(wrapper);
            }
            ctripMobileConfigCallBack.getCtripMobileConfigModel(configMap.get(category));
            loadFrom = MCDConfigLoadFrom.High_Memory;
        } else if (lowPriorityConfigMap != null && lowPriorityConfigMap.containsKey(category)) {
            if (retainCallback) {
                callBackListTmp.add(wrapper);
            }
            ctripMobileConfigCallBack.getCtripMobileConfigModel(lowPriorityConfigMap.get(category));
            loadFrom = MCDConfigLoadFrom.Low_Memory;
        } else {
            // On a memory miss the full lookup, including KV reads, runs on a background thread,
            // so the callback fires on that thread or later on the thread applying a response.
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28396, new Class[0]).isSupported) {
                        return;
                    }
                    CtripMobileConfigModel ctripMobileConfigModel = getMobileConfigModelByCategory(category);
                    // A miss queues the wrapper whatever retainCallback says, so it fires once a
                    // response delivers this category; a non-retained wrapper is removed after
                    // that first call.
                    if (ctripMobileConfigModel == null) {
                        callBackListTmp.add(wrapper);
                    } else {
                        if (retainCallback) {
                            callBackListTmp.add(wrapper);
                        }
                        LogUtil.d(tag, "mobileconfig get mobileconfig when ready final cost:" + ctripMobileConfigModel.configContent + "===" + (SystemClock.elapsedRealtime() - startTime));
                        ctripMobileConfigCallBack.getCtripMobileConfigModel(ctripMobileConfigModel);
                    }
                }
            });
        }
        // The logged cost covers only the synchronous part; in the background branch loadFrom
        // stays NONE.
        LogUtil.d(tag, "get mobileconfig when ready category: + " + category + ";loadFrom:" + loadFrom.name() + ";cost:" + (SystemClock.elapsedRealtime() - startTime));
    }

    /**
     * Matches by identity on the wrapped callBack across every category and removes each wrapper
     * holding it; removing from a CopyOnWriteArrayList inside its own for-each loop is allowed
     * because the loop walks a snapshot.
     */
    public static void removeAsyncCtripMobileConfigCallBack(AsyncCtripMobileConfigCallBack ctripMobileConfigCallBack) {
        if (PatchProxy.proxy(new Object[]{ctripMobileConfigCallBack}, null, changeQuickRedirect, true, 28347, new Class[]{AsyncCtripMobileConfigCallBack.class}).isSupported) {
            return;
        }
        try {
            Collection<List<AsyncCtripMobileConfigCallBackWrapper>> collection = asyncCtripMobileConfigCallBacks.values();
            for (List<AsyncCtripMobileConfigCallBackWrapper> lists : collection) {
                if (lists == null) {
                    continue;
                }
                for (AsyncCtripMobileConfigCallBackWrapper wrapper : lists) {
                    if (wrapper != null && wrapper.callBack == ctripMobileConfigCallBack) {
                        lists.remove(wrapper);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag, "removeAsyncCtripMobileConfigCallBack exception", e);
        }
    }

    /**
     * Entry point for a high-priority round. When isOpenMobileConfigsV2 returns true the request
     * is handed to innerSendGetMobileConfigsV2 with needReqLoop true and the rest of this body is
     * skipped. Otherwise it queues the callback, sends one request unless another is in flight or
     * the throttle or process check says no, and after any response schedules the next round on
     * the timer thread.
     */
    private static void innerSendGetMobileConfigs(boolean includingPublic, final CtripMobileConfigCallBack callBack, boolean useSotp) {
        if (PatchProxy.proxy(new Object[]{new Byte(includingPublic ? (byte) 1 : (byte) 0), callBack, new Byte(useSotp ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28338, new Class[]{boolean.class, CtripMobileConfigCallBack.class, boolean.class}).isSupported) {
            return;
        }
        LogUtil.d(tag, "v1 start innerSendGetMobileConfigs");
        if (isOpenMobileConfigsV2()) {
            innerSendGetMobileConfigsV2(includingPublic, callBack, useSotp);
            return;
        }
        // Queued before the in-flight check, so a caller arriving mid-request is told the outcome
        // of the running request.
        if (callBack != null) {
            mobileConfigCallBacks.add(callBack);
        }
        // A request already running ends the call here; the callback queued above is served when
        // that request finishes.
        if (sendingStatus) {
            return;
        }
        // Only the main process fetches, and only once five minutes have passed since the last
        // response; other calls take the immediate-success branch at the end.
        if (isNeedSendService(true) && AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            sendingStatus = true;
            GetMobileConfigRequest request = new GetMobileConfigRequest();
            request.setIncludingPublic(includingPublic);
            final boolean finalUseSotp = useSotp;
            CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, GetMobileConfigRespone.class);
            httpRequest.timeout(45 * 1000);
            httpRequest.setBadNetworkConfig(new BadNetworkConfig(false));
            httpRequest.disableSOTPProxy(true);
            CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<GetMobileConfigRespone>() {
                @Override
                public void onError(CTHTTPError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 28392, new Class[]{CTHTTPError.class}).isSupported) {
                        return;
                    }
                    sendingStatus = false;
                    mobileConfigFinishBroadcast(true, false);
                    // A first failure with useSotp set retries once with useSotp false; only the
                    // second failure reaches the branch that fails the callbacks and schedules
                    // another try five minutes later.
                    if (finalUseSotp) {
                        innerSendGetMobileConfigs(includingPublic, callBack, false);
                    } else {
                        synchronized (CtripMobileConfigManager.class) {
                            for (CtripMobileConfigCallBack callback : mobileConfigCallBacks) {
                                if (callback != null) {
                                    callback.mobileConfigCallback(false);
                                }
                            }
                            mobileConfigCallBacks.clear();
                        }

                        ThreadUtils.runOnTimerThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28395, new Class[0]).isSupported) {
                                    return;
                                }
                                sendGetMobileConfigs(null);
                            }
                        }, intervalTime);
                    }
                }

                @Override
                public void onResponse(final CTHTTPResponse<GetMobileConfigRespone> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 28391, new Class[]{CTHTTPResponse.class}).isSupported) {
                        return;
                    }
                    // The timestamp is taken before the result code is checked, so even an
                    // unsuccessful response starts the five-minute throttle.
                    lastReqTimeStamp = System.currentTimeMillis();
                    sendingStatus = false;
                    // Applying the list and notifying callers happens on a background thread,
                    // after the in-flight flag is already cleared.
                    ThreadUtils.runOnBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28393, new Class[0]).isSupported) {
                                return;
                            }
                            // Only resultCode 1 counts as success; any other code leaves the cache
                            // and the queued callbacks untouched until a later round.
                            if (response.responseBean != null && response.responseBean.resultCode == 1) {
                                covertAndCacheConfigs(response.responseBean.configList);
                                mobileConfigFinishBroadcast(true, true);
                                synchronized (CtripMobileConfigManager.class) {
                                    for (CtripMobileConfigCallBack callback : mobileConfigCallBacks) {
                                        if (callback != null) {
                                            callback.mobileConfigCallback(true);
                                        }
                                    }
                                    mobileConfigCallBacks.clear();
                                }
                            }
                        }
                    });

                    // The next round is scheduled whatever the result code.
                    ThreadUtils.runOnTimerThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28394, new Class[0]).isSupported) {
                                return;
                            }
                            sendGetMobileConfigs(null);
                        }
                    }, intervalTime);
                }
            });
        } else {
            // Reached when throttled, while another request runs elsewhere, or outside the main
            // process: the caller is told success at once, and the entry queued above is taken
            // back out so it is not called a second time.
            if (callBack != null) {
                callBack.mobileConfigCallback(true);
                if (mobileConfigCallBacks.contains(callBack)) {
                    mobileConfigCallBacks.remove(callBack);
                }
            }
        }

    }

    /**
     * Decides whether a high-priority request may go out: never while one is in flight, always
     * before the first response, always when isCheckTime is false, and otherwise only once the
     * five-minute interval has passed.
     */
    private static boolean isNeedSendService(boolean isCheckTime) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isCheckTime ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28334, new Class[]{boolean.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (sendingStatus) {
            return false;
        }
        if (lastReqTimeStamp == -1) {
            return true;
        }
        if (!isCheckTime) {
            return true;
        }
        long now = System.currentTimeMillis();
        // abs makes a clock set backwards count forward too: last 1,000,000 and now 1,200,000
        // gives 200,000, under 300,000, so false; now 1,300,000 gives 300,000, so true.
        long timeInterval = Math.abs(now - lastReqTimeStamp);
        if (timeInterval >= intervalTime) {
            return true;
        }
        return false;
    }

    /**
     * Low-tier twin of isNeedSendService, keyed on manuallyDownloadConfigSendingStatus and
     * lastManuallyRequestTimeStamp with the same five-minute interval.
     */
    private static boolean isNeedSendManuallyRequest(boolean isCheckTime) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isCheckTime ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28374, new Class[]{boolean.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (manuallyDownloadConfigSendingStatus) {
            return false;
        }
        if (lastManuallyRequestTimeStamp == -1) {
            return true;
        }
        if (!isCheckTime) {
            return true;
        }
        long now = System.currentTimeMillis();
        long timeInterval = Math.abs(now - lastManuallyRequestTimeStamp);
        if (timeInterval >= intervalTime) {
            return true;
        }
        return false;
    }

    /**
     * Public trigger for a regular round with includingPublic false; also what the loop runnable
     * and the V1 timer call.
     */
    public static void sendGetMobileConfigs(CtripMobileConfigCallBack callBack) {

        if (PatchProxy.proxy(new Object[]{callBack}, null, changeQuickRedirect, true, 28335, new Class[]{CtripMobileConfigCallBack.class}).isSupported) {
            return;
        }
        sendGetMobileConfigs(false, callBack);
    }

    /**
     * Always starts with useSotp true; the fallback without it happens inside the error handlers.
     */
    public static void sendGetMobileConfigs(boolean includingPublic, CtripMobileConfigCallBack callBack) {

        if (PatchProxy.proxy(new Object[]{new Byte(includingPublic ? (byte) 1 : (byte) 0), callBack}, null, changeQuickRedirect, true, 28336, new Class[]{boolean.class, CtripMobileConfigCallBack.class}).isSupported) {
            return;
        }
        innerSendGetMobileConfigs(includingPublic, callBack, true);
    }

    /**
     * Regular-loop form: needReqLoop true makes the five-minute throttle apply and lets an error
     * fall back to a request without SOTP; no extData is sent.
     */
    private static void innerSendGetMobileConfigsV2(boolean includingPublic, final CtripMobileConfigCallBack callBack, boolean useSotp) {
        if (PatchProxy.proxy(new Object[]{new Byte(includingPublic ? (byte) 1 : (byte) 0), callBack, new Byte(useSotp ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28359, new Class[]{boolean.class, CtripMobileConfigCallBack.class, boolean.class}).isSupported) {
            return;
        }
        innerSendGetMobileConfigsV2(includingPublic, callBack, useSotp, true, null);
    }

    /**
     * 高优先级配置请求，发出5秒后会再触发一次低优先级配置请求。
     * @param callBack           callback
     * @param useSotp            ture 长链/短链 ，false 短链
     */
    private static void innerSendGetMobileConfigsV2(boolean includingPublic, final CtripMobileConfigCallBack callBack, boolean useSotp, boolean needReqLoop, Map<String, String> extData) {
        if (PatchProxy.proxy(new Object[]{new Byte(includingPublic ? (byte) 1 : (byte) 0), callBack, new Byte(useSotp ? (byte) 1 : (byte) 0), new Byte(needReqLoop ? (byte) 1 : (byte) 0), extData}, null, changeQuickRedirect, true, 28360, new Class[]{boolean.class, CtripMobileConfigCallBack.class, boolean.class, boolean.class, Map.class}).isSupported) {
            return;
        }
        // Queued before the in-flight check, so concurrent callers all hear the result of the one
        // running request.
        if (callBack != null) {
            mobileConfigCallBacks.add(callBack);
        }
        if (sendingStatus) {
            return;
        }
        // needReqLoop false, the server push case, skips only the interval check; the in-flight
        // flag and the main-process check still apply.
        if (isNeedSendService(needReqLoop) && AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            sendingStatus = true;
            // Attached through extLogInfo for logging; the request body carries its own fields.
            Map<String, String> extRequestInfo = new HashMap<>();
            extRequestInfo.put("mcdConfig_prioritLevel", "1");
            CtripMobileConfigManagerV2.GetMobileConfigRequest request = new CtripMobileConfigManagerV2.GetMobileConfigRequest();
            request.includingPublic = includingPublic;
            if (extData != null && !extData.isEmpty()) {
                request.extData = extData;
            }
            final boolean finalUseSotp = useSotp;
            // Markers saved by the last successful high-priority response, sent back in the
            // request body.
            String lastMaxConfigTime = CTKVStorage.getInstance().getString(HighPriorityDomain, MaxAppConfigTimeKey, "");
            String lastCver = CTKVStorage.getInstance().getString(HighPriorityDomain, LastCverKey, "");
            boolean needClearAllLocalConfig = needClearAllLocalConfigInAppUpgrade(true);
            // Both markers go out empty when the first stored high entry lacks configId or the app
            // version differs from the one saved. Example: right after an upgrade
            // needClearAllLocalConfig is true, so the markers are blanked here and onResponse
            // later wipes the high config domain before caching.
            if (!localHasConfigId(true) || needClearAllLocalConfig) {
                lastMaxConfigTime = "";
                lastCver = "";
            }
            request.maxAppConfigTime = lastMaxConfigTime;
            request.lastCver = lastCver;
            extRequestInfo.put("mcdConfig_maxAppConfigTime", lastMaxConfigTime);
            extRequestInfo.put("mcdConfig_lastCver", lastCver);
            extRequestInfo.put("mcdConfig_requestId", HighReqId + "");
            extRequestInfo.put("mcdConfig_lastRespMaxAppConfTime", lastResponseMaxAppConfigTime);
            // Records how the round was started: 0 for the regular loop, 1 for a server push.
            extRequestInfo.put("isFromServerPush", needReqLoop ? "0" : "1");
            CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, CtripMobileConfigManagerV2.GetMobileConfigRespone.class);
            httpRequest.timeout(45 * 1000);
            // Callbacks are not forced to the main thread, so onResponse does its KV writes and
            // callback fan-out on whichever thread the client delivers on.
            httpRequest.setCallbackToMainThread(false);
            httpRequest.extLogInfo(extRequestInfo);
            httpRequest.setBadNetworkConfig(new BadNetworkConfig(false));
            BaseInfoProvider provider = FoundationLibConfig.getBaseInfoProvider();
            // The SOTP proxy is used only when useSotp is set, a base info provider exists and it
            // is not in privacy-restricted mode; in every other case the request goes without it.
            if (!finalUseSotp || provider == null || provider.getPrivacyRestrictedMode()) {
                httpRequest.disableSOTPProxy(true);
            }
            CTHTTPClient.getInstance().sendRequest(httpRequest,
                new CTHTTPCallback<CtripMobileConfigManagerV2.GetMobileConfigRespone>() {
                @Override
                public void onError(CTHTTPError error) {
                    if (PatchProxy.proxy(
                        new Object[] { error }, this,
                        changeQuickRedirect, false, 28398, new Class[] { CTHTTPError.class }).isSupported) {
                        return;
                    }
                    sendingStatus = false;
                    mobileConfigFinishBroadcast(true, false);
                    // Only a looping request that used SOTP retries, through
                    // innerSendGetMobileConfigs with useSotp false, which comes back here with
                    // needReqLoop true and no extData; a push request or the retry itself fails
                    // the queued callbacks and reschedules the loop.
                    if (finalUseSotp && needReqLoop) {
                        innerSendGetMobileConfigs(includingPublic, callBack, false);
                    } else {
                        synchronized (CtripMobileConfigManager.class) {
                            for (CtripMobileConfigCallBack callback : mobileConfigCallBacks) {
                                if (callback != null) {
                                    callback.mobileConfigCallback(false);
                                }
                            }
                            mobileConfigCallBacks.clear();
                        }
                        scheduleRequestLoop(intervalTime);
                    }
                }

                @Override
                public void onResponse(final CTHTTPResponse<CtripMobileConfigManagerV2.GetMobileConfigRespone> response) {
                    if (PatchProxy.proxy(
                        new Object[] { response }, this,
                        changeQuickRedirect, false, 28397,
                        new Class[] { CTHTTPResponse.class }).isSupported) {
                        return;
                    }
                    // Stamped before the result check, so any response starts the throttle window.
                    lastReqTimeStamp = System.currentTimeMillis();
                    long startTime = System.currentTimeMillis();
                    if (response.responseBean != null && response.responseBean.resultCode == 1) {
                        // 版本升级后清空本地高优配置
                        if (needClearAllLocalConfig) {
                            CTKVStorage.getInstance().removeAllKeysByDomain(BaseMobileConfigStorageSPDomain);
                        }
                        String lastCver = response.responseBean.lastCver;
                        String maxAppConfigTime = response.responseBean.maxAppConfigTime;
                        lastResponseMaxAppConfigTime = maxAppConfigTime;
                        int configActualSize = response.responseBean.actualSize;
                        // lastCver为空时整体替换本地配置，否则只移除已删除的分类
                        if (TextUtils.isEmpty(lastCver)) {
                            // Full mode clears only when configList is non-empty, so an empty full
                            // response keeps what is stored.
                            removeLocalMobileConfig(true, response.responseBean.configList);
                        } else {
                            // Incremental mode drops only the listed categories from KV and memory
                            // before the upsert below.
                            covertAndRemoveConfigs(true, response.responseBean.delCategoryList);
                        }
                        // The upsert runs after the removal in both modes and also wakes callbacks
                        // waiting on each written category.
                        covertAndCacheConfigsV2(true, response.responseBean.configList);
                        // Markers are saved only after the configs are written, with missing
                        // values stored as empty strings; the saved app version makes
                        // needClearAllLocalConfigInAppUpgrade return false until the version
                        // changes again.
                        CTKVStorage.getInstance().setString(HighPriorityDomain, CurrentAppVerKey, DeviceUtil.getAppVersion());
                        CTKVStorage.getInstance().setString(HighPriorityDomain, LastCverKey, TextUtils.isEmpty(lastCver) ? "" : lastCver);
                        CTKVStorage.getInstance().setString(HighPriorityDomain, MaxAppConfigTimeKey, TextUtils.isEmpty(maxAppConfigTime) ? "" : maxAppConfigTime);

                        // The flag is cleared before callbacks run, so a callback may start
                        // another request.
                        sendingStatus = false;
                        mobileConfigFinishBroadcast(true, true);
                        synchronized (CtripMobileConfigManager.class) {
                            for (CtripMobileConfigCallBack callback : mobileConfigCallBacks) {
                                if (callback != null) {
                                    callback.mobileConfigCallback(true);
                                }
                            }
                            mobileConfigCallBacks.clear();
                        }
                        // Recounts the stored configs from KV after all writes, giving the number
                        // that cleanCverAndConfigTime compares with actualSize.
                        List<MobileConfigContent.MobileConfigContentModel> localConfigContents
                                = loadLocalConfigContentFromKV(true);
                        // 本地配置数量与服务端不一致时，清空增量标记
                        cleanCverAndConfigTime(true, localConfigContents, configActualSize);
                        // Passes the stored ab codes, categories and ids, tagged with tier "1", to
                        // MobileConfigContent.configContentRequest.
                        MobileConfigContent.configContentRequest("1", localConfigContents);
                    } else {
                        // A non-success code only clears the flag: queued callbacks stay queued
                        // and are told the result of a later round.
                        sendingStatus = false;
                    }
                    // Runs for every response, server push included, and replaces any pending loop
                    // task, so the next regular round starts five minutes from now.
                    scheduleRequestLoop(intervalTime);
                    long cost = System.currentTimeMillis() - startTime;
                    LogUtil.d(tag, "v2 mobileconfig high priority fetch response cost:" + cost);
                }
            });
            // Posted for every dispatched high-priority request: 5000 ms later the low-priority
            // request runs with the same needReqLoop and extData and no callback.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28399, new Class[0]).isSupported) {
                        return;
                    }
                    // 发起低优先级请求
                    sendGetManuallyDownloadMobileConfigs(null, true, needReqLoop, extData);
                }
            }, 5000l);
            // Incremented after dispatch, so this request was logged with the previous value.
            HighReqId++;
        } else {
            // Reached when throttled, in flight elsewhere or outside the main process: the caller
            // hears success at once, and its queued entry is taken back out so it is not called
            // twice.
            if (callBack != null) {
                callBack.mobileConfigCallback(true);
                if (mobileConfigCallBacks.contains(callBack)) {
                    mobileConfigCallBacks.remove(callBack);
                }
            }
        }
    }

    /**
     * Defaults to SOTP first and the regular loop, with no extData.
     */
    private static void sendGetManuallyDownloadMobileConfigs(CtripMobileConfigCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, null, changeQuickRedirect, true, 28370, new Class[]{CtripMobileConfigCallBack.class}).isSupported) {
            return;
        }
        sendGetManuallyDownloadMobileConfigs(callBack, true, true);
    }

    /**
     * Used by the low-tier error fallback with useSotp false; needReqLoop stays true.
     */
    private static void sendGetManuallyDownloadMobileConfigs(CtripMobileConfigCallBack callBack, boolean useSotp) {
        if (PatchProxy.proxy(new Object[]{callBack, new Byte(useSotp ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28371, new Class[]{CtripMobileConfigCallBack.class, boolean.class}).isSupported) {
            return;
        }
        sendGetManuallyDownloadMobileConfigs(callBack, useSotp, true);
    }

    /**
     * Form without extData, passing null through.
     */
    private static void sendGetManuallyDownloadMobileConfigs(CtripMobileConfigCallBack callBack, boolean useSotp, boolean needReqLoop) {
        if (PatchProxy.proxy(new Object[]{callBack, new Byte(useSotp ? (byte) 1 : (byte) 0), new Byte(needReqLoop ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28372, new Class[]{CtripMobileConfigCallBack.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        sendGetManuallyDownloadMobileConfigs(callBack, useSotp, needReqLoop, null);
    }

    /**
     * 低优先级配置请求，由高优先级请求发出后延时触发。
     * @param callBack
     * @param useSotp false时只走短链
     * @param needReqLoop
     */
    private static void sendGetManuallyDownloadMobileConfigs(final CtripMobileConfigCallBack callBack, boolean useSotp, boolean needReqLoop, Map<String, String> extData) {
        if (PatchProxy.proxy(new Object[]{callBack, new Byte(useSotp ? (byte) 1 : (byte) 0), new Byte(needReqLoop ? (byte) 1 : (byte) 0), extData}, null, changeQuickRedirect, true, 28373, new Class[]{CtripMobileConfigCallBack.class, boolean.class, boolean.class, Map.class}).isSupported) {
            return;
        }
        // Queued before the in-flight check, so it hears the outcome of a running low-priority
        // request.
        if (callBack != null) {
            manuallyMobileConfigCallBacks.add(callBack);
        }
        if (manuallyDownloadConfigSendingStatus) {
            return;
        }
        // Proceeds when either the low-tier throttle allows it or this is the main process; the
        // throttle uses lastManuallyRequestTimeStamp and the same five-minute interval.
        if (isNeedSendManuallyRequest(needReqLoop) || AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            manuallyDownloadConfigSendingStatus = true;
            Map<String, String> extRequestInfo = new HashMap<>();
            // Priority "2" marks the low tier both in the log info and in the request body through
            // setPrioritLevel; includingPublic is left at its default.
            extRequestInfo.put("mcdConfig_prioritLevel", "2");
            extRequestInfo.put("isFromServerPush", needReqLoop ? "0" : "1"); // 是否服务端推送触发 是:1 不是:0
            CtripMobileConfigManagerV2.GetMobileConfigRequest request = new CtripMobileConfigManagerV2.GetMobileConfigRequest();
            request.setPrioritLevel("2");
            if (extData != null && !extData.isEmpty()) {
                request.extData = extData;
            }
            final boolean finalUseSotp = useSotp;
            // Low-tier markers come from LowPriorityDomain and are blanked under the same rules as
            // the high tier, checked against the low config domain and low saved version.
            String lastMaxConfigTime = CTKVStorage.getInstance().getString(LowPriorityDomain, MaxAppConfigTimeKey, "");
            String lastCver = CTKVStorage.getInstance().getString(LowPriorityDomain, LastCverKey, "");
            boolean needClearAllLocalConfig = needClearAllLocalConfigInAppUpgrade(false);
            if (!localHasConfigId(false) || needClearAllLocalConfig) {
                lastMaxConfigTime = ""; // maxAppConfigTime 也要一起保持相同
                lastCver = "";
            }
            request.maxAppConfigTime = lastMaxConfigTime;
            request.lastCver = lastCver;
            extRequestInfo.put("mcdConfig_maxAppConfigTime", lastMaxConfigTime);
            extRequestInfo.put("mcdConfig_lastCver", lastCver);
            CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, CtripMobileConfigManagerV2.GetMobileConfigRespone.class);
            httpRequest.timeout(45 * 1000);
            httpRequest.setCallbackToMainThread(false);
            httpRequest.extLogInfo(extRequestInfo);
            httpRequest.setBadNetworkConfig(new BadNetworkConfig(false));
            BaseInfoProvider provider = FoundationLibConfig.getBaseInfoProvider();
            if (!finalUseSotp || provider == null || provider.getPrivacyRestrictedMode()) {
                httpRequest.disableSOTPProxy(true);
            }
            CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<CtripMobileConfigManagerV2.GetMobileConfigRespone>() {
                @Override
                public void onError(CTHTTPError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 28402, new Class[]{CTHTTPError.class}).isSupported) {
                        return;
                    }
                    manuallyDownloadConfigSendingStatus = false;
                    mobileConfigFinishBroadcast(false, false);
                    // Same one-shot fallback without SOTP as the high tier; on a final failure no
                    // loop is scheduled here, because low requests are started by the high tier's
                    // delayed post or by this fallback.
                    if (finalUseSotp && needReqLoop) {
                        sendGetManuallyDownloadMobileConfigs(callBack, false);
                    } else {
                        synchronized (CtripMobileConfigManager.class) {
                            for (CtripMobileConfigCallBack callback : manuallyMobileConfigCallBacks) {
                                if (callback != null) {
                                    callback.mobileConfigCallback(false);
                                }
                            }
                            manuallyMobileConfigCallBacks.clear();
                        }
                    }
                }

                @Override
                public void onResponse(final CTHTTPResponse<CtripMobileConfigManagerV2.GetMobileConfigRespone> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 28401, new Class[]{CTHTTPResponse.class}).isSupported) {
                        return;
                    }
                    // Stamped on any response, starting the low-tier throttle window before the
                    // result code is checked.
                    lastManuallyRequestTimeStamp = System.currentTimeMillis();
                    if (response.responseBean != null && response.responseBean.resultCode == 1) {
                        // 版本升级后清空本地低优配置
                        if (needClearAllLocalConfig) {
                            CTKVStorage.getInstance().removeAllKeysByDomain(LowPriorityMCDConfigDomain);
                        }
                        String lastCver = response.responseBean.lastCver;
                        String maxAppConfigTime = response.responseBean.maxAppConfigTime;
                        int configActualSize = response.responseBean.actualSize;
                        // An empty lastCver replaces the whole low tier, provided configList is
                        // non-empty; otherwise only the categories in delCategoryList are removed.
                        if (TextUtils.isEmpty(lastCver)) {
                            removeLocalMobileConfig(false, response.responseBean.configList);
                        } else {
                            covertAndRemoveConfigs(false, response.responseBean.delCategoryList);
                        }
                        covertAndCacheConfigsV2(false, response.responseBean.configList);
                        // Low-tier markers are saved after the configs, like the high tier, with
                        // missing values stored as empty strings.
                        CTKVStorage.getInstance().setString(LowPriorityDomain, CurrentAppVerKey, DeviceUtil.getAppVersion());
                        CTKVStorage.getInstance().setString(LowPriorityDomain, LastCverKey, TextUtils.isEmpty(lastCver) ? "" : lastCver);
                        CTKVStorage.getInstance().setString(LowPriorityDomain, MaxAppConfigTimeKey, TextUtils.isEmpty(maxAppConfigTime) ? "" : maxAppConfigTime);

                        // The flag is cleared before callbacks run, so a callback may start
                        // another low-priority request.
                        manuallyDownloadConfigSendingStatus = false;
                        mobileConfigFinishBroadcast(false, true);
                        synchronized (CtripMobileConfigManager.class) {
                            for (CtripMobileConfigCallBack callback : manuallyMobileConfigCallBacks) {
                                if (callback != null) {
                                    callback.mobileConfigCallback(true);
                                }
                            }
                            manuallyMobileConfigCallBacks.clear();
                        }
                        // Measured from the response timestamp, so it is the time spent applying
                        // this response.
                        long cost = System.currentTimeMillis() - lastManuallyRequestTimeStamp;
                        LogUtil.e(tag, "v2 mobileconfig high manually fetch response cost:" + cost);
                        List<MobileConfigContent.MobileConfigContentModel> localConfigContents
                                = loadLocalConfigContentFromKV(false);
                        cleanCverAndConfigTime(false, localConfigContents, configActualSize);
                        // Same report as the high tier, tagged with tier "2".
                        MobileConfigContent.configContentRequest("2", localConfigContents);
                    } else {
                        // A non-success code only clears the flag; queued low-tier callbacks wait
                        // for a later round.
                        manuallyDownloadConfigSendingStatus = false;
                    }
                }
            });
        } else {
            // Reached when neither the throttle nor the main-process check lets the request go;
            // the caller hears success at once and its queued entry is removed.
            if (callBack != null) {
                callBack.mobileConfigCallback(true);
                if (manuallyMobileConfigCallBacks.contains(callBack)) {
                    manuallyMobileConfigCallBacks.remove(callBack);
                }
            }
        }
    }



    /**
     * 初始化内部配置Map对象实例
     */
    private static Map<String, CtripMobileConfigModel> initialConfigMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28355, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // Creates the map on first use and returns the field, so callers can put or clear without
        // a null check.
        if (configMap == null) {
            configMap = new ConcurrentHashMap<>();
        }
        return configMap;
    }

    /**
     * Low-tier twin of initialConfigMap, used by KV promotion, list loading and response handling.
     */
    private static Map<String, CtripMobileConfigModel> initialLowPriorityConfigMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28356, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        if (lowPriorityConfigMap == null) {
            lowPriorityConfigMap = new ConcurrentHashMap<>();
        }
        return lowPriorityConfigMap;
    }

    /**
     * Builds a new CTHTTPClient.RetryConfig on each call, with at most three retries and
     * increaseTimeOut of 5000 ms.
     */
    private static CTHTTPClient.RetryConfig getRetryConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28375, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTHTTPClient.RetryConfig) proxyResult.result;
        }
        CTHTTPClient.RetryConfig retryConfig = new CTHTTPClient.RetryConfig();
        retryConfig.maxRetryCount = 3;
        retryConfig.increaseTimeOut = 5000L;
        return retryConfig;
    }

    /**
     * Hands each returned config to CollectFoundationDataManager as a map of type, name and value,
     * but only while the base info provider reports replayCollecting; a null model or missing
     * provider does nothing.
     */
    private static void acceptMobileConfig(CtripMobileConfigModel ctripMobileConfigModel) {
        if (PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, null, changeQuickRedirect, true, 28340, new Class[]{CtripMobileConfigModel.class}).isSupported) {
            return;
        }
        if (ctripMobileConfigModel == null) {
            return;
        }
        BaseInfoProvider baseInfoProvider = FoundationLibConfig.getBaseInfoProvider();
        if (baseInfoProvider != null && baseInfoProvider.replayCollecting()) {
            Map<String, String> params = new HashMap<>(3);
            params.put("type", "mobileConfig");
            params.put("name", ctripMobileConfigModel.configCategory);
            params.put("value", ctripMobileConfigModel.configContent);
            CollectFoundationDataManager.INSTANCE.accept(params);
        }
    }

    /**
     * 是否使用新接口
     */
    public static boolean isOpenMobileConfigsV2() {
        // Constant true, so innerSendGetMobileConfigs hands every round to the V2 path.
        return true;
    }

    /**
     * Forces the next request of a tier to carry empty markers when the stored count disagrees
     * with the server's actualSize, and traces both counts.
     */
    private static void cleanCverAndConfigTime(boolean isHigh, List<MobileConfigContent.MobileConfigContentModel> localConfigContents, int configActualSize) {
        if (PatchProxy.proxy(new Object[]{new Byte(isHigh ? (byte) 1 : (byte) 0), localConfigContents, new Integer(configActualSize)}, null, changeQuickRedirect, true, 28362, new Class[]{boolean.class, List.class, int.class}).isSupported) {
            return;
        }
        // Skipped when actualSize is 0 or less. Example: actualSize 40 with 38 stored entries, or
        // with a null list counted as 0, blanks lastCver and maxAppConfigTime in that tier's
        // marker domain.
        if (configActualSize > 0 && (localConfigContents == null || localConfigContents.size() != configActualSize)) {
            String domain = isHigh ? HighPriorityDomain : LowPriorityDomain;
            CTKVStorage.getInstance().setString(domain, LastCverKey, "");
            CTKVStorage.getInstance().setString(domain, MaxAppConfigTimeKey, "");
            // logs
            Map<String, String> logMap = new HashMap<>();
            logMap.put("configActualSize", String.valueOf(configActualSize));
            logMap.put("localConfigSize", String.valueOf(localConfigContents != null ? localConfigContents.size() : 0));
            logMap.put("level", isHigh ? "1" : "2");
            UBTLogUtil.logDevTrace("app_get_mobile_mcd_config_clean_local", logMap);
        }
    }

    /**
     * 清空本地单机配置
     */
    public static void cleanLocalMCDConfig() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28376, new Class[0]).isSupported) {
            return;
        }
        // Resetting both timestamps to -1 lets the next round of each tier pass the throttle at
        // once; both config domains and all four markers are wiped, while the memory maps and the
        // debug domain are left as they are.
        lastReqTimeStamp = -1;
        lastManuallyRequestTimeStamp = -1;
        CTKVStorage.getInstance().removeAllKeysByDomain(BaseMobileConfigStorageSPDomain);
        CTKVStorage.getInstance().removeAllKeysByDomain(LowPriorityMCDConfigDomain);
        CTKVStorage.getInstance().setString(HighPriorityDomain, LastCverKey, "");
        CTKVStorage.getInstance().setString(HighPriorityDomain, MaxAppConfigTimeKey, "");
        CTKVStorage.getInstance().setString(LowPriorityDomain, LastCverKey, "");
        CTKVStorage.getInstance().setString(LowPriorityDomain, MaxAppConfigTimeKey, "");
    }

    // 返回的配置列表非空时，清空本地对应优先级的全部配置
    public static void removeLocalMobileConfig(boolean isHigh, List<CtripMobileConfigModel> configList) {
        if (PatchProxy.proxy(new Object[]{new Byte(isHigh ? (byte) 1 : (byte) 0), configList}, null, changeQuickRedirect, true, 28364, new Class[]{boolean.class, List.class}).isSupported) {
            return;
        }
        if (configList == null || configList.size() == 0) {
            return;
        }
        // Clears both the KV domain and the memory map; in onResponse the new list is then written
        // by covertAndCacheConfigsV2.
        if (isHigh) {
            CTKVStorage.getInstance().removeAllKeysByDomain(BaseMobileConfigStorageSPDomain);
            initialConfigMap().clear();
        } else {
            CTKVStorage.getInstance().removeAllKeysByDomain(LowPriorityMCDConfigDomain);
            initialLowPriorityConfigMap().clear();
        }
    }

    /**
     * Removes each named category from the tier's KV domain and, when that memory map exists, from
     * memory; blank names are skipped, a null or empty list does nothing, and waiting callbacks
     * are not told about removals.
     */
    private static void covertAndRemoveConfigs(boolean isHigh, List<String> configList) {
        if (PatchProxy.proxy(new Object[]{new Byte(isHigh ? (byte) 1 : (byte) 0), configList}, null, changeQuickRedirect, true, 28365, new Class[]{boolean.class, List.class}).isSupported) {
            return;
        }
        if (configList == null || configList.size() == 0) {
            return;
        }
        for (String delCvar : configList) {
            if (!TextUtils.isEmpty(delCvar)) {
                if (isHigh) {
                    CTKVStorage.getInstance().remove(BaseMobileConfigStorageSPDomain, delCvar);
                    if (configMap != null && configMap.containsKey(delCvar)) {
                        configMap.remove(delCvar);
                    }
                } else {
                    CTKVStorage.getInstance().remove(LowPriorityMCDConfigDomain, delCvar);
                    if (lowPriorityConfigMap != null && lowPriorityConfigMap.containsKey(delCvar)) {
                        lowPriorityConfigMap.remove(delCvar);
                    }
                }
            }
        }
    }

    /**
     * Keeps at most one loop task pending: removeCallbacks cancels any earlier post of the shared
     * runnable before it is posted again on the main handler. Example: a push response at t and a
     * loop response one minute later leave only the task due six minutes after t.
     */
    private static void scheduleRequestLoop(long delayMillis) {
        if (PatchProxy.proxy(new Object[]{new Long(delayMillis)}, null, changeQuickRedirect, true, 28361, new Class[]{long.class}).isSupported) {
            return;
        }
        try {
            ThreadUtils.getMainHandler().removeCallbacks(mobileConfigReqTaskRunnable);
            ThreadUtils.getMainHandler().postDelayed(mobileConfigReqTaskRunnable, delayMillis);
        } catch (Exception e) {
            LogUtil.e("ServerIPConfigManager", "error when scheduleServerIPConfigRequestLoop", e);
        }
    }

    /**
     * 本地配置是否有配置项id
     */
    private static boolean localHasConfigId(boolean isHigh) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isHigh ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28377, new Class[]{boolean.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Only the value under the first key is checked, as a sample for the whole domain; an
        // empty domain returns false, which makes the next request carry empty markers.
        String domain = isHigh ? BaseMobileConfigStorageSPDomain : LowPriorityMCDConfigDomain;
        String[] keys = CTKVStorage.getInstance().getMMKVAllKeys(domain);
        if (keys == null || keys.length < 1) {
            return false;
        }
        String configContent = CTKVStorage.getInstance().getString(domain, keys[0], "");
        return !TextUtils.isEmpty(configContent) && configContent.contains("configId");
    }

    /**
     * 从内存缓存读取配置内容
     */
    private static List<MobileConfigContent.MobileConfigContentModel> loadLocalConfigContentFromCache(boolean isHigh) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isHigh ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28379, new Class[]{boolean.class});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Copies the live map before iterating, so puts from a response running at the same time
        // do not change this pass; an empty copy returns null rather than an empty list.
        Map<String, CtripMobileConfigModel> configs = isHigh ? configMap : lowPriorityConfigMap;
        Map<String, CtripMobileConfigModel> copyCacheConfigMap = new HashMap<>(configs);
        if (copyCacheConfigMap.isEmpty()) {
            return null;
        }
        List<MobileConfigContent.MobileConfigContentModel> localConfigContents = new ArrayList<>();
        for (Map.Entry<String, CtripMobileConfigModel> cached : copyCacheConfigMap.entrySet()) {
            if (cached != null && cached.getValue() != null) {
                CtripMobileConfigModel model = cached.getValue();                localConfigContents.add(new MobileConfigContent.MobileConfigContentModel(model.configAbCode, model.configCategory, model.configId));
            }
        }
        return localConfigContents;
    }

    /**
     * 从MMKV读取本地配置内容
     */
    private static List<MobileConfigContent.MobileConfigContentModel> loadLocalConfigContentFromKV(boolean isHigh) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isHigh ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28378, new Class[]{boolean.class});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Times the whole scan for the debug log in wall-clock ms.
        long elapsedRealtime = System.currentTimeMillis();
        String domain = isHigh ? BaseMobileConfigStorageSPDomain : LowPriorityMCDConfigDomain;
        String[] keys = CTKVStorage.getInstance().getMMKVAllKeys(domain);
        // Returns null, not an empty list, for a domain with no keys; cleanCverAndConfigTime
        // counts null as zero entries.
        if (keys == null || keys.length < 1) {
            return null;
        }
        List<MobileConfigContent.MobileConfigContentModel> localConfigContents = new ArrayList<>();
        // Each key is parsed as a lookup would parse it, and every non-empty value yields one
        // entry, so the list size is the count compared with actualSize.
        for (String cvar : keys) {
            String value = CTKVStorage.getInstance().getString(domain, cvar, "");
            if (!TextUtils.isEmpty(value)) {
                CtripMobileConfigModel model = parseModelFromJson(cvar, value);
                if (model != null) {
                    localConfigContents.add(new MobileConfigContent.MobileConfigContentModel(model.configAbCode, model.configCategory, model.configId));
                }
            }
        }
        LogUtil.d(tag, "loadLocalConfigContentFromKV cost time:" + (System.currentTimeMillis() - elapsedRealtime));
        return localConfigContents;
    }

    /**
     * Sends an in-process LocalBroadcastManager intent whose action names the tier and whose
     * MOBILECONFIG_RESP_SUCCESS extra is "1" or "0"; if no Application is held yet nothing is
     * sent, and exceptions are swallowed.
     */
    private static void mobileConfigFinishBroadcast(boolean isHigh, boolean hasSuccess) {
        if (PatchProxy.proxy(new Object[]{new Byte(isHigh ? (byte) 1 : (byte) 0), new Byte(hasSuccess ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28380, new Class[]{boolean.class, boolean.class}).isSupported) {
            return;
        }
        try {
            Intent intent = new Intent(isHigh ? MOBILECONFIG_REQ_FINISH : MOBILECONFIG_LOW_REQ_FINISH);
            Application context = FoundationContextHolder.getApplication();
            if (context == null) {
                return;
            }
            intent.putExtra(MOBILECONFIG_RESP_SUCCESS, hasSuccess ? "1" : "0");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用版本变化时是否需要清空本地配置
     */
    private static boolean needClearAllLocalConfigInAppUpgrade(boolean isHigh) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isHigh ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 28363, new Class[]{boolean.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Compares the version saved by the tier's last successful response with
        // DeviceUtil.getAppVersion; any mismatch returns true.
        String domain = isHigh ? HighPriorityDomain : LowPriorityDomain;
        String currentAppVer = CTKVStorage.getInstance().getString(domain, CurrentAppVerKey, "");
        return !currentAppVer.equals(DeviceUtil.getAppVersion());
    }

    /**
     * Installs a debug override: put into the high memory map, so memory readers see it, and
     * stored as full model JSON in the debug domain, which getMobileConfigModelByCategory reads
     * first. A later call for the same category overwrites both.
     */
    public static void setLocalMobileConfig(String category, CtripMobileConfigModel ctripMobileConfigModel) {
        if (PatchProxy.proxy(new Object[]{category, ctripMobileConfigModel}, null, changeQuickRedirect, true, 28352, new Class[]{String.class, CtripMobileConfigModel.class}).isSupported) {
            return;
        }
        initialConfigMap().put(category, ctripMobileConfigModel);
        CTKVStorage.getInstance().setString(BaseMobileConfigStorageSPLocalDomain, category, JSON.toJSONString(ctripMobileConfigModel));
    }

    /**
     * Removes the override from the debug domain and drops the category from the high memory map,
     * which also drops the server copy from memory; the next lookup reloads it from the high KV
     * domain if it is stored there.
     */
    public static void recoverLocalMobileConfig(String category) {
        if (PatchProxy.proxy(new Object[]{category}, null, changeQuickRedirect, true, 28353, new Class[]{String.class}).isSupported) {
            return;
        }
        initialConfigMap().remove(category);
        CTKVStorage.getInstance().remove(BaseMobileConfigStorageSPLocalDomain, category);
    }

    /**
     * 获取基础版配置
     *
     * @return List
     */
    private static List<CtripMobileConfigModel> getMobileConfigList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28348, new Class[0]);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        long startTime = SystemClock.elapsedRealtime();

        Map<String, String> allKV;
        // Reads the high domain from MMKV when MMKV has it, else from SharedPreferences; the map
        // only supplies keys, as each value is read again through getString.
        if (CTKVStorage.getInstance().isMMKVContainsDomain(BaseMobileConfigStorageSPDomain)) {
            allKV = CTKVStorage.getInstance().getAllStringValueFromMMKV(BaseMobileConfigStorageSPDomain);
        } else {
            allKV = CTKVStorage.getInstance().getSharedPreferencesAllKV(BaseMobileConfigStorageSPDomain);
        }

        List<CtripMobileConfigModel> ctripMobileConfigModelList = new ArrayList<>();
        if (allKV != null && !allKV.isEmpty()) {
            for (Map.Entry<String, String> entry : allKV.entrySet()) {
                String value = CTKVStorage.getInstance().getString(BaseMobileConfigStorageSPDomain, entry.getKey(), "");
                if (!TextUtils.isEmpty(value)) {
                    CtripMobileConfigModel ctripMobileConfigModel = parseModelFromJson(entry.getKey(), value);
                    if (ctripMobileConfigModel != null) {
                        ctripMobileConfigModelList.add(ctripMobileConfigModel);
                        // Loading the list also refreshes the high memory map, keyed by the parsed
                        // model's category.
                        initialConfigMap().put(ctripMobileConfigModel.configCategory, ctripMobileConfigModel);
                    }
                }
            }
        }

        // Low-tier entries are appended after the high ones and also refresh the low memory map.
        List<CtripMobileConfigModel> lowPriorityMobileConfigList
                = getLowPriorityMobileConfigListForDebug();
        if (lowPriorityMobileConfigList != null && !lowPriorityMobileConfigList.isEmpty()) {
            ctripMobileConfigModelList.addAll(lowPriorityMobileConfigList);
        }

        // Any models from the debug domain that getAdditionalDebugModel returns are appended last.
        List<CtripMobileConfigModel> linkedHashMap = getAdditionalDebugModel(ctripMobileConfigModelList);
        if (linkedHashMap != null && !linkedHashMap.isEmpty()) {
            ctripMobileConfigModelList.addAll(linkedHashMap);
        }
        return ctripMobileConfigModelList;
    }

    /**
     * 补充本地调试域中的配置
     * @param loadedList
     * @return
     */
    private static List<CtripMobileConfigModel> getAdditionalDebugModel(List<CtripMobileConfigModel> loadedList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{loadedList}, null, changeQuickRedirect, true, 28349, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Returns null for an empty input list, and an empty list when the debug domain holds
        // nothing.
        if (loadedList == null || loadedList.isEmpty()) {
            return null;
        }
        Map<String, String> allKV;
        if (CTKVStorage.getInstance().isMMKVContainsDomain(BaseMobileConfigStorageSPLocalDomain)) {
            allKV = CTKVStorage.getInstance().getAllStringValueFromMMKV(BaseMobileConfigStorageSPLocalDomain);
        } else {
            allKV = CTKVStorage.getInstance().getSharedPreferencesAllKV(BaseMobileConfigStorageSPLocalDomain);
        }
        List<CtripMobileConfigModel> ctripMobileConfigModelList = new ArrayList<>();
        //don't monitor local, return empty.
        if (allKV == null || allKV.isEmpty()) {
            return ctripMobileConfigModelList;
        }
        for (int i = 0; i < loadedList.size(); i++) {
            CtripMobileConfigModel model = loadedList.get(i);
            if (model == null) {
                continue;
            }
            if (TextUtils.isEmpty(model.configCategory)) {
                continue;
            }
            if (allKV.containsKey(model.configCategory)) {
                continue;
            }
            String value = CTKVStorage.getInstance().getString(BaseMobileConfigStorageSPLocalDomain, model.configCategory, "");
            if (!TextUtils.isEmpty(value)) {
                model = parseModelFromJson(model.configCategory, value);
                ctripMobileConfigModelList.add(model);
            }
        }
        return ctripMobileConfigModelList;
    }

    /**
     * 获取高优先级列表
     *
     * @return List
     */
    public static List<CtripMobileConfigModel> getHighPriorityMobileConfigListForDebug() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28367, new Class[0]);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Same loading as the first part of getMobileConfigList, returning only high-tier models
        // and refreshing the high memory map as it goes.
        Map<String, String> allKV;
        if (CTKVStorage.getInstance().isMMKVContainsDomain(BaseMobileConfigStorageSPDomain)) {
            allKV = CTKVStorage.getInstance().getAllStringValueFromMMKV(BaseMobileConfigStorageSPDomain);
        } else {
            allKV = CTKVStorage.getInstance().getSharedPreferencesAllKV(BaseMobileConfigStorageSPDomain);
        }
        List<CtripMobileConfigModel> ctripMobileConfigModelList = new ArrayList<>();
        if (allKV != null && !allKV.isEmpty()) {
            for (Map.Entry<String, String> entry : allKV.entrySet()) {
                String value = CTKVStorage.getInstance().getString(BaseMobileConfigStorageSPDomain, entry.getKey(), "");
                if (!TextUtils.isEmpty(value)) {
                    CtripMobileConfigModel ctripMobileConfigModel = parseModelFromJson(entry.getKey(), value);
                    if (ctripMobileConfigModel != null) {
                        ctripMobileConfigModelList.add(ctripMobileConfigModel);
                        initialConfigMap().put(ctripMobileConfigModel.configCategory, ctripMobileConfigModel);
                    }
                }
            }
        }
        return ctripMobileConfigModelList;
    }

    /**
     * 获取低优先级列表
     *
     * @return List
     */
    public static List<CtripMobileConfigModel> getLowPriorityMobileConfigListForDebug() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28350, new Class[0]);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        long startTime = SystemClock.elapsedRealtime();
        Map<String, String> allKV;
        // Low-tier twin of getHighPriorityMobileConfigListForDebug; each loaded model is put into
        // the low memory map.
        if (CTKVStorage.getInstance().isMMKVContainsDomain(LowPriorityMCDConfigDomain)) {
            allKV = CTKVStorage.getInstance().getAllStringValueFromMMKV(LowPriorityMCDConfigDomain);
        } else {
            allKV = CTKVStorage.getInstance().getSharedPreferencesAllKV(LowPriorityMCDConfigDomain);
        }
        List<CtripMobileConfigModel> ctripMobileConfigModelList = new ArrayList<>();
        if (allKV != null && !allKV.isEmpty()) {
            for (Map.Entry<String, String> entry : allKV.entrySet()) {
                String value = CTKVStorage.getInstance().getString(LowPriorityMCDConfigDomain, entry.getKey(), "");
                if (!TextUtils.isEmpty(value)) {
                    CtripMobileConfigModel ctripMobileConfigModel = parseModelFromJson(entry.getKey(), value);
                    if (ctripMobileConfigModel != null) {
                        ctripMobileConfigModelList.add(ctripMobileConfigModel);
                        initialLowPriorityConfigMap().put(ctripMobileConfigModel.configCategory, ctripMobileConfigModel);
                    }
                }
            }
        }
        return ctripMobileConfigModelList;
    }

    /**
     * 获取配置列表，有本地调试值的配置以本地值替换并标记 fromLocal
     *
     * @return List
     */
    public static List<CtripMobileConfigModel> getMobileConfigListMixLocal() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28351, new Class[0]);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Builds the full list first, then swaps in the debug-domain model for any category with
        // an override and sets fromLocal on it; list order is kept and the memory maps are not
        // changed by the swap.
        List<CtripMobileConfigModel> ctripMobileConfigModelList = getMobileConfigList();
        List<CtripMobileConfigModel> tempCtripMobileConfigModelList = new ArrayList<>();
        for (CtripMobileConfigModel ctripMobileConfigModel : ctripMobileConfigModelList) {
            String value = CTKVStorage.getInstance().getString(BaseMobileConfigStorageSPLocalDomain, ctripMobileConfigModel.configCategory, "");
            if (!TextUtils.isEmpty(value)) {
                ctripMobileConfigModel = parseModelFromJson(ctripMobileConfigModel.configCategory, value);
                ctripMobileConfigModel.fromLocal = true;
            }
            tempCtripMobileConfigModelList.add(ctripMobileConfigModel);
        }
        return tempCtripMobileConfigModelList;
    }

    public static void removeAllLocalMobileConfig() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28369, new Class[0]).isSupported) {
            return;
        }
        // Clears only the debug domain; overrides already put into the high memory map by
        // setLocalMobileConfig stay there until that category is rewritten or the map is cleared.
        CTKVStorage.getInstance().removeAllKeysByDomain(BaseMobileConfigStorageSPLocalDomain);
    }


    //Flipper setLocalMobileConfig
    public static void setLocalMobileConfigForFlipper(String category, CtripMobileConfigModel ctripMobileConfigModel) {
        if (PatchProxy.proxy(new Object[]{category, ctripMobileConfigModel}, null, changeQuickRedirect, true, 28368, new Class[]{String.class, CtripMobileConfigModel.class}).isSupported) {
            return;
        }
        // Memory holds the full model passed in, so memory readers see every field.
        initialConfigMap().put(category, ctripMobileConfigModel);
        // Stores the raw configContent rather than model JSON, so later KV reads take
        // parseModelFromJson's raw branch and rebuild a model holding only category and content,
        // unless the content itself names all three fields.
        CTKVStorage.getInstance().setString(BaseMobileConfigStorageSPLocalDomain, category, ctripMobileConfigModel.configContent);
    }

    /**
     * 服务端推送通知时拉取高优先级配置，不进入定时轮询
     */
    public static void serverPushNotifyMobileConfig(Map<String, String> extData) {
        if (PatchProxy.proxy(new Object[]{extData}, null, changeQuickRedirect, true, 28337, new Class[]{Map.class}).isSupported) {
            return;
        }
        // Calls V2 with needReqLoop false: the interval check is skipped, isFromServerPush is sent
        // as "1", an error does not retry without SOTP, and extData goes to both the high request
        // and the delayed low request.
        innerSendGetMobileConfigsV2(false, null, true, false, extData);
    }

    /**
     * 将配置写入KV与内存缓存，并通知等待该分类的回调
     *
     * @param list 配置列表
     */
    private static void covertAndCacheConfigsV2(boolean isHigh, List<CtripMobileConfigModel> list) {
        if (PatchProxy.proxy(new Object[]{new Byte(isHigh ? (byte) 1 : (byte) 0), list}, null, changeQuickRedirect, true, 28366, new Class[]{boolean.class, List.class}).isSupported) {
            return;
        }
        // A null or empty list writes nothing and wakes no one.
        if (list == null || list.size() == 0) {
            return;
        }

        // Both maps are created up front so the direct field writes below cannot meet null.
        initialConfigMap();
        initialLowPriorityConfigMap();
        for (final CtripMobileConfigModel ctripMobileConfigModel : list) {
            if (ctripMobileConfigModel == null) {
                continue;
            }
            if (isHigh) {
                CTKVStorage.getInstance().setString(BaseMobileConfigStorageSPDomain, ctripMobileConfigModel.configCategory, JSON.toJSONString(ctripMobileConfigModel));
                configMap.put(ctripMobileConfigModel.configCategory, ctripMobileConfigModel);
            } else {
                CTKVStorage.getInstance().setString(LowPriorityMCDConfigDomain, ctripMobileConfigModel.configCategory, JSON.toJSONString(ctripMobileConfigModel));
                lowPriorityConfigMap.put(ctripMobileConfigModel.configCategory, ctripMobileConfigModel);
            }
            // After storing, every waiter on this category gets the new model on the current
            // thread; categories nobody waits on are skipped.
            List<AsyncCtripMobileConfigCallBackWrapper> callBacks = asyncCtripMobileConfigCallBacks.get(ctripMobileConfigModel.configCategory);
            List<AsyncCtripMobileConfigCallBackWrapper> removeList = new ArrayList<>();
            if (callBacks == null) {
                continue;
            }
            for (AsyncCtripMobileConfigCallBackWrapper item : callBacks) {
                if (item != null) {
                    item.getCtripMobileConfigModel(ctripMobileConfigModel);
                    if (!item.retainCallback) {
                        removeList.add(item);
                    }
                }
            }
            // Non-retained wrappers are removed after being called once; retained ones stay and
            // are called on every later write of this category.
            callBacks.removeAll(removeList);
        }
    }

    /**
     * 用新的配置列表替换高优配置缓存，并通知等待该分类的回调
     *
     * @param list 配置列表
     */
    private static void covertAndCacheConfigs(List<CtripMobileConfigModel> list) {
        if (PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 28339, new Class[]{List.class}).isSupported) {
            return;
        }
        LogUtil.d(tag, "v1 start covertAndCacheConfigs");
        // An empty list returns before the wipe below, so the old cache is kept.
        if (list == null || list.size() == 0) {
            return;
        }


        // Full replacement: the high memory map and the high KV domain are wiped before the new
        // list is written, then waiters are woken as in covertAndCacheConfigsV2.
        initialConfigMap().clear();
        // 删除老配置
        CTKVStorage.getInstance().removeAllKeysByDomain(BaseMobileConfigStorageSPDomain);
        for (final CtripMobileConfigModel ctripMobileConfigModel : list) {
            if (ctripMobileConfigModel == null) {
                continue;
            }
            CTKVStorage.getInstance().setString(BaseMobileConfigStorageSPDomain, ctripMobileConfigModel.configCategory, JSON.toJSONString(ctripMobileConfigModel));
            configMap.put(ctripMobileConfigModel.configCategory, ctripMobileConfigModel);
            List<AsyncCtripMobileConfigCallBackWrapper> callBacks = asyncCtripMobileConfigCallBacks.get(ctripMobileConfigModel.configCategory);
            List<AsyncCtripMobileConfigCallBackWrapper> removeList = new ArrayList<>();
            if (callBacks == null) {
                continue;
            }
            for (AsyncCtripMobileConfigCallBackWrapper item : callBacks) {
                if (item != null) {
                    item.getCtripMobileConfigModel(ctripMobileConfigModel);
                    if (!item.retainCallback) {
                        removeList.add(item);
                    }
                }
            }
            callBacks.removeAll(removeList);
        }
        LogUtil.d(tag, "v1 end covertAndCacheConfigs");

    }

    /**
     * Where getMobileConfigModelByCategory found a value; the constant's name goes into the dev
     * trace and the debug log, so renaming a constant changes the logged values.
     */
    @ProguardKeep
    public enum MCDConfigLoadFrom {
        // 未命中
        NONE,
        // 本地，高优，Memory
        High_Memory,
        // 本地，调试，Local
        High_Debug_Local ,
        // 本地，高优，Local
        High_Local,
        // 本地，低优，Memory
        Low_Memory,
        // 本地，低优，Local
        Low_Local;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Request body of the older config call built by innerSendGetMobileConfigs and passed to
     * CTHTTPRequest.buildHTTPRequest together with the path from getPath.
     */
    @ProguardKeep
    public static class GetMobileConfigRequest {
        public static ChangeQuickRedirect changeQuickRedirect;
        String appId = "99999999";
        int platform = 2;
        boolean includingPublic;

        /**
         * The constructor replaces the appId default with AppInfoConfig.getAppId.
         */
        public GetMobileConfigRequest() {
            appId = AppInfoConfig.getAppId();
            platform = 2;
        }

        public String getPath() {
            return "18088/GetAppConfig.json";
        }

        public void setIncludingPublic(boolean value) {
            this.includingPublic = value;
        }
    }

    /**
     * Response of the older call; innerSendGetMobileConfigs treats resultCode 1 as success and
     * then replaces the high tier with configList.
     */
    @ProguardKeep
    public static class GetMobileConfigRespone {
        public int resultCode;
        public List<CtripMobileConfigModel> configList;
    }

    /**
     * One config entry, stored in KV as fastjson output and read back through parseModelFromJson;
     * string fields default to empty strings rather than null.
     */
    @ProguardKeep
    public static class CtripMobileConfigModel {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String configCategory = "";
        public String configContent = "";
        public String configAbCode = "";
        public String configAbKey = "";
        public String configId = "";
        /**
         * Set only by getMobileConfigListMixLocal on models swapped in from the debug domain.
         */
        public boolean fromLocal = false;
        /**
         * Left out of fastjson output so the stored JSON holds only the plain fields; filled by
         * parseToJsonObject.
         */
        @JSONField(serialize = false)
        public JSONObject jsonObjContent = null;
        public String abTestResult = "";
        /**
         * Returns the cached object when parseToJsonObject has filled it, else parses
         * configContent anew without caching; content that is not a JSON object is logged and
         * yields null.
         */
        public JSONObject configJSON() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28404, new Class[0]);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
            if (jsonObjContent != null) {
                return jsonObjContent;
            }
            JSONObject result = null;
            try {
                result = new JSONObject(configContent);
            } catch (Exception e) {
                LogUtil.e(tag, "config invalid,should be JSONObject. configJSON exception configCategory:"+ configCategory +";configId:" + configId +";error msg:" + e.getMessage());
            }
            return result;
        }

        /**
         * Always parses configContent afresh, so each call returns a new object, separate from the
         * cached one.
         */
        public JSONObject contentToJsonObject() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28406, new Class[0]);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
            JSONObject result = null;
            try {
                result = new JSONObject(configContent);
            } catch (Exception e) {
                LogUtil.e(tag, "config invalid,should be JSONObject. parseToJsonObject exception configCategory:"+ configCategory +";configId:" + configId + ";error msg:" + e.getMessage());
            }
            return result;
        }

        /**
         * Stores the parsed content, or null when configContent is not a JSON object; a second
         * call replaces the earlier value.
         */
        public void parseToJsonObject() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28405, new Class[0]).isSupported) {
                return;
            }
            JSONObject result = null;
            try {
                result = new JSONObject(configContent);
            } catch (Exception e) {
                LogUtil.e(tag, "config invalid,should be JSONObject. parseToJsonObject exception configCategory:"+ configCategory +";configId:" + configId + ";error msg:" + e.getMessage());
            }
            this.jsonObjContent = result;
        }
    }

    /**
     * Pairs a caller's callback with its retain flag so the waiter lists can decide after each
     * delivery whether to keep it; removal matches on the wrapped callBack by identity.
     */
    public static class AsyncCtripMobileConfigCallBackWrapper implements AsyncCtripMobileConfigCallBack {
        public static ChangeQuickRedirect changeQuickRedirect;
        private AsyncCtripMobileConfigCallBack callBack;
        private boolean retainCallback;

        public AsyncCtripMobileConfigCallBackWrapper(AsyncCtripMobileConfigCallBack callBack, boolean retain) {
            this.callBack = callBack;
            this.retainCallback = retain;
        }

        @Override
        public void getCtripMobileConfigModel(CtripMobileConfigModel ctripMobileConfigModel) {
            if (PatchProxy.proxy(new Object[]{ctripMobileConfigModel}, this, changeQuickRedirect, false, 28403, new Class[]{CtripMobileConfigModel.class}).isSupported) {
                return;
            }
            // A wrapper built around null is a no-op rather than a crash.
            if (callBack != null) {
                callBack.getCtripMobileConfigModel(ctripMobileConfigModel);
            }
        }
    }

    /**
     * Told whether a fetch round succeeded; throttled calls, or calls outside the main process,
     * get true at once.
     */
    public interface CtripMobileConfigCallBack {
        /**
         * mobile config Ready
         * @param success 是否成功
         */
        void mobileConfigCallback(boolean success);
    }

    /**
     * Receives a model or null; called synchronously for memory hits, otherwise from a background
     * thread or the thread applying a response.
     */
    public interface AsyncCtripMobileConfigCallBack {
        /**
         * 获取模型
         *
         * @param ctripMobileConfigModel 模型对象
         */
        void getCtripMobileConfigModel(@Nullable CtripMobileConfigModel ctripMobileConfigModel);
    }

    /** Receives the config model of a category once mobile config is ready. */
    public interface OnCtripMobileConfigCallback {
        /**
         * Called with the model or null through the adapter in the OnCtripMobileConfigCallback
         * overload of getMobileConfigModelByCategoryWhenReady.
         */
        void onResultCallback(@Nullable CtripMobileConfigModel ctripMobileConfigModel);
    }
}
