package ctrip.android.service.abtest;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Package;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.android.service.ServiceLog;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The caches and request flags are static, so they are shared by every instance. requestFailCount,
 * the retry step and the listener list belong to the instance, which in practice is the one
 * returned by getInstance.
 */
@ProguardKeep
public class CtripABTestingManager {
    /**
     * Storage domain for results from the server, where each experiment entry uses its expCode as
     * the key. The update time, the supplement list and the response timestamp sit beside those
     * entries under keys beginning with "__", which getCachedABTestExpArray skips.
     */
    private static final String ABTestingSPDomain = "BaseABTesingStorageSP";
    /**
     * Storage domain for experiments kept in effect on this device. Its entries override the
     * fetched results on lookup, and removeLocalABInAppUpgrade leaves it alone because that method
     * clears only the server domain.
     */
    private static final String ABTestingLocalSPDomain = "BaseABTestingLocalStorageSP";//本地实验保留的
    /**
     * Holds a JSON array of expCodes that were looked up but not found. GetABTestRequest reads it
     * back into supplementList, so the next request asks the server for them.
     */
    private static final String STORAGEKEY_SUB = "__abCachedSub__";
    /**
     * Holds the lastUpdateTime returned by the server, which is sent back with the next request.
     * sendGetABTestModels removes it when the app version has changed.
     */
    private static final String STORAGEKEY_TIME = "__abCachedUpdateTime__";
    /**
     * Holds the app version that was current when a response was last parsed.
     * needClearAllLocalABInAppUpgrade compares it with the running version.
     */
    private static final String STORAGEKEY_LastCverKey = "lastCver";
    private static final String STORAGEKEY_LastResponseCverKey = "__lastResponseCver__";
    /**
     * Persists the wall-clock milliseconds of the last parsed response, so the IBU expiry check
     * still works after a restart.
     */
    private static final String STORAGEKEY_LastResponseTS = "__lastResponseTs__";
    private static final String TAG = "CtripABTestingManager";
    /**
     * expCodes already logged with o_abtest_expresult in this process, so that trace goes out at
     * most once per code.
     */
    private static Set ubtCached = Collections.synchronizedSet(new HashSet());
    /**
     * Per-expCode count of o_abtest_success logs, used only when IBU log reduction is on;
     * cacheUBTLogForIBU stops logging once a count reaches 3.
     */
    private static ConcurrentHashMap<String, Integer> ibuLogCached = new ConcurrentHashMap<>();
    /**
     * Fetched results keyed by expCode. parseResponse, the storage readers and setAbtestResultList
     * all write into it; ConcurrentHashMap lets lookups on any thread read it while a background
     * parse is writing.
     */
    private static ConcurrentHashMap<String, CtripABTestResultModel> abTestMap = new ConcurrentHashMap<>();
    /**
     * Local overrides, created lazily by getLocalAbTestMap. The lookup path reads this field
     * directly, so while it is still null an override can only be found by reading storage.
     */
    private static ConcurrentHashMap<String, CtripABTestResultModel> localAbTestMap;
    /**
     * expCodes missed in this process. Each new code rewrites the whole set as JSON under
     * STORAGEKEY_SUB.
     */
    private static Set supplementSet = Collections.synchronizedSet(new HashSet());
    /**
     * 1000 * 60 * 5 = 300000 ms, the delay before the next poll after a response. The deprecated
     * request method also uses it as its retry delay after an error.
     */
    private static final long intervalTime = 1000 * 60 * 5;
    /**
     * Wall-clock time at which the last response began processing, or -1 before the first one.
     * addABTestResultCallback uses it to decide whether to notify a listener at once.
     */
    private static long lastReqTimeStamp = -1;
    /**
     * In-memory copy of the stored response timestamp; -1 means it has not been loaded yet or
     * nothing has been stored.
     */
    private static long lastSuccessResponseTimeStamp = -1;
    /**
     * 1000 * 60 * 60 * 24 * 7 = 604800000 ms, which is seven days. The product still fits in an
     * int before it is widened to long, so it does not overflow.
     */
    private static final long DefaultExpireTime = 1000 * 60 * 60 * 24 * 7;
    /**
     * Set while a request started by sendGetABTestModels is in flight and cleared in both of its
     * callbacks, so at most one such request runs at a time.
     */
    private static boolean isSended = false;
    /**
     * Optional filter installed by init. It is consulted before any cache on every lookup.
     */
    private static ABTestFilter abTestFilter;
    /**
     * Intent action broadcast after each request, whether it succeeded or failed.
     */
    public static final String ABTEST_REQ_FINISH = "ABTEST_REQ_FINISH";
    /**
     * Consecutive failures of sendGetABTestModels. It is capped at 3 and reset to 0 when a
     * response arrives with a body.
     */
    private int requestFailCount = 0;
    /**
     * Base retry step. The delay after an error is this value times the failure count: 5000,
     * 10000, then 15000 ms at most.
     */
    private int requestFailRetryIntervalTime = 5 * 1000;//5 seconds

    /**
     * Receives the result of an asynchronous lookup on a background thread; the model is null on a
     * miss or when the cache has expired.
     */
    public interface AsyncABResultCallback {
        void onResult(@Nullable CtripABTestResultModel model);
    }
    /**
     * Gets true after a response has been parsed, and false on a network error or when the call is
     * made outside the main process.
     */
    @ProguardKeep
    public interface CtripABTestCallBack {
        void abTestCallback(boolean isSuccess);
    }

