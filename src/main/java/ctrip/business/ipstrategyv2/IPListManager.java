/*
 * Keeps the server IP lists that the communication layer chooses from: a full and a default list
 * for each of the domestic and oversea regions, plus whether the client prefers oversea addresses.
 * init must run first: it reads the region flag and the lists saved in CTKVStorage, falls back to
 * the ServerIPProvider defaults, seeds IPWeightManager with the default list for the chosen
 * region, and registers a provider callback. Later server pushes arrive through that callback,
 * replace and persist the lists, and start a forced weight check. Connectivity broadcasts start a
 * non-forced check, and weight changes reset pooled connections.
 */
package ctrip.business.ipstrategyv2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.ArraySet;

import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.Executors;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下发服务器IP的列表管理
 */
public class IPListManager {

    /**
     * Source of server IP data. It supplies the fallback lists that load and init use when storage
     * has nothing usable, and accepts the callback through which fresh lists arrive.
     */
    public interface ServerIPProvider {
        /**
         * 增加获取到IP的成功回调
         */
        void addServerIPSuccessCallback(IPListProviderCallback ipListProviderCallback);

        /**
         * 获取默认国内IP列表
         */
        List<String> getDefaultGlobalIPList();

        /**
         * 获取默认国际IP列表
         */
        List<String> getDefaultOverseaIPList();

        /**
         * 需要使用加密通道
         */
        boolean needEnc(String url);

    }

    /**
     * Held in a volatile field so the double-checked locking in getInstance never hands out a
     * partly built object.
     */
    private static volatile IPListManager instance;

    /**
     * Stored by init. The receiver it registers uses the Context passed to onReceive, not this
     * field.
     */
    private Context context;
    // 共享的ServerIp设置的SP key
    private static final String SP_KET_FOR_IP_LIST = "comm_communication_ip_list_sp_v2";

    private static final String SP_GLOBAL_SERVER_IP_LIST = "comm_businessServerIPValue_v2";

    private static final String SP_OVERSEA_SERVER_IP_LIST = "comm_businessOverseaServerIPValue_v2";
    
    private static final String SP_DEFAULT_GLOBAL_SERVER_IP_LIST = "comm_businessDefaultServerIPValue_v2";

    private static final String SP_DEFAULT_OVERSEA_SERVER_IP_LIST = "comm_businessDefaultOverseaServerIPValue_v2";

    // 共享的海外标记存储设置的SP key
    private static final String SP_KET_FOR_OVERSEA_FLG = "comm_communication_ip_list_sp_v2";

    /**
     * Compared against the clientIpType the provider callback reports: unknown leaves the
     * preference as it is, and only the oversea value sets it to true.
     */
    private static int CLEINT_IP_UNKNOWN = 0;
    private static int CLEINT_IP_Domestic = 1;
    private static int CLEINT_IP_OVERSEA = 2;

    // 全量国内IP列表
    private List<String> globalTotalServerIPList = new CopyOnWriteArrayList<String>();
    // 全量国际IP列表
    private List<String> overseaTotalServerIPList = new CopyOnWriteArrayList<String>();
    // 默认国内IP列表
    private List<String> defaultGlobalTotalServerIPList = new CopyOnWriteArrayList<String>();
    // 默认海外IP列表
    private List<String> defaultOverseaTotalServerIPList = new CopyOnWriteArrayList<String>();
    // 当前用户是否使用海外IP
    private boolean preferOversea = false;

    /**
     * Must be set before initServerIPList runs, because every load falls back to its default
     * lists.
     */
    private ServerIPProvider serverIPProvider;

    /**
     * False until the first connectivity broadcast arrives after registration. That first
     * broadcast is swallowed so registering does not start an extra check.
     */
    private boolean connectInit = false;

    /**
     * Set when a test override for the oversea flag exists, so later server pushes cannot
     * overwrite the forced preference.
     */
    private boolean ignoreServerIPOverseaFlag = false;

