/*
 * Fetches the server IP configuration over HTTP, keeps it in a shared in-memory map keyed by
 * category name, persists it to key-value storage and pushes each result to registered listeners.
 * getInstance creates the singleton and the map together. fetchSeverIPConfigFromServer sends a
 * request only when none is marked in flight and the app runs in its main process. Its callback
 * applies the result on a background thread and schedules the next fetch on the main handler.
 * Failed fetches retry with a delay that grows with the failure count, and they alternate between
 * two v4 endpoints. A ServerIpDataProvider must be set before any fetch, because building the
 * request throws without location data.
 */
package ctrip.android.network.serverip;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.comm.CookieManager;
import ctrip.business.ipstrategyv2.IPListManager;
import ctrip.business.ipstrategyv2.TimeZoneIPManager;
import ctrip.business.sotp.SOTPExecutor;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 服务器ip配置管理类
 * 提供ip信息访问  更新请求  数据维护
 */
@ProguardKeep
public class ServerIPConfigManager {

    /**
     * Patch hook; most methods first pass their arguments to PatchProxy, and when an installed
     * redirect supports the call they return its result instead of running their own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String tag = "ServerIPConfigManager";
    /**
     * Absolute URL used as the request path when both usingV4 and usingV4AliYun are set. It is
     * also added to the block whitelist so this fetch can still run while all other requests are
     * blocked.
     */
    private static final String ALIYUNREQURL = "https://" + "serverip.example" + "/api/json/getServerIP";
    /**
     * Storage key under ServerIPConfigSPDomain holding the JSON array of SeverIPItemModel written
     * by storeServerIPConfigData and parsed back by restoreServerIPConfigData.
     */
    private final String kServerIPConfigCacheKey = "kServerIPConfigCacheKey";
    /**
     * Storage key holding the last overseaFlag as a long; it is read back into isOversea with an
     * int cast.
     */
    private final String kServerIPConfigOverseaKey = "kServerIPConfigOverseaKey";
    private final String kServerIPConfigClientCountryCode = "kClientCountryCode";

    private static final String ServerIPConfigSPDomain = "BaseNetworkServerIPStorageSP";
    private static ServerIPConfigManager serverIPConfigManager = null;
    /**
     * Category name to IP list map shared by all readers and listeners; it is created in
     * getInstance, filled by initCacheMaps, and its "common" entry drives both the block decision
     * and the temporary IP set.
     */
    private static ConcurrentHashMap<String, List<SeverIPDetailModel>> cachedServerIPMap;
    /**
     * Last overseaFlag, taken from the newest response or restored from storage when the in-memory
     * map is empty.
     */
    private static int isOversea = 0;
    /**
     * In-flight guard: set before a request is built and cleared as the first step of onResponse
     * or onError, so fetch calls made in between are dropped rather than queued.
     */
    private static boolean isSended = false;
    private static boolean isForbidLocalIp = false;
    /**
     * Listener list; the response handler iterates over a copy, so listeners may add or remove
     * themselves during a callback.
     */
    private List<ServerIPConfigCallBack> serverIPConfigCallBacks = Collections.synchronizedList(new ArrayList<ServerIPConfigCallBack>());
    /**
     * Must be set before the first fetch, since GetServerIPConfigRequest reads its location data
     * in the constructor.
     */
    private static ServerIpDataProvider serverIpDataProvider;
    /**
     * Set to the current time after each non-null response; isValidTimeInterval treats the empty
     * value as "never requested".
     */
    private static String lastReqTimeStamp = "";
    /**
     * In seconds; compared against a difference already divided by 1000.
     */
    private static final long intervalTime = 5 * 60;//5分钟
    /**
     * Milliseconds passed to the HTTP request timeout.
     */
    private static final int mTimeOut = 10 * 1000;//10s超时 mTimeOut