    /**
     * Created on first use by getInstance.
     */
    private static CtripABTestingManager abTestingManager;
    /**
     * A CopyOnWriteArrayList lets parseResponse iterate on a background thread while other threads
     * add or remove listeners.
     */
    private List<OnABResultCallback> onABResultCallbacks = new CopyOnWriteArrayList<>();
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Creates the instance on first use while holding the class lock. The second null check keeps
     * two threads that both passed the first check from each building an instance.
     */
    public static CtripABTestingManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28149,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripABTestingManager) proxyResult.result;
        }

        if (abTestingManager == null) {
            synchronized (CtripABTestingManager.class) {
                if (abTestingManager == null) {
                    abTestingManager = new CtripABTestingManager();
                }
            }
        }
        return abTestingManager;
    }

    /**
     * Response bean: result carries the experiment list as JSON array text, and lastUpdateTime is
     * stored for the next request. ExpCount is not read in this class.
     */
    @ProguardKeep
    public static class GetABTestResponse {
        public String lastUpdateTime;
        public String result;
        public String ExpCount;
        
    }

    /**
     * One experiment result. fastjson writes it to storage and reads it back, so its field names
     * are the stored JSON keys.
     */
    @ProguardKeep
    public static class CtripABTestResultModel {
        public String expCode = "";
        public String beginTime = "";
        public String endTime = "";
        public String end = "";
        public String expVersion = "";
        public String expDefaultVersion = "";
        public boolean state = false;//实验开启状态
        public JSONObject attrs = null;
        public String expResult = "";
    }

    /**
     * Request body. The constructor reads config and storage, so each new instance carries the
     * latest stored update time and supplement list.
     */
    @ProguardKeep
    public static class GetABTestRequest {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String appId = null; // 应用ID
        public String lastUpdateTime = null; // 上次更新时间
        public JSONArray supplementList = null; // 需要补齐的AB测试
        public String expCodes = "";
        public String clientID = null;// 客户端id

        public GetABTestRequest() {

            appId = AppInfoConfig.getAppId();
            // Read back as the stored default when nothing has been saved or the key was removed
            // after a version change.
            lastUpdateTime = CTKVStorage.getInstance().getString(CtripABTestingManager.ABTestingSPDomain,
                STORAGEKEY_TIME, "");
            String sub_string = CTKVStorage.getInstance().getString(CtripABTestingManager.ABTestingSPDomain,
                STORAGEKEY_SUB, "");
            // supplementList stays null when no missed codes are stored.
            if (!TextUtils.isEmpty(sub_string)) {
                supplementList = JSON.parseArray(sub_string);
            }
            // If reading the client id throws, the error is logged, clientID stays null and the
            // request is still built.
            try {
                clientID = ClientID.getClientID();
            } catch (Exception ex) {
                LogUtil.e("error when get clientId", ex);
            }
            LogUtil.e("current clientId:" + clientID);
        }

        /**
         * Relative service path that sendGetABTestModels passes to CTHTTPRequest.buildHTTPRequest.
         */
        public String getPath() {
            return "16647/getABTestData.json";
        }
    }

    private boolean isInIBUApp() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 28183, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return AppInfoUtil.isInIBUApp();
    }
    /**
     * 是否开启ab过期逻辑，默认IBU开启
     */
    private boolean isIBUEnableCacheExpire() {
        // The expiry logic is on only inside the IBU app, as reported by isInIBUApp.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 28184, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return isInIBUApp();
    }

    /**
     * 是否可以设置过期时间，当IBU可以设置时，在服务端开关关闭其过期逻辑
     */
    private boolean isEnableExpireCacheABTestForIBU() {
        // Returns true inside the IBU app unless the BaseABTestConfig config sets disableExpire to
        // true. Missing config or an exception leaves it true. For example, {"disableExpire":true}
        // gives false, and {} gives true.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 28186, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (!isIBUEnableCacheExpire()) {
            return false;
        }
        boolean isEnable = true;
        try {
            //开关，配置disableExpire=true负责不过期，其他情况默认过期
            CtripMobileConfigManager.CtripMobileConfigModel config = CtripMobileConfigManager
                    .getMobileConfigModelByCategory("BaseABTestConfig");
            if (config != null && config.configJSON() != null) {
                isEnable = !config.configJSON().optBoolean("disableExpire", false);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isEnableCacheABTestForIBU exception", e);
        }
        return isEnable;
    }
    //ibu是否降低上报日志量。
    //=true时每个实验最多上报3次o_abtest_success。
    //=false为实验结果每次都上报
    private boolean reduceABTestSuccessForIBU() {
        // Reads reduceABSuccess from BaseABTestConfig, defaulting to false. When it is true, the
        // lookup routes o_abtest_success through cacheUBTLogForIBU, which logs each expCode three
        // times at most.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 28187, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        boolean isEnable = false;
        try {
            CtripMobileConfigManager.CtripMobileConfigModel config = CtripMobileConfigManager
                    .getMobileConfigModelByCategory("BaseABTestConfig");
            if (config != null && config.configJSON() != null) {
                isEnable = config.configJSON().optBoolean("reduceABSuccess", false);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isEnableCacheABTestForIBU exception", e);
        }
        return isEnable;
    }

    private long getLastSuccessResponseTS() {
        // Loads the stored value only while the field is still -1. Once saveLastSuccessResponseTS
        // has run, the in-memory value is used from then on.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 28155, new Class[0]);
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }
        if (lastSuccessResponseTimeStamp == -1) {
            lastSuccessResponseTimeStamp = CTKVStorage.getInstance().getLong(ABTestingSPDomain,
                    STORAGEKEY_LastResponseTS, -1L);
        }
        return lastSuccessResponseTimeStamp;
    }

    /**
     * @return true if ab test cache is expired
     */
    private boolean cachedABTestIsExpired() {
        // Expired only when all of these hold: the app is IBU, a response timestamp above 0
        // exists, config allows expiry, and more than 604800000 ms have passed. For example, a
        // response 8 days old counts as expired, while no response ever (-1) never does. Expiry
        // only makes lookups return null; stored entries stay.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 28185, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        long lastRespTs = getLastSuccessResponseTS();
        boolean isExpire = false;
        if (isIBUEnableCacheExpire() && lastRespTs > 0 && isEnableExpireCacheABTestForIBU()) {
            if (System.currentTimeMillis() - lastRespTs > DefaultExpireTime) {
                isExpire = true;
            }
        }
        return isExpire;
    }

    /**
     * Stores the filter in a static field, so it applies to every caller; passing null turns
     * filtering off.
     */
    public void init(ABTestFilter abTestFilter) {
        CtripABTestingManager.abTestFilter = abTestFilter;
    }

    private void saveLastSuccessResponseTS() {
        // Updates both the field and storage, so cachedABTestIsExpired sees the same time after a
        // restart.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 28154, new Class[0]).isSupported) {
            return;
        }
        lastSuccessResponseTimeStamp = System.currentTimeMillis();
        CTKVStorage.getInstance().setLong(ABTestingSPDomain, STORAGEKEY_LastResponseTS,
                lastSuccessResponseTimeStamp);
    }

    private void saveLastCver() {
        // Stores the running app version, so needClearAllLocalABInAppUpgrade returns false until
        // the version changes again.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28152, new Class[0]).isSupported) {
            return;
        }
        CTKVStorage.getInstance().setString(ABTestingSPDomain, STORAGEKEY_LastCverKey, DeviceUtil.getAppVersion());
    }

    public static ConcurrentHashMap<String, CtripABTestResultModel> getLocalAbTestMap() {
        // Creates the map on first call. Code that adds or removes overrides goes through this
        // method rather than the field, which may still be null.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28156,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (ConcurrentHashMap<String, CtripABTestResultModel>) proxyResult.result;
        }
        if (localAbTestMap == null) {
            localAbTestMap = new ConcurrentHashMap<>();
        }
        return localAbTestMap;
    }

    public synchronized ArrayList<CtripABTestResultModel> getCachedABTestExpArray() {
        // Synchronized on the instance. It reads every key of the server domain, from MMKV when
        // MMKV holds the domain and otherwise from SharedPreferences. Each experiment entry is
        // parsed and also put into abTestMap, so the call refreshes the memory cache as a side
        // effect. Entries that are empty or fail to parse are skipped, and the list order follows
        // the storage map's iteration.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 28157, new Class[0]);
        if (proxyResult.isSupported) {
            return (ArrayList<CtripABTestResultModel>) proxyResult.result;
        }
        Map<String, String> mmap = null;

        if (CTKVStorage.getInstance().isMMKVContainsDomain(ABTestingSPDomain)) {
            mmap = CTKVStorage.getInstance().getAllStringValueFromMMKV(ABTestingSPDomain);
        } else {
            mmap = CTKVStorage.getInstance().getSharedPreferencesAllKV(ABTestingSPDomain);
        }
        ArrayList<CtripABTestResultModel> result = new ArrayList<>();
        if (null != mmap && !mmap.isEmpty()) {
            Iterator it = mmap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> e = (Map.Entry<String, String>) it.next();
                // 以"__"开头的是内部记录用的key，不是实验
                if (e.getKey() == null || e.getKey().startsWith("__")) {
                    continue;
                }
                String str_modle = CTKVStorage.getInstance().getString(ABTestingSPDomain, e.getKey(), "");
                if (!TextUtils.isEmpty(str_modle)) {
                    CtripABTestResultModel model = parseModelFromJson(str_modle);
                    if (model != null) {
                        abTestMap.put(e.getKey(), model);
                        result.add(model);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Synchronous lookup with logging on; it returns null when the client id is invalid, on a
     * miss, or when the cache has expired.
     */
    public CtripABTestResultModel getABTestResultModelByExpCode(String expCode, Map<String, Object> param) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{expCode, param}, this, changeQuickRedirect,
                false, 28158, new Class[]{String.class, Map.class});
        if (proxyResult.isSupported) {
            return (CtripABTestResultModel) proxyResult.result;
        }

        return getABTestResultModelByExpCodeInner(expCode, param, null, true);
    }

    /**
     * Synchronous lookup; needLog false skips both the o_abtest_expresult and o_abtest_success
     * logs, but a miss is still added to the supplement list.
     */
    public CtripABTestResultModel getABTestResultModelByExpCode(String expCode, Map<String, Object> param,
                                                                boolean needLog) {
        PatchProxyResult proxyResult = PatchProxy.proxy(
                new Object[]{expCode, param, new Byte(needLog ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 28159, new Class[]{String.class, Map.class, boolean.class});
        if (proxyResult.isSupported) {
            return (CtripABTestResultModel) proxyResult.result;
        }

        return getABTestResultModelByExpCodeInner(expCode, param, null, needLog);
    }

    /**
     * 异步IO不阻塞主线程
     * AsyncABResultCallback 回调结果可能为空，也可能有值
     */
    public void getABTestResultModelByExpCode(String expCode, Map<String, Object> param,
                                              AsyncABResultCallback callback) {
        // Asynchronous form. A null callback or expCode returns without doing anything, so no
        // result is delivered.
        if (PatchProxy.proxy(new Object[]{expCode, param, callback}, this, changeQuickRedirect, false, 28160,
                new Class[]{String.class, Map.class, AsyncABResultCallback.class}).isSupported) {
            return;
        }

        if (callback == null || expCode == null) {
            return;
        }
        getABTestResultModelByExpCodeInner(expCode, param, callback, true);
    }

    public void getABTestResultModelByExpCode(String expCode, Map<String, Object> param,
                                              AsyncABResultCallback callback, boolean needLog) {
        // Asynchronous form with logging under the caller's control; a null callback or expCode
        // returns without doing anything.
        if (PatchProxy.proxy(new Object[]{expCode, param, callback, new Byte(needLog ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 28162,
                new Class[]{String.class, Map.class, AsyncABResultCallback.class, boolean.class}).isSupported) {
            return;
        }

        if (callback == null || expCode == null) {
            return;
        }
        getABTestResultModelByExpCodeInner(expCode, param, callback, needLog);
    }

    private void acceptABResult(CtripABTestResultModel resultModel) {
        // Sends the code and version of a result to CollectFoundationDataManager when the base
        // info provider reports replayCollecting. A null model is ignored.
        if (PatchProxy.proxy(new Object[]{resultModel}, this, changeQuickRedirect, false, 28161,
                new Class[]{CtripABTestResultModel.class}).isSupported) {
            return;
        }

        if (null == resultModel) {
            return;
        }
        BaseInfoProvider info = FoundationLibConfig.getBaseInfoProvider();
        if (info != null && info.replayCollecting()) {
            Map<String, Object> dumpInfo = new HashMap<>(3);
            dumpInfo.put("type", "abTest");
            dumpInfo.put("code", resultModel.expCode);
            dumpInfo.put("version", resultModel.expVersion);
            CollectFoundationDataManager.INSTANCE.accept(dumpInfo);
        }
    }

    /**
     * Shared body of all four lookups. A null callback means synchronous: the work runs on the
     * caller's thread and the model is returned. A callback means the storage fallback, logging
     * and expiry check run on a background thread, and null is returned at once.
     */
    private CtripABTestResultModel getABTestResultModelByExpCodeInner(String expCode, Map<String, Object> param,
                                                                      AsyncABResultCallback callback, boolean needLog) {
        PatchProxyResult proxyResult = PatchProxy.proxy(
                new Object[]{expCode, param, callback, new Byte(needLog ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 28163,
                new Class[]{String.class, Map.class, AsyncABResultCallback.class, boolean.class});
        if (proxyResult.isSupported) {
            return (CtripABTestResultModel) proxyResult.result;
        }
        final long time = SystemClock.elapsedRealtime();
        // Returns null before any work when the client id is empty or equals the all-zero literal.
        // In the asynchronous form the callback is then never called.
        if (!this.isValidClientID()) {
            return null;
        }
        if (StringUtil.emptyOrNull(expCode)) {
            return null;
        }
        //外部使用的过滤使用过滤逻辑
        CtripABTestResultModel result = null;
        // A non-null filter result is returned at once, skipping logging, the expiry check and any
        // asynchronous callback.
        if (abTestFilter != null) {
            result = abTestFilter.extABTestfilter(expCode, param);
            if (result != null) {
                acceptABResult(result);
                return result;
            }

        }
        //如果有本地数据优先使用本地数据
        if (localAbTestMap != null && localAbTestMap.containsKey(expCode)) {
            result = localAbTestMap.get(expCode);
        } else {
            // Reads the local storage domain directly when LogUtil.xlgEnabled() is true or the
            // package is not an MCD release package. This also loads the override into the local
            // map.
            if (LogUtil.xlgEnabled() || !Package.isMCDReleasePackage()) {
                result = getABTestingResultFromLocalSP(expCode);
            }
            if (result == null) {
                result = abTestMap.get(expCode);
            }
        }
        // The holder lets the runnable, which may run on another thread, fill in and pass back the
        // model. The captured result variable cannot be reassigned inside the anonymous class.
        final GetABTestHolder holder = new GetABTestHolder();
        holder.model = result;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                        28207, new Class[0]).isSupported) {
                    return;
                }
                // Storage fallback: getABTestingResultFromSP reads both domains, and a local entry
                // wins over the server entry.
                if (holder.model == null) {
                    holder.model = getABTestingResultFromSP(expCode);
                }
                // A miss is saved to the supplement list, so the next request asks the server for
                // this code.
                if (holder.model == null) {
                    addIntoSupplement(expCode);
                } else {
                    if (needLog) {
                        // The caller's params are copied first, so the standard keys put
                        // afterwards replace any param with the same name.
                        Map<String, Object> logMap = new HashMap<>();
                        if (param != null) {
                            Iterator it = param.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
                                logMap.put(entry.getKey(), entry.getValue());
                            }
                        }
                        logMap.put("ExpCode", holder.model.expCode);
                        logMap.put("ExpResult", holder.model.expResult);
                        logMap.put("AppId", AppInfoConfig.getAppId());
                        logMap.put("SystemCode", AppInfoConfig.getSystemCode());
                        logMap.put("ClientVersion", AppInfoConfig.getAppInnerVersionCode());
                        logMap.put("SourceID", AppInfoConfig.getSourceId());
                        logMap.put("UserID", AppInfoConfig.getUserId());
                        logMap.put("ClientCode", AppInfoConfig.getClientId());
                        // ubtCached limits o_abtest_expresult to one trace per expCode for the
                        // life of the process.
                        if (!TextUtils.isEmpty(holder.model.expCode)
                                && !ubtCached.contains(holder.model.expCode)) {
                            ubtCached.add(holder.model.expCode);
                            UBTLogUtil.logTrace("o_abtest_expresult", logMap);
                        }
                        // Inside the IBU app, o_abtest_success is logged either on every lookup
                        // or, when reduceABSuccess is on, three times per expCode at most.
                        if (isInIBUApp()) {
                            if (reduceABTestSuccessForIBU()) {
                                cacheUBTLogForIBU(holder.model.expCode, logMap);
                            } else {
                                UBTLogUtil.logDevTrace("o_abtest_success", logMap);
                            }

                        }
                    }
                }
                ServiceLog.e("timeClock_ab",
                                "ab get from sp cost:" + (SystemClock.elapsedRealtime() - time));
                acceptABResult(holder.model);
            }
        };
        // The runnable runs before the expiry check, so a miss is still recorded and logs are
        // still sent even when expiry makes this return null.
        if (callback == null) {//同步
            runnable.run();
            if (cachedABTestIsExpired()) {
                return null;
            }
            return holder.model;
        } else {//异步
            // Runs the storage fallback off the calling thread; the callback then gets null if the
            // cache has expired, and the holder's model otherwise.
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                            false, 28208, new Class[0]).isSupported) {
                        return;
                    }
                    runnable.run();
                    ServiceLog.e("timeClock_ab", "ab get key async cost:" + (SystemClock.elapsedRealtime() - time));
                    if (cachedABTestIsExpired()) {
                        callback.onResult(null);
                    } else {
                        callback.onResult(holder.model);
                    }
                }
            });
            // Logs only the cost of scheduling; the background work is timed separately inside the
            // task.
            ServiceLog.e("timeClock_ab", "ab get key cost:" + (SystemClock.elapsedRealtime() - time));
            return null;
        }

    }

    /**
     * Mutable box shared by a lookup and its runnable; the model starts as the cached result and
     * may be replaced from storage.
     */
    public static class GetABTestHolder {
        CtripABTestResultModel model;

        GetABTestHolder() {
        }
    }

    /**
     * Empty codes return without logging. Counting for one code runs 1, 2, 3, and each of those
     * calls logs; a fourth call finds 3 and returns without logging. If the counting throws, the
     * exception is logged and the success log is still sent.
     */
    private void cacheUBTLogForIBU(String cachedABCode, Map<String, Object> params) {
        if (PatchProxy.proxy(new Object[]{cachedABCode, params}, this, changeQuickRedirect, false,
                28164, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        try {
            if (TextUtils.isEmpty(cachedABCode)) {
                return;
            }
            if (ibuLogCached.get(cachedABCode) != null) {
                int count = ibuLogCached.get(cachedABCode);
                if (count >= 3) {
                    return;
                }
                ibuLogCached.put(cachedABCode, count + 1);
            } else {
                ibuLogCached.put(cachedABCode, 1);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "cacheUBTLogForIBU exception", e);
        }
        UBTLogUtil.logDevTrace("o_abtest_success", params);
    }

    /**
     * Reads both domains. A parsed server entry is cached in abTestMap, and a local entry, when
     * present, is cached in the local map and replaces the return value. For example, with server
     * result A and local result B, B is returned while abTestMap keeps A.
     */
    private CtripABTestResultModel getABTestingResultFromSP(final String abTestCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{abTestCode}, this, changeQuickRedirect, false,
                28165, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (CtripABTestResultModel) proxyResult.result;
        }
        if (abTestCode == null) {
            return null;
        }

        String localSz = CTKVStorage.getInstance().getString(ABTestingLocalSPDomain, abTestCode, "");

        String szModel = CTKVStorage.getInstance().getString(ABTestingSPDomain, abTestCode, "");
        CtripABTestResultModel model =null;
        if (!TextUtils.isEmpty(szModel)) {
            model = parseModelFromJson(szModel);
            if (model != null) {
                abTestMap.put(abTestCode, model);
            }
        }
        if (!TextUtils.isEmpty(localSz)) {
            model = parseModelFromJson(localSz);
            if (getLocalAbTestMap() != null && model != null) {
                getLocalAbTestMap().put(abTestCode, model);
            }
        }
        return model;

    }

    /**
     * @param expCode 实验code
     */
    public CtripABTestResultModel getABTestingResultFromLocalSP(String expCode) {
        // Reads only the local override domain. It returns null when there is no entry or it fails
        // to parse, and otherwise also caches the model in the local map.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{expCode}, this, changeQuickRedirect, false,
                28166, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (CtripABTestResultModel) proxyResult.result;
        }
        CtripABTestResultModel model = null;
        String localJSON = CTKVStorage.getInstance().getString(ABTestingLocalSPDomain, expCode, "");
        if (!TextUtils.isEmpty(localJSON)) {
            model = parseModelFromJson(localJSON);
            if (getLocalAbTestMap() != null && model != null) {
                getLocalAbTestMap().put(expCode, model);
            }
        }
        return model;
    }

    /**
     * Any fastjson exception is logged, and null is returned instead of being thrown.
     */
    private CtripABTestResultModel parseModelFromJson(String json) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false,
                28167, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (CtripABTestResultModel) proxyResult.result;
        }
        CtripABTestResultModel ctripABTestResultModel = null;
        try {
            ctripABTestResultModel = JSON.parseObject(json, CtripABTestResultModel.class);
        } catch (Exception e) {
            ServiceLog.e("timeClock_ab", e.getMessage());
        }
        return ctripABTestResultModel;
    }

    /**
     * Returns true before any response has been handled, or when at least 300000 ms lie between
     * now and lastReqTimeStamp. Math.abs also counts a clock moved backwards as elapsed time.
     */
    private static boolean isValidTimeInterval() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true,
                28181, new Class[]{});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (lastReqTimeStamp == -1) {
            return true;
        }
        return Math.abs(System.currentTimeMillis() - lastReqTimeStamp) >= intervalTime;
    }

    /**
     * Checks the id from AppInfoConfig.getClientId, which is a different source from the
     * ClientID.getClientID call that GetABTestRequest sends.
     */
    private boolean isValidClientID() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28179,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        String clientID = AppInfoConfig.getClientId();
        if (StringUtil.emptyOrNull(clientID) || clientID.equals("00000000000000000000")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares the version stored by saveLastCver with the running app version; any difference
     * counts as an upgrade.
     */
    private static boolean needClearAllLocalABInAppUpgrade() {//整体的cver不一致时才清
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28153,
                new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        String lastCver = CTKVStorage.getInstance().getString(ABTestingSPDomain, STORAGEKEY_LastCverKey, "");
        String cver = DeviceUtil.getAppVersion();
        return !lastCver.equals(cver);
    }

    /**
     * After an upgrade this wipes the whole server domain: results, update time, supplement list,
     * response timestamp and stored version. It runs before parseResponse, so the new response
     * refills it; abTestMap and the local domain are left as they are.
     */
    public void removeLocalABInAppUpgrade() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28175,
                new Class[0]).isSupported) {
            return;
        }
        if (needClearAllLocalABInAppUpgrade()) {
            CTKVStorage.getInstance().removeAllKeysByDomain(ABTestingSPDomain);
        }
    }

    /**
     * Merges a server response into memory and storage, records the time and version, notifies
     * listeners and logs the counts. Any exception ends the work and is only logged.
     */
    private void parseResponse(final GetABTestResponse getABTestResponse) {
        if (PatchProxy.proxy(new Object[]{getABTestResponse}, this, changeQuickRedirect,
                false, 28151, new Class[]{GetABTestResponse.class}).isSupported) {
            return;
        }
        List<CtripABTestResultModel> ctripABTestResultModelList = null;
        try {
            // Rewrites every occurrence of True and False in the whole text to lowercase before
            // parsing, including inside string values.
            String result = StringUtil.replaceStr(getABTestResponse.result, "True", "true");
            result = StringUtil.replaceStr(result, "False", "false");
            ctripABTestResultModelList = JSON.parseArray(result, CtripABTestResultModel.class);
            // A null or empty list stores no entries and keeps the old update time, but the
            // timestamp, the version and the listener notifications below still happen.
            if (ctripABTestResultModelList != null && ctripABTestResultModelList.size() > 0) {
                for (int i = 0; i < ctripABTestResultModelList.size(); i++) {
                    final CtripABTestResultModel curModel = ctripABTestResultModelList.get(i);
                    if (!TextUtils.isEmpty(curModel.expCode)) {
                        // Entries without an expCode are skipped; an existing code is replaced in
                        // both memory and storage.
                        abTestMap.put(curModel.expCode, curModel);
                        CTKVStorage.getInstance().setString(ABTestingSPDomain, curModel.expCode,
                                JSON.toJSONString(curModel));
                    }
                }
                //保存服务端返回的更新时间，下次请求时带上
                CTKVStorage.getInstance().setString(ABTestingSPDomain, STORAGEKEY_TIME,
                        getABTestResponse.lastUpdateTime);
            }
            saveLastSuccessResponseTS();
            saveLastCver();
            //通知回调结果
            for (OnABResultCallback onABResultCallback : onABResultCallbacks) {
                try {
                    onABResultCallback.onResult();
                } catch (Exception e) {
                    ServiceLog.e("abtest", e.getMessage());
                }
            }

            Map<String, Object> map = new HashMap<>();
            // increaseCnt counts every entry in the response, including those skipped for an empty
            // expCode; totalCnt is the size of the map after the merge.
            final long increaseCnt = ctripABTestResultModelList != null ? ctripABTestResultModelList.size() : 0;
            final long totalCnt = abTestMap != null ? abTestMap.size() : 0;
            map.put("increaseCnt", "" + increaseCnt);
            map.put("totalCnt", "" + totalCnt);
            UBTLogUtil.logDevTrace("o_abtest_req_success", map);

        } catch (Exception e) {
            e.printStackTrace();
            ServiceLog.e("CtripABTestingManager", "ABTest onFinish error:" + e);
        }
    }


    /**
     * Notified after each parsed response, on the background thread that parsed it.
     */
    public interface OnABResultCallback {
        void onResult();
    }

    /**
     * Once a response has been handled (lastReqTimeStamp is not -1), the listener runs at once on
     * the caller's thread and is not stored. Before that, it is stored and called after every
     * later parse until it is removed.
     */
    public void addABTestResultCallback(OnABResultCallback onABResultCallback) {
        if (PatchProxy.proxy(new Object[]{onABResultCallback}, this, changeQuickRedirect,
                false, 28177, new Class[]{OnABResultCallback.class}).isSupported) {
            return;
        }
        if (onABResultCallback == null) {
            return;
        }
        if (lastReqTimeStamp != -1) {
            onABResultCallback.onResult();
        } else {
            this.onABResultCallbacks.add(onABResultCallback);
        }
    }

    public void removeABTestResultCallback(OnABResultCallback onABResultCallback) {
        if (PatchProxy.proxy(new Object[]{onABResultCallback}, this, changeQuickRedirect, false, 28178,
                new Class[]{OnABResultCallback.class}).isSupported) {
            return;
        }

        this.onABResultCallbacks.remove(onABResultCallback);
    }

    /**
     * 删除所有本地生效的ab实验
     */
    public void removeAllLocalABTestItem() {
        // Clears only the local override domain in storage. Overrides already loaded into
        // localAbTestMap still win in lookups for this process.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28176,
                new Class[0]).isSupported) {
            return;
        }
        CTKVStorage.getInstance().removeAllKeysByDomain(ABTestingLocalSPDomain);
    }

    /**
     * 移除一个保留生效的实验
     */
    public void removeKeepAbTestItem(CtripABTestResultModel abTestModel) {
        // Removes the override from memory and storage only when the in-memory map already holds
        // its expCode; an override present only in storage stays.
        if (PatchProxy.proxy(new Object[]{abTestModel}, this, changeQuickRedirect,
                false, 28174, new Class[]{CtripABTestResultModel.class}).isSupported) {
            return;
        }
        if (StringUtil.isEmpty(abTestModel.expCode)) {
            return;
        }
        if (getLocalAbTestMap() != null && getLocalAbTestMap().containsKey(abTestModel.expCode)) {
            getLocalAbTestMap().remove(abTestModel.expCode);
            CTKVStorage.getInstance().remove(ABTestingLocalSPDomain, abTestModel.expCode);
        }
    }

    /**
     * 添加一个保留生效的实验
     */
    public void addKeepAbTestItem(CtripABTestResultModel abTestModel) {

        // Empty expCodes are ignored. Otherwise the override is written to memory and to the local
        // domain, replacing any earlier override for the same code.
        if (PatchProxy.proxy(new Object[]{abTestModel}, this, changeQuickRedirect,
                false, 28172, new Class[]{CtripABTestResultModel.class}).isSupported) {
            return;
        }
        if (StringUtil.isEmpty(abTestModel.expCode)) {
            return;
        }
        if (getLocalAbTestMap() != null) {
            getLocalAbTestMap().put(abTestModel.expCode, abTestModel);
        }
        CTKVStorage.getInstance().setString(ABTestingLocalSPDomain, abTestModel.expCode, JSON.toJSONString(abTestModel));
    }

    public void addKeepAbTestItems(List<CtripABTestResultModel> abTestModels) {

        // Writes each model in list order, so if two models share an expCode the later one wins; a
        // null or empty list is ignored.
        if (PatchProxy.proxy(new Object[]{abTestModels}, this, changeQuickRedirect,
                false, 28173, new Class[]{List.class}).isSupported) {
            return;
        }
        if (abTestModels == null || abTestModels.isEmpty()) {
            return;
        }
        for (CtripABTestResultModel abTestModel : abTestModels) {
            if (getLocalAbTestMap() != null) {
                getLocalAbTestMap().put(abTestModel.expCode, abTestModel);
            }
            CTKVStorage.getInstance().setString(ABTestingLocalSPDomain, abTestModel.expCode, JSON.toJSONString(abTestModel));
        }
    }

    /**
     * 返回当前缓存的实验列表
     */
    public ArrayList<CtripABTestResultModel> getAbtestResultList() {
        // Reads the server domain on every call through getCachedABTestExpArray, rather than
        // returning abTestMap.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 28169, new Class[0]);
        if (proxyResult.isSupported) {
            return (ArrayList<CtripABTestResultModel>) proxyResult.result;
        }
        return getCachedABTestExpArray();
    }

    public void setAbtestResultList(List<CtripABTestResultModel> modelList) {
        // Updates only the memory cache and writes nothing to storage, so a later storage read or
        // parsed response can overwrite these entries.
        if (PatchProxy.proxy(new Object[]{modelList}, this, changeQuickRedirect,
                false, 28171, new Class[]{List.class}).isSupported) {
            return;
        }
        if (modelList != null && modelList.size() > 0) {
            for (int i = 0; i < modelList.size(); i++) {
                final CtripABTestResultModel curModel = modelList.get(i);
                if (!TextUtils.isEmpty(curModel.expCode)) {
                    abTestMap.put(curModel.expCode, curModel);
                }
            }
        }
    }

    /**
     * 返回的结果数据会使用Local中的覆盖，再返回合并的数据。
     * 这个方法主要是返回SDK当前生效的ab实验结果。
     */
    public ArrayList<CtripABTestResultModel> getAbtestResultListMixLocal() {
        // Starts from the stored server results and swaps in any local override with the same
        // expCode. For example, stored A(v1) and B(v1) with local B(v2) give A(v1), B(v2). An
        // override whose code has no stored server entry does not appear.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,
                false, 28170, new Class[]{});
        if (proxyResult.isSupported) {
            return (ArrayList<CtripABTestResultModel>) proxyResult.result;
        }
        ArrayList<CtripABTestResultModel> modelList = getCachedABTestExpArray();
        ArrayList<CtripABTestResultModel> mixResult = new ArrayList<CtripABTestResultModel>();
        Map<String, CtripABTestResultModel> localMap = getLocalAbTestMap();
        for (CtripABTestResultModel m : modelList) {
            if (m == null) {
                continue;
            }
            if (localMap.containsKey(m.expCode)) {
                mixResult.add(localMap.get(m.expCode));
            } else {
                mixResult.add(m);
            }
        }
        return mixResult;
    }


    /**
     * Main polling loop. Each completed request schedules the next call, after 5 minutes on a
     * response or after 5, 10 or 15 seconds on an error.
     */
    public void sendGetABTestModels() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28150,
                new Class[0]).isSupported) {
            return;
        }

        final long time = SystemClock.elapsedRealtime();
        // With no valid client id nothing is sent and no retry is scheduled, so polling stops
        // until something calls this method again.
        if (!this.isValidClientID()) {
            return;
        }
        // Returns while an earlier request is still in flight, so overlapping calls do not send a
        // second request.
        if (isSended) {
            return;
        }

        // Only the main process sends requests; other processes read whatever is already stored.
        if (!AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            return;
        }

        isSended = true;

        //版本变化时清除上次更新时间
        if (needClearAllLocalABInAppUpgrade()) {
            CTKVStorage.getInstance().remove(ABTestingSPDomain, STORAGEKEY_TIME);
        }

        GetABTestRequest request = new GetABTestRequest();
        CTHTTPRequest<GetABTestResponse> httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, GetABTestResponse.class);
        BadNetworkConfig badNetworkConfig = new BadNetworkConfig(false);
        httpRequest.setBadNetworkConfig(badNetworkConfig);

        // 45000 ms timeout. Both callbacks clear isSended and broadcast ABTEST_REQ_FINISH.
        CTHTTPClient.getInstance().sendRequest(httpRequest.timeout(45000), new CTHTTPCallback<GetABTestResponse>() {
                    @Override
                    public void onError(CTHTTPError error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect,
                                false, 28203, new Class[]{CTHTTPError.class}).isSupported) {
                            return;
                        }
                        isSended = false;
                        // The count goes 1, 2, 3 and stays at 3. Times the 5000 ms step, that
                        // gives retry delays of 5, 10 and 15 seconds.
                        requestFailCount++;
                        if (requestFailCount >= 3) {
                            requestFailCount = 3;
                        }
                        sendABTestFinishMsg();
                        int retryTime = requestFailRetryIntervalTime * requestFailCount;
                        ThreadUtils.runOnTimerThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                        false, 28206, new Class[0]).isSupported) {
                                    return;
                                }
                                sendGetABTestModels();
                            }
                        }, retryTime);
                    }

                    @Override
                    public void onResponse(final CTHTTPResponse<GetABTestResponse> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect,
                                false, 28202, new Class[]{CTHTTPResponse.class}).isSupported) {
                            return;
                        }
                        // Parsing and storage writes move off the network callback thread.
                        ThreadUtils.runOnBackgroundThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                        false, 28204, new Class[0]).isSupported) {
                                    return;
                                }
                                // Set before parsing, so listeners added from this point on are
                                // called at once instead of being queued.
                                lastReqTimeStamp = System.currentTimeMillis();
                                removeLocalABInAppUpgrade();
                                parseResponse(response.responseBean);
                                // Cleared only after parsing finishes, so a call made during the
                                // parse is still rejected.
                                isSended = false;
                                sendABTestFinishMsg();
                                // A response without a body keeps the failure count, so the next
                                // error resumes the longer retry delay.
                                if (response != null && response.responseBean != null) {
                                    requestFailCount = 0;
                                }
                                ThreadUtils.runOnTimerThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                                false, 28205, new Class[0]).isSupported) {
                                            return;
                                        }
                                        sendGetABTestModels();
                                    }
                                }, intervalTime);
                            }
                        });
                    }
                }
        );

        LogUtil.d(TAG, "ab send abtest:" + (SystemClock.elapsedRealtime() - time) + ";isSended:" + isSended + ";requestFailCount:" + requestFailCount);
    }

    /**
     * Skips the client id and isSended checks and leaves requestFailCount alone. After either
     * outcome it schedules sendGetABTestModels in 300000 ms, which hands over to the main polling
     * loop.
     */
    @Deprecated
    public void sendGetABTestModelsWithCallBack(final CtripABTestCallBack ctripABTestCallBack) {
        final long time = SystemClock.elapsedRealtime();
        // Outside the main process the callback gets false at once and no request is made.
        if (!AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            if (ctripABTestCallBack != null) {
                ctripABTestCallBack.abTestCallback(false);
            }
            return;
        }

        GetABTestRequest request = new GetABTestRequest();
        CTHTTPRequest<GetABTestResponse> httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, GetABTestResponse.class);
        BadNetworkConfig badNetworkConfig = new BadNetworkConfig(false);
        httpRequest.setBadNetworkConfig(badNetworkConfig);

        CTHTTPClient.getInstance().sendRequest(httpRequest.timeout(45000), new CTHTTPCallback<GetABTestResponse>() {
                    @Override
                    public void onError(CTHTTPError error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect,
                                false, 28198, new Class[]{CTHTTPError.class}).isSupported) {
                            return;
                        }
                        sendABTestFinishMsg();
                        if (ctripABTestCallBack != null) {
                            ctripABTestCallBack.abTestCallback(false);
                        }

                        ThreadUtils.runOnTimerThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                        false, 28201, new Class[0]).isSupported) {
                                    return;
                                }
                                sendGetABTestModels();
                            }
                        }, intervalTime);
                    }

                    @Override
                    public void onResponse(final CTHTTPResponse<GetABTestResponse> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect,
                                false, 28197, new Class[]{CTHTTPResponse.class}).isSupported) {
                            return;
                        }
                        ThreadUtils.runOnBackgroundThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                        false, 28199, new Class[0]).isSupported) {
                                    return;
                                }
                                lastReqTimeStamp = System.currentTimeMillis();
                                removeLocalABInAppUpgrade();
                                parseResponse(response.responseBean);
                                sendABTestFinishMsg();
                                if (ctripABTestCallBack != null) {
                                    ctripABTestCallBack.abTestCallback(true);
                                }
                                ThreadUtils.runOnTimerThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                                false, 28200, new Class[0]).isSupported) {
                                            return;
                                        }
                                        sendGetABTestModels();
                                    }
                                }, intervalTime);
                            }
                        });
                    }
                }
        );
        ServiceLog.e("timeClock_ab", "ab send abtest:" + (SystemClock.elapsedRealtime() - time));
    }


    /**
     * Uses LocalBroadcastManager, so only receivers registered inside this app process see
     * ABTEST_REQ_FINISH.
     */
    private void sendABTestFinishMsg() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28180, new Class[0]).isSupported) {
            return;
        }
        Intent intent = new Intent(ABTEST_REQ_FINISH);
        LocalBroadcastManager.getInstance(FoundationContextHolder.getContext()).sendBroadcast(intent);
    }

    /**
     * Adding a code already in the set changes nothing in it, but the whole set is serialized and
     * stored again each time. Failures are logged and not rethrown.
     */
    private void addIntoSupplement(String abTestCode) {
        if (PatchProxy.proxy(new Object[]{abTestCode}, this, changeQuickRedirect,
                false, 28168, new Class[]{String.class}).isSupported) {
            return;
        }
        try {
            supplementSet.add(abTestCode);
            String jsonstr = JSON.toJSONString(supplementSet.toArray());
            CTKVStorage.getInstance().setString(ABTestingSPDomain, STORAGEKEY_SUB, jsonstr);
        } catch (Exception e) {
            LogUtil.e("error when addIntoSupplement");
        }
    }

    /**
     * Logs a result that the caller supplies instead of one found by lookup; an empty expCode is
     * ignored.
     */
    public void logCustomerABTestInfo(String expCode, String expResult, Map<String, String> extData) {
        if (PatchProxy.proxy(new Object[]{expCode, expResult, extData}, this, changeQuickRedirect,
                false, 28182, new Class[]{String.class, String.class, Map.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(expCode)) {
            return;
        }
        Map<String, Object> logMap = new HashMap<>();
        if (extData != null && !extData.isEmpty()) {
            // extData is copied first, so the standard keys below replace any same-named keys, and
            // IsManual is set to "1".
            logMap.putAll(extData);
        }
        logMap.put("ExpCode", expCode);
        logMap.put("ExpResult", expResult);
        logMap.put("AppId", AppInfoConfig.getAppId());
        logMap.put("SystemCode", AppInfoConfig.getSystemCode());
        logMap.put("ClientVersion", AppInfoConfig.getAppInnerVersionCode());
        logMap.put("SourceID", AppInfoConfig.getSourceId());
        logMap.put("UserID", AppInfoConfig.getUserId());
        logMap.put("ClientCode", AppInfoConfig.getClientId());
        logMap.put("IsManual", "1");
        // Unlike the lookup path, this is not limited by ubtCached and logs on every call.
        UBTLogUtil.logTrace("o_abtest_expresult", logMap);

        // Inside the IBU app, success is logged on every call, without the three-log cap of
        // cacheUBTLogForIBU.
        if (isInIBUApp()) {
            UBTLogUtil.logDevTrace("o_abtest_success", logMap);
        }
    }

}