    private static final String SP_KET_FOR_TEMPORARY_DOMAIN = "comm_communication_temporaryIp";
    private static final String SP_KET_FOR_TEMPORARY_KEY = "temporaryIp";
    /**
     * Null means not loaded yet. isTemporaryIp fills it from storage on first use, and
     * updateTemporaryIpSet replaces it.
     */
    private Set<String> configTemporaryIpList = null;

    private IPListManager() {
    }

    /**
     * Registers the handler for fresh server lists. Each callback updates the full lists, then the
     * defaults, then the region preference, then pushes forbidLocalIp to IPWeightManager, and
     * finally starts a forced weight check on the new lists.
     */
    private void addServerIPSuccessCallback() {
        CommLogUtil.e("IPStrategyV2", "start fetch server ip list");

        serverIPProvider.addServerIPSuccessCallback(new IPListProviderCallback() {

            @Override
            public void onCallback(int clientIpType, List<String> globalIpList, List<String> overseaIpList,
                                   List<String> defaultGlobalIpList, List<String> defaultOverseaIpList,
                                   boolean forbidLocalIp, Map<String, String> extra) {

                CommLogUtil.e("IPStrategyV2", "serverIPProvider back");

                // The lists are persisted unless the extra map carries that key with the value
                // "1". In that case they only replace the in-memory lists and are not written to
                // storage.
                boolean isUseDefault = true;

                if ((extra != null && extra.containsKey("isV4AliRequest") && "1".equals(extra.get("isV4AliRequest")))) {
                    isUseDefault = false;
                }


                // forbidLocalIp is passed as forceUpdate, so when it is true the lists are
                // replaced even with empty input.
                updateServerIPList(globalIpList, overseaIpList, forbidLocalIp, isUseDefault);

                updateDefaultServerList(defaultGlobalIpList, defaultOverseaIpList, forbidLocalIp, isUseDefault);


                if (clientIpType != CLEINT_IP_UNKNOWN) {
                    updatePreferOversea(clientIpType == CLEINT_IP_OVERSEA);
                }

                IPWeightManager.getInstance().setForbidLocalIp(forbidLocalIp);

                startIPWeightCheck(true);
            }
        });

    }