    private boolean isFrom1MinsCheck = false;            // 是否为启动后1分钟定时拉取
    /**
     * Incremented only after a request is actually handed to the HTTP client, and never reset, so
     * the one-minute launch check can tell whether any request went out.
     */
    private long serverIPrequestCounts = 0;              // serverip请求的次数
    private int requestFailCount = 0;                    // 记录服务器iP请求的失败次数
    private int aliYunRequestFailCount = 0;              // 请求阿里云接口的失败次数
    private int ctripRequestFailCount = 0;               // 请求携程接口的失败次数
    /**
     * Multiplied by requestFailCount, which is capped at 3, giving retry delays of 5 s, 10 s and
     * 15 s.
     */
    private int requestFailRetryIntervalTime = 5 * 1000; // 服务器IP请求失败重试的基础时间(5s)
    /**
     * Toggled by the failure-switching logic in onError. It only affects a request when
     * getUsingV4Config returns true.
     */
    private boolean requestFailUsingV4AliYun = false;     // 请求失败后是否改用阿里云v4接口
    private String clientCountryCode = "";               // 后台算出来的客户端所处的国家代码

    /**
     * Single shared instance, so scheduleServerIPConfigRequestLoop can cancel a pending run with
     * removeCallbacks before posting it again.
     */
    private Runnable delayTaskRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12688, new Class[0]).isSupported) {
                return;
            }
            // Runs on the main handler; if a request is still marked as sent, this run does
            // nothing and no later run is scheduled from here.
            fetchSeverIPConfigFromServer();
        }
    };

    /**
     * Private so the instance and the shared map are only created together in getInstance.
     */
    private ServerIPConfigManager() {
    }

    /**
     * Request body passed to buildHTTPRequest; its location fields are copied from the provider
     * when it is constructed, and the endpoint flags are set by the caller afterwards.
     */
    @ProguardKeep
    public class GetServerIPConfigRequest {
        public static ChangeQuickRedirect changeQuickRedirect;

        public String appID;
        public String cityName;
        public String provinceName;
        public String countryName;
        public boolean isOversea;

        public boolean usingV4 = false;   // 因为阿里云接口是v4接口，所以需要按照v4接口来设置
        public boolean usingV4AliYun = false; // 是否要使用阿里云接口进行serverIP请求

        public GetServerIPConfigRequest() {
            // Throws a RuntimeException when no provider or no location data is available, and the
            // exception propagates to the code building the request.
            initRequestParams();
        }

        private void initRequestParams() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12693, new Class[0]).isSupported) {
                return;
            }
            appID = AppInfoConfig.getAppId();
            // The provider is queried twice, once for the null check and once for the copy, so it
            // must return non-null both times.
            if (serverIpDataProvider != null && serverIpDataProvider.getServerIpLocationData() != null) {
                ServerIpLocationDataModel serverIpLocationDataModel = serverIpDataProvider.getServerIpLocationData();
                cityName = serverIpLocationDataModel.cityName;
                provinceName = serverIpLocationDataModel.provinceName;
                countryName = serverIpLocationDataModel.countryName;
                isOversea = serverIpLocationDataModel.isOversea;

                // Both flags start false here; fetchSeverIPConfigFromServer sets them after
                // construction.
                usingV4 = false;
                usingV4AliYun = false;
            } else {
                throw new RuntimeException("ServerIP not init! or locationData is null!");
            }
        }

        /**
         * Chooses the endpoint from the two flags; usingV4AliYun is ignored unless usingV4 is set.
         * For example, usingV4 true with usingV4AliYun false gives the relative v4 path, and both
         * true give the absolute ALIYUNREQURL.
         */
        public String getPath() {
            String path = "/18088/getServerIPV3.json";
            if (usingV4) {
                if (usingV4AliYun) {
                    path = ALIYUNREQURL;
                } else {
                    path = "/23196/json/getServerIP";
                }
            }
            return path;
        }
    }

    /**
     * One category from the response; buName becomes the map key and valideIPList is stored as the
     * value without copying.
     */
    @ProguardKeep
    public static class SeverIPItemModel {
        public String buName;
        public String buCNName;
        public List<SeverIPDetailModel> valideIPList;
    }

    /**
     * A temporary value of 1 puts the IP into the temporary set built by formatTemporaryConfigIP.
     */
    @ProguardKeep
    public static class SeverIPDetailModel {
        public String ip;
        public String ipType;
        public double score;
        public String ipName;
        public int temporary;
    }

    /**
     * Default IP entry from the response; temporary entries with value 1 join the temporary IP
     * set, and the whole list is emptied when all requests are blocked.
     */
    @ProguardKeep
    public static class ServerIPDefaultModel {
        public String ip;
        public int temporary;
        public boolean oversea;
    }

    /**
     * Response bean; onResponse reads every field except that listeners get defaultIpList, and
     * buIPInfoList is both merged into the map and persisted.
     */
    @ProguardKeep
    public static class GetServerIPConfigResponse {
        public int overseaFlag;
        public List<SeverIPItemModel> buIPInfoList;
        public List<ServerIPDefaultModel> defaultIpList;
        public String localDateTime;
        public String utcDateTime;
        public boolean isForbidLocalIp;  // 是否禁止本地服务器
        public String clientIp; //服务器链接的客户端ip地址
        public List<String> clientIdcCodeList;
        public String clientRegionCode;
        public String clientCountryCode;

    }

    /**
     * Called on a background thread after each non-null response. The map argument is the live
     * shared map, not a copy.
     */
    public interface ServerIPConfigCallBack {
        void onSeveripConfigSuccess(int overseaFlag, Map<String, List<SeverIPDetailModel>> cachedserverIPMap, List<ServerIPDefaultModel> defaultIpList, boolean isForbidLocalIp, Map<String, String> extend);
    }

    public interface ServerIpDataProvider {
        ServerIpLocationDataModel getServerIpLocationData();
    }

    @ProguardKeep
    public static class ServerIpLocationDataModel {
        public String cityName;
        public String provinceName;
        public String countryName;
        public boolean isOversea;
    }

    /**
     * Static, so it can be set before getInstance is called; it is read each time a request object
     * is built.
     */
    public static void setServerIpDataProvider(ServerIpDataProvider mIpDataProvider) {
        serverIpDataProvider = mIpDataProvider;
    }

    /**
     * Double-checked locking: the instance and cachedServerIPMap are created in the same
     * synchronized block, so the map exists once getInstance has returned.
     */
    public static ServerIPConfigManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12665, new Class[0]);
        if (result.isSupported) {
            return (ServerIPConfigManager) result.result;
        }
        if (serverIPConfigManager == null) {
            synchronized (ServerIPConfigManager.class) {
                if (serverIPConfigManager == null) {
                    serverIPConfigManager = new ServerIPConfigManager();
                    cachedServerIPMap = new ConcurrentHashMap<>();
                }
            }
        }
        return serverIPConfigManager;
    }

    /**
     * Collects the distinct non-empty IPs of the "common" category for telemetry. It returns null
     * when the map is null or empty, and an empty set when "common" is absent; exceptions are
     * printed and the set gathered so far is returned.
     */
    private Set<String> formatServerIpConfigIP() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12679, new Class[0]);
        if (result.isSupported) {
            return (Set) result.result;
        }
        Set<String> ipSet = new HashSet<>();
        try {
            if (cachedServerIPMap == null || cachedServerIPMap.isEmpty()) {
                return null;
            }
            List<SeverIPDetailModel> detailList = cachedServerIPMap.get("common");
            if (detailList != null) {
                for (SeverIPDetailModel detailModel : detailList) {
                    if (detailModel != null && !TextUtils.isEmpty(detailModel.ip)) {
                        ipSet.add(detailModel.ip);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipSet;
    }

    /**
     * Builds the set of IPs marked temporary (value 1) from both the "common" list and the default
     * list, then passes it to IPListManager. Because it runs after initCacheMaps, it sees the
     * freshly merged map.
     */
    private void formatTemporaryConfigIP(List<ServerIPDefaultModel> ipDefaultList) {
        if (PatchProxy.proxy(new Object[]{ipDefaultList}, this, changeQuickRedirect, false, 12680, new Class[]{List.class}).isSupported) {
            return;
        }
        try {
            Set<String> ipSet = new HashSet<>();
            if (cachedServerIPMap != null && !cachedServerIPMap.isEmpty()) {
                List<SeverIPDetailModel> detailList = cachedServerIPMap.get("common");
                if (detailList != null) {
                    for (SeverIPDetailModel detailModel : detailList) {
                        if (detailModel != null && !TextUtils.isEmpty(detailModel.ip) && detailModel.temporary == 1) {
                            ipSet.add(detailModel.ip);
                        }
                    }
                }
            }

            if (ipDefaultList != null && ipDefaultList.size() > 0) {
                for (ServerIPDefaultModel defaultModel : ipDefaultList) {
                    if (defaultModel != null && !TextUtils.isEmpty(defaultModel.ip) && defaultModel.temporary == 1) {
                        ipSet.add(defaultModel.ip);
                    }
                }
            }
            IPListManager.getInstance().updateTemporaryIpSet(ipSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the in-memory map when it has entries. Otherwise it reloads isOversea and the stored
     * JSON, fills the map through initCacheMaps without clearing, and returns it. It returns null
     * when nothing is stored.
     */
    private ConcurrentHashMap<String, List<SeverIPDetailModel>> restoreServerIPConfigData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12677, new Class[0]);
        if (result.isSupported) {
            return (ConcurrentHashMap) result.result;
        }
        if (cachedServerIPMap != null && cachedServerIPMap.size() > 0) {
            return cachedServerIPMap;
        }
        String localCache = CTKVStorage.getInstance().getString(ServerIPConfigSPDomain, kServerIPConfigCacheKey, "");
        // isOversea is overwritten from storage whenever the map is empty, even when no IP data is
        // stored.
        isOversea = (int) CTKVStorage.getInstance().getLong(ServerIPConfigSPDomain, kServerIPConfigOverseaKey, 0);
        if (TextUtils.isEmpty(localCache)) {
            return null;
        }
        ArrayList<SeverIPItemModel> datas = (ArrayList<SeverIPItemModel>) JSON.parseArray(localCache, SeverIPItemModel.class);
        initCacheMaps(datas, false);
        return cachedServerIPMap;
    }

    /**
     * Merges categories into the shared map by buName, replacing lists for names present in datas.
     * With forbidLocalIp false, missing names are kept. For example, if the map holds common and
     * hotel and datas holds only common, hotel survives; with forbidLocalIp true, only common
     * would remain.
     */
    private void initCacheMaps(List<SeverIPItemModel> datas, boolean forbidLocalIp) {
        // Arguments are boxed for the patch hook, with the boolean passed as a Byte of 1 or 0.
        Object[] objArr = new Object[2];
        byte isForbidLocalIp = 1;
        objArr[0] = datas;
        if (!forbidLocalIp) {
            isForbidLocalIp = 0;
        }
        objArr[1] = new Byte(isForbidLocalIp);
        ChangeQuickRedirect changeQuickRedirect = ServerIPConfigManager.changeQuickRedirect;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 12675, new Class[]{List.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // The clear happens before the null check, so a forbid response with a null list leaves
        // the map empty.
        if (forbidLocalIp) {
            cachedServerIPMap.clear();
        }
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            SeverIPItemModel item = datas.get(i);
            String buName = item.buName;
            // Entries with an empty buName or a null valideIPList are skipped.
            if (TextUtils.isEmpty(buName) || item.valideIPList == null) {
                continue;
            }
            List<SeverIPDetailModel> ipListModel = item.valideIPList;
            // Stores the response list itself, so listeners and readers of the map share the same
            // list object.
            cachedServerIPMap.put(buName, ipListModel);
        }
    }

    /**
     * Duplicates are not filtered; a listener added twice is called twice per response.
     */
    public void addServerIPConfigCallback(ServerIPConfigCallBack callback) {

        ChangeQuickRedirect changeQuickRedirect = ServerIPConfigManager.changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 12671, new Class[]{ServerIPConfigCallBack.class}).isSupported) {
            return;
        }
        serverIPConfigCallBacks.add(callback);
    }

    /**
     * Removes one occurrence of the listener.
     */
    public void removeServerIPConfigCallback(ServerIPConfigCallBack callback) {
        ChangeQuickRedirect changeQuickRedirect = ServerIPConfigManager.changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 12672, new Class[]{ServerIPConfigCallBack.class}).isSupported) {
            return;
        }
        serverIPConfigCallBacks.remove(callback);
    }

    /**
     * Returns a new list copied from the category's entries. It returns null when no data exists
     * either in memory or in storage, and an empty list when the category is unknown or has no
     * entries.
     */
    public ArrayList<SeverIPDetailModel> serverIPArrayWithCategory(String category) {
        ChangeQuickRedirect changeQuickRedirect = ServerIPConfigManager.changeQuickRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{category}, this, changeQuickRedirect, false, 12673, new Class[]{String.class});
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        restoreServerIPConfigData();
        if (cachedServerIPMap != null && cachedServerIPMap.size() > 0) {
            ArrayList<SeverIPDetailModel> ipInfoArray = new ArrayList<>();
            List<SeverIPDetailModel> list = cachedServerIPMap.get(category);
            if (list != null && list.size() > 0) {
                ipInfoArray.addAll(list);
            }
            return ipInfoArray;
        }
        return null;
    }

    /**
     * Empty until the first successful response; this value is held in memory only.
     */
    public String getClientCountryCodeFromServerIP() {
        return this.clientCountryCode;
    }

    private void saveClientCountryCodeFromServerIP(String clientCountryCode) {
        ChangeQuickRedirect changeQuickRedirect = ServerIPConfigManager.changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{clientCountryCode}, this, changeQuickRedirect, false, 12674, new Class[]{String.class}).isSupported) {
            return;
        }
        // Null or empty becomes "", and anything else is upper-cased with Locale.US, so "jp"
        // becomes "JP".
        this.clientCountryCode = TextUtils.isEmpty(clientCountryCode) ? "" : clientCountryCode.toUpperCase(Locale.US);
    }

    /**
     * Overwrites the stored IP list and the oversea flag in the same storage domain that
     * restoreServerIPConfigData reads.
     */
    private void storeServerIPConfigData(String dataString, int oversea) {
        ChangeQuickRedirect changeQuickRedirect = ServerIPConfigManager.changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{dataString, new Integer(oversea)}, this, changeQuickRedirect, false, 12676, new Class[]{String.class, Integer.TYPE}).isSupported) {
            return;
        }
        CTKVStorage.getInstance().remove(ServerIPConfigSPDomain, kServerIPConfigCacheKey);
        CTKVStorage.getInstance().setString(ServerIPConfigSPDomain, kServerIPConfigCacheKey, dataString);
        CTKVStorage.getInstance().setLong(ServerIPConfigSPDomain, kServerIPConfigOverseaKey, oversea);
    }

    /**
     * True when no response has been recorded yet. Otherwise the time difference from DateUtil is
     * divided by 1000, made absolute, and compared with intervalTime (300).
     */
    private boolean isValidTimeInterval() {
        ChangeQuickRedirect changeQuickRedirect = ServerIPConfigManager.changeQuickRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12678, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (StringUtil.emptyOrNull(lastReqTimeStamp)) {
            return true;
        } else {
            long dateTimeDiffM = DateUtil.compareDateStringByLevel(DateUtil.getCurrentTime(), lastReqTimeStamp, 5);
            long dateDiff = Math.abs(dateTimeDiffM / 1000);
            return dateDiff >= intervalTime;
        }
    }

    /**
     * Reads "serverIPV4Enable" from the "CommunicationConfig" mobile config. It defaults to true
     * when the config, its JSON or the key is missing, and an exception also leaves it true.
     */
    private boolean getUsingV4Config() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12667, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        boolean usingV4 = true; // 默认请求使用v4协议
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CommunicationConfig");
            if (configModel == null) {
                return true;
            }
            JSONObject configJson = configModel.configJSON();
            if (configJson == null) {
                return true;
            }
            usingV4 = configJson.optBoolean("serverIPV4Enable", true);
        } catch (Exception e) {
            LogUtil.e(tag, "getUsingV4Config exception.", e);
        }
        return usingV4;
    }

    /**
     * Reads "serverIPRequestIntervalTime" in minutes from the same config and converts it to
     * milliseconds. The default is 5, giving 300000, and a configured 2 gives 120000.
     */
    private int getConfigRequestLoopIntervalTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12666, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int serverIPRequestIntervalTime = 5;
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CommunicationConfig");
            if (configModel == null) {
                return serverIPRequestIntervalTime * 60 * 1000;
            }
            JSONObject configJson = configModel.configJSON();
            if (configJson == null) {
                return serverIPRequestIntervalTime * 60 * 1000;
            }
            serverIPRequestIntervalTime = configJson.optInt("serverIPRequestIntervalTime", 5);
        } catch (Exception e) {
            LogUtil.e(tag, "getConfigRequestLoopIntervalTime exception.", e);
        }
        return serverIPRequestIntervalTime * 60 * 1000;
    }

    /**
     * Removing before posting keeps at most one pending run of delayTaskRunnable, so each
     * reschedule replaces the previous timer.
     */
    private void scheduleServerIPConfigRequestLoop(int intervalTime) {

        ChangeQuickRedirect changeQuickRedirect = ServerIPConfigManager.changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{intervalTime}, this, changeQuickRedirect, false, 12668, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        try {
            ThreadUtils.getMainHandler().removeCallbacks(delayTaskRunnable);
            ThreadUtils.getMainHandler().postDelayed(delayTaskRunnable, intervalTime);
        } catch (Exception e) {
            LogUtil.e(tag, "error when scheduleServerIPConfigRequestLoop", e);
        }

    }

    /**
     * 启动时请求一次，1分钟后若仍未发出过请求则再请求一次
     */
    public void requestServerIpInAppLaunch() {
        // The delayed check only fires a second fetch if the first call sent nothing, for example
        // because a request was already marked as sent.
        ChangeQuickRedirect changeQuickRedirect = ServerIPConfigManager.changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12669, new Class[0]).isSupported) {
            return;
        }

        fetchSeverIPConfigFromServer();

        ThreadUtils.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12689, new Class[0]).isSupported) {
                    return;
                }
                if (serverIPrequestCounts < 1) {
                    // Stays true after this point and is reported with every later success.
                    isFrom1MinsCheck = true;
                    fetchSeverIPConfigFromServer();
                }

            }
        }, 60 * 1000);
    }

    /**
     * Sends one configuration request and wires its success and failure handling. Every path
     * through the callbacks, except a success with a null response bean, ends by scheduling the
     * next fetch, which keeps the periodic loop alive.
     */
    public void fetchSeverIPConfigFromServer() {
        ChangeQuickRedirect changeQuickRedirect = ServerIPConfigManager.changeQuickRedirect;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12670, new Class[0]).isSupported) {
            return;
        }
        LogUtil.d(tag, "serverIP request,"
                + " isSended:" + isSended
                + ";serverIPRequestCounts:" + serverIPrequestCounts
                + ";isFrom1MinsCheck:" + isFrom1MinsCheck);

        // The flag is set before the request object is built, so a second caller on another thread
        // sees it set as early as possible.
        if (isSended == false && AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            isSended = true;
            final GetServerIPConfigRequest getServerIPRequest = new GetServerIPConfigRequest();
            // When v4 is enabled, the endpoint follows the current failure-switching flag; when it
            // is disabled, the v3 path is always used.
            boolean usingV4 = getUsingV4Config();
            if (usingV4) {
                getServerIPRequest.usingV4 = true;
                getServerIPRequest.usingV4AliYun = requestFailUsingV4AliYun;
            } else {
                getServerIPRequest.usingV4 = false;
                getServerIPRequest.usingV4AliYun = false;
            }
            final CTHTTPRequest<GetServerIPConfigResponse> cthttpRequest = CTHTTPRequest.buildHTTPRequest(
                    getServerIPRequest.getPath(),
                    getServerIPRequest,
                    GetServerIPConfigResponse.class
            ).disableSOTPProxy(true);
            // Enables the HTTP client's bad-network blacklist handling for this request.
            cthttpRequest.setBadNetworkConfig(new BadNetworkConfig(true)); // 初始化坏网络黑名单管理机制，增加容错率。
            CTHTTPClient.getInstance().
                    sendRequest(cthttpRequest.timeout(mTimeOut),
                            new CTHTTPCallback<GetServerIPConfigResponse>() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onResponse(final CTHTTPResponse<GetServerIPConfigResponse> response) {

                                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 12690, new Class[]{CTHTTPResponse.class}).isSupported) {
                                        return;
                                    }

                                    // Cleared before the result is applied on the background
                                    // thread, so a new fetch may start while this one is still
                                    // being processed.
                                    isSended = false;

                                    ThreadUtils.runOnBackgroundThread(new Runnable() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void run() {
                                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12692, new Class[0]).isSupported) {
                                                return;
                                            }
                                            // A null response only reschedules with the configured
                                            // interval and leaves failure counters and cached data
                                            // unchanged.
                                            if (null != response) {
                                                lastReqTimeStamp = DateUtil.getCurrentTime();
                                                isOversea = response.responseBean.overseaFlag;
                                                isForbidLocalIp = response.responseBean.isForbidLocalIp;
                                                String localDateTime = response.responseBean.localDateTime;
                                                String utcDateTime = response.responseBean.utcDateTime;

                                                // Passes the static flag just updated from the
                                                // response, so a forbid response clears stale
                                                // categories before merging.
                                                initCacheMaps(response.responseBean.buIPInfoList, isForbidLocalIp);
                                                saveClientCountryCodeFromServerIP(response.responseBean.clientCountryCode);
                                                // If local servers are forbidden and no "common" IPs
                                                // remain, all HTTP and SOTP requests are blocked
                                                // except ALIYUNREQURL. The default list is also
                                                // replaced with an empty one, so neither the
                                                // temporary set nor listeners receive default IPs.
                                                if (isForbidLocalIp && (cachedServerIPMap == null || cachedServerIPMap.isEmpty() || cachedServerIPMap.get("common") == null || cachedServerIPMap.get("common").isEmpty())) {
                                                    CtripHTTPClientV2.getInstance().setBlockAllRequest(true);
                                                    CtripHTTPClientV2.getInstance().addRequestUrlToBlockWhiteList(ALIYUNREQURL);
                                                    SOTPExecutor.getInstance().setBlockAllRequest(true);
                                                    response.responseBean.defaultIpList = new ArrayList<>();
                                                } else {
                                                    // Any other response lifts a block set by an earlier
                                                    // response.
                                                    CtripHTTPClientV2.getInstance().setBlockAllRequest(false);
                                                    SOTPExecutor.getInstance().setBlockAllRequest(false);
                                                }

                                                formatTemporaryConfigIP(response.responseBean.defaultIpList);
                                                Map<String, String> extend = new HashMap<>();
                                                extend.put("localDateTime", localDateTime);
                                                extend.put("utcDateTime", utcDateTime);
                                                // Records the endpoint captured in this request,
                                                // which can differ from the current switching flag
                                                // reported under requestUseAliYun.
                                                extend.put("isV4AliRequest", getServerIPRequest.usingV4AliYun ? "1" : "0");
                                                // Iterates a copy of the synchronized list, so
                                                // listener changes during the loop do not affect
                                                // this pass.
                                                for (ServerIPConfigCallBack callback : new ArrayList<>(serverIPConfigCallBacks)) {
                                                    callback.onSeveripConfigSuccess(
                                                            response.responseBean.overseaFlag
                                                            , cachedServerIPMap
                                                            , response.responseBean.defaultIpList
                                                            , isForbidLocalIp
                                                            , extend
                                                    );
                                                }
                                                // The IDC list is only updated when the region code
                                                // is not "CN".
                                                if (!StringUtil.equals(response.responseBean.clientRegionCode, "CN")) {
                                                    TimeZoneIPManager.INSTANCE().setCurrentIDCList(response.responseBean.clientIdcCodeList);
                                                }

                                                // 保存当前的服务器IP信息到本地
                                                String serializeData = JSON.toJSONString(response.responseBean.buIPInfoList);
                                                // Persists the raw buIPInfoList rather than the
                                                // merged map, so after a restore only the categories
                                                // from the last response are present.
                                                storeServerIPConfigData(serializeData, isOversea);
                                                CookieManager.getInstance().setClientSourceIP(response.responseBean.clientIp);

                                                // 上报本次的ServerIP结果，并按配置的周期安排下一次请求
                                                int requestLoopTime = getConfigRequestLoopIntervalTime();
                                                Map extraTagMap = new HashMap<>();
                                                extraTagMap.put("data", serializeData);
                                                // May be null when the map is empty.
                                                extraTagMap.put("iplist", formatServerIpConfigIP());
                                                extraTagMap.put("requestFailCount", requestFailCount + "");
                                                extraTagMap.put("currentRequestLoopIntervalTime", requestLoopTime + "");
                                                extraTagMap.put("isForbidLocalIp", isForbidLocalIp ? "1" : "0");
                                                extraTagMap.put("requestUseAliYun", requestFailUsingV4AliYun ? "1" : "0");
                                                extraTagMap.put("requestUrl", cthttpRequest.getUrl());
                                                extraTagMap.put("serverIPrequestCounts", serverIPrequestCounts + "");
                                                extraTagMap.put("isFrom1MinsCheck", isFrom1MinsCheck ? "1" : "0");
                                                extraTagMap.put("isOversea", isOversea + "");
                                                extraTagMap.put("clientIp", response.responseBean.clientIp);
                                                extraTagMap.putAll(extend); // 加上服务端时间及是否使用阿里云v4接口的标志

                                                UBTLogPrivateUtil.logMonitor("o_server_iplist", 0, extraTagMap);
                                                // A success resets all three failure counters but
                                                // keeps the switching flag, so later requests stay
                                                // on the endpoint that last worked.
                                                requestFailCount = 0;
                                                aliYunRequestFailCount = 0;
                                                ctripRequestFailCount = 0;
                                                scheduleServerIPConfigRequestLoop(requestLoopTime);
                                            } else {
                                                int requestLoopTime = getConfigRequestLoopIntervalTime();
                                                scheduleServerIPConfigRequestLoop(requestLoopTime);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(CTHTTPError error) {

                                    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 12691, new Class[]{CTHTTPError.class}).isSupported) {
                                        return;
                                    }

                                    // Cleared first so the scheduled retry can send again.
                                    isSended = false;

                                    // 错误码为-121时按正常轮询周期重试，不计入失败次数
                                    if (error != null && error.exception != null && error.exception.errorCode == -121) {
                                        // This error code reschedules at the normal interval and
                                        // leaves every counter and the endpoint flag unchanged.
                                        int requestLoopTime = getConfigRequestLoopIntervalTime();
                                        scheduleServerIPConfigRequestLoop(requestLoopTime);
                                        return;
                                    }

                                    // 分别统计两个接口的失败次数
                                    requestFailCount++;

                                    // The failure is charged to the endpoint selected by the
                                    // current flag, even when v4 is disabled and the v3 path was
                                    // used.
                                    if (requestFailUsingV4AliYun) {
                                        aliYunRequestFailCount++;
                                    } else {
                                        ctripRequestFailCount++;
                                    }

                                    /**
                                     * 失败次数最多按3次计算，重试间隔随失败次数递增
                                     */
                                    if (requestFailCount >= 3) {
                                        // With the cap, the retry delay never exceeds 3 times the
                                        // base, which is 15 s.
                                        requestFailCount = 3;
                                    }

                                    // 触发接口切换的条件，切换后对该接口的失败次数清零
                                    if (ctripRequestFailCount >= 2) {
                                        // Trace starting on the first endpoint: the first failure
                                        // gives delay 5 s; the second makes ctripRequestFailCount
                                        // 2, switches endpoints and gives 10 s. The third gives
                                        // aliYunRequestFailCount 1 and 15 s. The fourth switches
                                        // back, with requestFailCount capped at 3 and delay 15 s.
                                        requestFailUsingV4AliYun = true;
                                        ctripRequestFailCount = 0;
                                    } else if (aliYunRequestFailCount >= 2) {
                                        requestFailUsingV4AliYun = false;
                                        aliYunRequestFailCount = 0;
                                    }

                                    // requestFailCount is at least 1 here, because the -121 case
                                    // returned earlier, so the retry delay is never zero.
                                    int nextRequestLoopIntervalTime = requestFailRetryIntervalTime * requestFailCount;
                                    scheduleServerIPConfigRequestLoop(nextRequestLoopIntervalTime);
                                }
                            });

            // Counted once sendRequest returns, whether the request later succeeds or fails.
            serverIPrequestCounts++;
        }
    }
}