    /**
     * Returns true as soon as any non-empty entry, after trimming, is in the forbidden set. An
     * entry padded with spaces still matches once trimmed. A null or empty set returns false, and
     * so does any exception while scanning, which keeps the stored set.
     */
    private boolean containsNeedRemovedIp(Set<String> oldIpSet) {
        if (oldIpSet == null || oldIpSet.size() < 1) {
            return false;
        }
        try {
            for (String ip : oldIpSet) {

                if (TextUtils.isEmpty(ip)) {
                    continue;
                }
                ip = ip.trim();

                // getForbidIPList builds a new set on each call, so the set is rebuilt once per
                // entry checked.
                if (getForbidIPList().contains(ip)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e("IPListManager", "containsNeedRemovedIp exception.", e);

            return false;
        }

        return false;
    }

    public static IPListManager getInstance() {
        if (instance == null) {
            synchronized (IPListManager.class) {
                if (instance == null) {
                    instance = new IPListManager();
                }
            }
        }
        return instance;
    }

    /**
     * A stored test override wins over everything. Otherwise the saved flag is read, and any
     * default time zone whose whole-hour raw offset is not 8 is forced to oversea. For example,
     * UTC+5:30 gives 19800000 / 3600000 = 5 under integer division, which forces true. UTC+8 gives
     * 8 and keeps the saved value.
     */
    private void initPreferOversea() {
        final String prefeKey = "preferOverseaFlagForTest";
        String flagForTest = CTKVStorage.getInstance().getString(SP_KET_FOR_IP_LIST, prefeKey, null);
        // 如果存在测试海外标记数据，直接使用测试数据
        if (flagForTest != null) {
            preferOversea = Boolean.parseBoolean(flagForTest);
            ignoreServerIPOverseaFlag = true;
            return;
        }

        preferOversea = CTKVStorage.getInstance().getBoolean(SP_KET_FOR_OVERSEA_FLG, SP_KET_FOR_OVERSEA_FLG, false);
        TimeZone timeZone = TimeZone.getDefault();
        int hoursOff = timeZone.getRawOffset() / (1000 * 3600);
        if (hoursOff != 8) {
            preferOversea = true;
        }
        if (CommLogUtil.isLogOpen()) {
            CommLogUtil.e("IPStrategyV2", "initPreferOversea:" + preferOversea);
        }
    }

    /**
     * Saved full lists that are empty or rejected fall back to the provider defaults. The default
     * lists come from their own loaders, which fall back the same way.
     */
    private void initServerIPList() {
        globalTotalServerIPList = loadGlobalDefaultServerIPList();
        if (globalTotalServerIPList == null || globalTotalServerIPList.size() == 0) {
            globalTotalServerIPList.addAll(serverIPProvider.getDefaultGlobalIPList());
        }
        overseaTotalServerIPList = loadOverseaDefaultServerIPList();
        if (overseaTotalServerIPList == null || overseaTotalServerIPList.size() == 0) {
            overseaTotalServerIPList.addAll(serverIPProvider.getDefaultOverseaIPList());
        }

        this.defaultOverseaTotalServerIPList = loadDefaultOverseaDefaultServerIPList();
        this.defaultGlobalTotalServerIPList = loadDefaultGlobalDefaultServerIPList();

        if (CommLogUtil.isLogOpen()) {
            StringBuilder s = new StringBuilder();
            for (String url : globalTotalServerIPList) {
                s.append(url + "==");
            }
            StringBuilder s1 = new StringBuilder();
            for (String url : overseaTotalServerIPList) {
                s1.append(url + "==");
            }

            StringBuilder default1 = new StringBuilder();
            for (String url : defaultGlobalTotalServerIPList) {
                default1.append(url+ "==");
            }

            StringBuilder default2 = new StringBuilder();
            for (String url : defaultOverseaTotalServerIPList) {
                default2.append(url+ "==");
            }



            CommLogUtil.e("IPStrategyV2","initServerIPList: global:" + s.toString() + ", oversea:" + s1.toString()+" globalDefault:"+default1+", overseaDefault:"+default2);
        }
    }

    /**
     * Uses the saved default domestic set unless it is empty or holds a forbidden address, and
     * otherwise uses the provider's domestic defaults.
     */
    private List<String> loadDefaultGlobalDefaultServerIPList() {
        Set<String> set = CTKVStorage.getInstance().getStringSet(SP_KET_FOR_IP_LIST,
                SP_DEFAULT_GLOBAL_SERVER_IP_LIST, null);

        List<String> list = new CopyOnWriteArrayList<String>();
        if (set != null && set.size() > 0 && (!containsNeedRemovedIp(set))) {
            list.addAll(set);
        }

        if (list.size() == 0) {
            list.addAll(serverIPProvider.getDefaultGlobalIPList());
        }

        return list;
    }

    private List<String> loadDefaultOverseaDefaultServerIPList() {
        Set<String> set = CTKVStorage.getInstance().getStringSet(SP_KET_FOR_IP_LIST,
                SP_DEFAULT_OVERSEA_SERVER_IP_LIST, null);

        List<String> list = new CopyOnWriteArrayList<String>();
        // The oversea default check rejects the saved set only when it contains this one fixed
        // address, not the whole forbidden set.
        if (set != null && set.size() > 0  && (!set.contains("203.0.113.10"))) {
            list.addAll(set);
        }

        if (list.size() == 0) {
            list.addAll(serverIPProvider.getDefaultOverseaIPList());
        }

        return list;
    }

    /**
     * Returns an empty list, rather than null, when nothing usable is saved, so the caller's size
     * check triggers the provider fallback.
     */
    private List<String> loadGlobalDefaultServerIPList() {
        Set<String> set = CTKVStorage.getInstance().getStringSet(SP_KET_FOR_IP_LIST, SP_GLOBAL_SERVER_IP_LIST, null);

        if (set != null && set.size() > 0 && (!containsNeedRemovedIp(set))) {
            return new CopyOnWriteArrayList<String>(set);
        } else {
            return new CopyOnWriteArrayList<String>();
        }
    }

    /**
     * With the gateway flag on, the gateway host is added to the loaded set before the
     * fixed-address check. A set containing that address still comes back empty, and
     * initServerIPList then uses the provider defaults.
     */
    private List<String> loadOverseaDefaultServerIPList() {
        Set<String> set = CTKVStorage.getInstance()
                .getStringSet(SP_KET_FOR_IP_LIST, SP_OVERSEA_SERVER_IP_LIST, null);
        if (set == null) {
            set = new HashSet<>();
        }
        if (AkamaiManager.isAkamaiEnable()) {
            set.add("intl-gateway.example");
        }
        if (set.contains("203.0.113.10")) {
            return new CopyOnWriteArrayList<String>();
        } else {
            return new CopyOnWriteArrayList<String>(set);
        }
    }

    /**
     * Unforced updates always append the gateway host. Forced ones append it only if the incoming
     * list already contained it: with forceUpdate true, ["a"] gets no gateway, while ["a",
     * gateway] keeps it.
     */
    private boolean needAddAKAMAIP(List<String> serverIPList, boolean forceUpdate) {
        if (!forceUpdate) {
            return true;
        }
        return serverIPList != null && serverIPList.size() > 0 && serverIPList.contains("intl-gateway.example");
    }

    private void saveGlobalDefaultServerIPList(List<String> list, boolean forceUpdate) {
        if (list != null || forceUpdate) {
            // Copying into a HashSet collapses duplicates, such as a gateway host appended twice,
            // before the set is written.
            Set<String> set = new HashSet<>(list);
            CTKVStorage.getInstance().setStringSet(SP_KET_FOR_IP_LIST, SP_GLOBAL_SERVER_IP_LIST, set);
        }
    }

    private void saveOverseaDefaultServerIPList(List<String> list, boolean forceUpdate) {
        if (list != null || forceUpdate) {
            Set<String> set = new HashSet<>(list);
            CTKVStorage.getInstance().setStringSet(SP_KET_FOR_IP_LIST, SP_OVERSEA_SERVER_IP_LIST, set);
        }
    }


    /**
     * Each region is replaced only when its input is non-empty or forceUpdate is true. The live
     * list objects are cleared and refilled, so references returned by the getters see the change.
     * saveDefault controls only persistence.
     */
    private void updateDefaultServerList(List<String> defaultGlobalIpList, List<String> defaultOverseaIpList, boolean forceUpdate, boolean saveDefault) {
        if (defaultGlobalIpList == null) defaultGlobalIpList = new ArrayList<>();
        if (defaultOverseaIpList == null) defaultOverseaIpList = new ArrayList<>();
        if (defaultGlobalIpList.size() > 0 || forceUpdate) {
            if (saveDefault) {
                Set<String> set = new HashSet<>(defaultGlobalIpList);
                CTKVStorage.getInstance().setStringSet(SP_KET_FOR_IP_LIST, SP_DEFAULT_GLOBAL_SERVER_IP_LIST, set);
            }
            this.defaultGlobalTotalServerIPList.clear();
            this.defaultGlobalTotalServerIPList.addAll(defaultGlobalIpList);
        }

        if (defaultOverseaIpList.size() > 0 || forceUpdate) {

            if (saveDefault) {
                Set<String> set = new HashSet<>(defaultOverseaIpList);
                CTKVStorage.getInstance().setStringSet(SP_KET_FOR_IP_LIST, SP_DEFAULT_OVERSEA_SERVER_IP_LIST, set);
            }

            this.defaultOverseaTotalServerIPList.clear();
            this.defaultOverseaTotalServerIPList.addAll(defaultOverseaIpList);

        }
    }

    private void updatePreferOversea(boolean preferOversea) {
        // Ignored while a test override is active, so a pushed region cannot undo the forced
        // value.
        if (!ignoreServerIPOverseaFlag) {
            this.preferOversea = preferOversea;
            CTKVStorage.getInstance().setBoolean(SP_KET_FOR_OVERSEA_FLG, SP_KET_FOR_OVERSEA_FLG, preferOversea);
        }
    }

    /**
     * Replaces each region's full list under the same non-empty-or-forced rule. When the gateway
     * flag is on, the gateway host is then added. In gateway-only mode both lists are first
     * emptied, so each region ends up holding at most the gateway host.
     */
    private void updateServerIPList(List<String> globalIpList, List<String> overseaIpList, boolean forceUpdate
            , boolean saveDefault) {
        if (globalIpList == null) globalIpList = new ArrayList<>();
        if (overseaIpList == null) overseaIpList = new ArrayList<>();
        if (globalIpList.size() > 0 || forceUpdate) {
            globalTotalServerIPList.clear();
            globalTotalServerIPList.addAll(globalIpList);
        }
        if (overseaIpList.size() > 0 || forceUpdate) {
            overseaTotalServerIPList.clear();
            overseaTotalServerIPList.addAll(overseaIpList);
        }
        if (AkamaiManager.isAkamaiEnable()) {
            boolean isOnlyAkamai = AkamaiManager.isOnlyAkamai();
            if (isOnlyAkamai) {
                overseaTotalServerIPList.clear();
                globalTotalServerIPList.clear();
                if (needAddAKAMAIP(globalIpList, forceUpdate))
                    globalTotalServerIPList.add("intl-gateway.example");
            }

            if (needAddAKAMAIP(overseaIpList, forceUpdate)) {
                overseaTotalServerIPList.add("intl-gateway.example");
            }
        }

        // Saving happens after the gateway adjustment, so the stored sets match the lists in
        // memory.
        if(saveDefault) {
            saveGlobalDefaultServerIPList(globalTotalServerIPList, forceUpdate);
            saveOverseaDefaultServerIPList(overseaTotalServerIPList, forceUpdate);
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<String> getDefaultGlobalTotalServerIPList() {
        return defaultGlobalTotalServerIPList;
    }

    public List<String> getDefaultOverseaTotalServerIPList() {
        return defaultOverseaTotalServerIPList;
    }

    /**
     * A new set is built on each call, so callers may change the result without affecting later
     * calls.
     */
    public Set<String> getForbidIPList() {
        Set<String> set = new HashSet<String>();
        set.add("203.0.113.1");
        set.add("203.0.113.2");
        set.add("203.0.113.3");
        set.add("203.0.113.4");
        set.add("203.0.113.5");
        return set;
    }

    public boolean getPreferOverseaForTest() {
        return preferOversea;
    }

    /**
     * Merges both full lists into one ArraySet, so an address present in both regions appears
     * once. An exception during the merge is logged, and whatever was added so far is returned.
     */
    public Set<String> getTotallyServerIPListSet() {
        Set<String> ips = new ArraySet<String>();
        try {
            if (globalTotalServerIPList != null && globalTotalServerIPList.size() > 0) {
                ips.addAll(globalTotalServerIPList);
            }
            if (overseaTotalServerIPList != null && overseaTotalServerIPList.size() > 0) {
                ips.addAll(overseaTotalServerIPList);
            }
        } catch (Exception e) {
            LogUtil.e("IPListManager", "getTotallyServerIPListSet exception", e);
        }
        return ips;
    }

    /**
     * The order matters. The preference must be known before a default list is chosen to seed
     * IPWeightManager, and the provider must be stored before any list is loaded. When
     * CommConfig.useDefaultIPV2() is true, no weight check starts here.
     */
    public void init(Context context, ServerIPProvider serverIPProvider) {
        this.context = context;

        this.serverIPProvider = serverIPProvider;
        initPreferOversea();
        initServerIPList();

        List<String> initServerIPList = new ArrayList<>();
        if (preferOversea) {
            initServerIPList.addAll(defaultOverseaTotalServerIPList);
        } else {
            initServerIPList.addAll(defaultGlobalTotalServerIPList);
        }
        IPWeightManager.getInstance().init(initServerIPList);

        if (!CommConfig.useDefaultIPV2()) {
            startIPWeightCheck(false);
        }
        addServerIPSuccessCallback();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // After the first broadcast, which is ignored, each connectivity change triggers a
        // non-forced weight check if a network is connected and default-IP mode is off. Error
        // addresses in TimeZoneIPManager are reset on every later broadcast, even when the network
        // check throws.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 忽略注册后的首次广播
                if (!connectInit) {
                    connectInit = true;
                    return;
                }
                try {
                    ConnectivityManager manager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        CommLogUtil.e("IPStrategyV2", "connection change connected");
                        if (!CommConfig.useDefaultIPV2()) {
                            startIPWeightCheck(false);
                        }
                    }
                } catch (Throwable e) {

                }
                TimeZoneIPManager.INSTANCE().resetErrorIPS();
            }
        }, filter);

        // Any weight change resets pooled connections, so new requests pick up the new address
        // ranking.
        IPWeightManager.getInstance().setWeightChangeCallback(new IPWeightManager.WeightChangeCallback() {
            @Override
            public void onWeightChange() {
                Executors.resetConnections();
            }
        });

    }

    public boolean isNetworkOversea() {
        return preferOversea;
    }

    /**
     * Exact string match of baseUrl against the cached temporary set, which is loaded lazily on
     * first use. Empty input, an empty set or an exception all return false.
     */
    public boolean isTemporaryIp(String baseUrl) {
        try {
            if (!TextUtils.isEmpty(baseUrl)) {
                if (configTemporaryIpList == null) {
                    configTemporaryIpList = CTKVStorage.getInstance().getStringSet(SP_KET_FOR_TEMPORARY_DOMAIN
                            , SP_KET_FOR_TEMPORARY_KEY, new HashSet<String>());
                }
                if (configTemporaryIpList != null && !configTemporaryIpList.isEmpty()) {
                    return configTemporaryIpList.contains(baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Also saves the value as a string, so the next initPreferOversea takes it as the override and
     * ignores server pushes.
     */
    public void setPreferOverseaForTest(boolean preferOverseaForTest) {
        final String prefeKey = "preferOverseaFlagForTest";

        this.preferOversea = preferOverseaForTest;
        CTKVStorage.getInstance().setString(SP_KET_FOR_IP_LIST, prefeKey, "" + preferOverseaForTest);
    }

    /**
     * Hands both current full lists and the region preference to IPWeightManager. forceCheck is
     * true from the provider callback and false from init and connectivity changes.
     */
    public void startIPWeightCheck(boolean forceCheck) {
        CommLogUtil.e("IPStrategyV2", "startIPWeightCheck");

        IPWeightManager.getInstance().refreshIPWeightByConnect(globalTotalServerIPList, overseaTotalServerIPList,
                preferOversea, forceCheck, true, true);
    }

    /**
     * Null is ignored. An empty set clears both the stored key and the cache, and a non-empty set
     * is saved and copied into a new cache set.
     */
    public void updateTemporaryIpSet(Set<String> temporaryIps) {
        if (temporaryIps == null) {
            return;
        }
        try {
            if (temporaryIps.isEmpty()) {
                configTemporaryIpList = new HashSet<>();
                CTKVStorage.getInstance().remove(SP_KET_FOR_TEMPORARY_DOMAIN, SP_KET_FOR_TEMPORARY_KEY);
                return;
            }
            CTKVStorage.getInstance().setStringSet(SP_KET_FOR_TEMPORARY_DOMAIN, SP_KET_FOR_TEMPORARY_KEY, temporaryIps);
            configTemporaryIpList = new HashSet<>(temporaryIps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
