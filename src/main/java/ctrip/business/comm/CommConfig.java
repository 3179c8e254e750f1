/*
 * Holds the process-wide network communication settings for the SOTP client. Static rules map a
 * service code to a charset, an encryption need or a business group, alongside fixed timeouts and
 * ports and a lazily created singleton that carries pluggable providers. Host code sets providers
 * (at least setServerIPProvider) and then calls init(), which hands the IP provider to
 * IPListManager and fills in default cache and on-load handlers. Most static switches ask the
 * singleton's SOTPSwitchProvider or SOTPCustomerServerProvider and fall back to a fixed answer
 * when it is null. Most methods holding logic first call PatchProxy.proxy and return the
 * redirected result when it reports isSupported.
 */
package ctrip.business.comm;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.cache.CacheHandler;
import ctrip.business.cache.CachePolicy;
import ctrip.business.cache.DefaultMemCachePolicy;
import ctrip.business.ipstrategyv2.AkamaiManager;
import ctrip.business.ipstrategyv2.IPListManager;
import ctrip.business.onload.OnLoadHandler;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The static methods all reach state through getInstance(), so only the singleton's providers
 * affect them; a separately constructed instance is never consulted by them.
 */
public class CommConfig {
    /**
     * Redirect hook passed to each PatchProxy.proxy call made by CommConfig's own methods; the
     * nested enum and DefaultSOTPTestConfig declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String kBusinessServerIPListValue = "comm_businessServerIPValue";
    private static final String kBusinessServerIPListKey = "comm_businessServerIPKey";
    /**
     * 15 seconds; getReadTimeoutInterval returns the same 15000 ms as a literal rather than
     * reading this field.
     */
    private static final int readTimeout = 15 * 1000;
    /**
     * 45 seconds in milliseconds, exposed through getUnusedKeepAliveTime.
     */
    private static final int unusedKeepAliveTime = 45 * 1000;
    /**
     * Connect timeouts in ms: 3000 when the network type is WIFI or 4G, 5000 for anything else;
     * getConnectTimeOut returns the same values as literals.
     */
    private static final int connectTimeoutWIFI4G = 3 * 1000;
    private static final int connectTimeoutOther = 5 * 1000;

    /**
     * Test gateways; DefaultSOTPTestConfig.getTestIP picks FAT_SERVER_IP when Env.isFAT() is true
     * and UAT_SERVER_IP otherwise.
     */
    public static final String UAT_SERVER_IP = "gateway-uat.qa.example";
    public static final String FAT_SERVER_IP = "gateway-fat.qa.example";
    public static final String MAIN_IP_SPECIAL_PRODUCT = "203.0.113.16";
    /**
     * The TRIP_TCP hosts make up defaultGlobalServerList when AppInfoUtil.isInIBUApp() is true at
     * construction.
     */
    public static final String TRIP_TCP_FRA_AWS_IP = "tcp-fra.gateway.example";
    public static final String TRIP_TCP_SGP_ALI_IP = "tcp-sgp.gateway.example";
    public static final String TRIP_TCP_SGP_ALI_2_IP = "tcp-sgp-2.gateway.example";
    public static final String TRIP_QUIC_SGP_ALI_IP = "quic-sgp.gateway.example";
    public static final String TRIP_QUIC_FRA_AWS_IP = "quic-fra.gateway.example";

    public static boolean connectionPingPongLog = false;
    /**
     * Storage domain and key under which userSetDisableUsingMobileData writes the user's choice
     * and isUserSetDisableUsingMobileData reads it back.
     */
    public static final String kChangeMobileDataDomain = "comm_switch_cellular_network";
    public static final String kChangeMobileDataKey = "is_switch_cellular";
    /**
     * Exact service codes that use UTF-8 on top of the prefix rules in isNeedUtf8Encode; the list
     * is public and mutable, so codes added at runtime change the charset chosen for later
     * requests.
     */
    public static ArrayList<String> utf8EncodeBusinessCodeArr = new ArrayList<>(Arrays.asList(
            "17000701", "15100201", "17000101", "15102001", "15100001", "15101301",
            "15101801", "15002701", "90300101", "15101401", "17300301", "15101301",
            "15100102", "15100202", "30300101",  "30300201", "30300302", "30300401", "30300402", "30300403",
            "22004701", "30301501", "30300601", "17100101", "17101201", "15101201", "17101001", "15101001",
            "17100201", "15002101", "15002103", "17100202","15003201","17003201","15002201", "17002201",
            "17300301", "15000301", "17000301", "95007401","90000801","90000601"));
    /**
     * Service codes for which isNeedCtripEnc returns true without asking the server IP provider;
     * public and mutable like the UTF-8 list.
     */
    public static ArrayList<String> ctripEncArr = new ArrayList<>(Arrays.asList(
            "11000102", "11000801", "10400103", "10400202", "15100102", "15100202", "15002902",
            "17000101", "24000101", "24000301", "24000501", "31000301", "90101102", "31000701",
            "31000702", "95007701", "17100101","17102601","15102601", "17101201", "15101201",
            "17101001", "15101001", "17100201", "15002101","95007801","95007901","95009201",
            "95008101","95008201","95008301","95008401","95008501", "95008601", "95008901", "95009101",
            "95009501","95009601", "17000301", "15000301","15020104","17020104","15030101","17030101",
            "15101401", "17300301","15101701","15002103", "17100202","15003201","17003201","15002201", "17002201",
            "17300301"
    ));
    /**
     * Second exact-match UTF-8 list, checked after utf8EncodeBusinessCodeArr by isNeedUtf8Encode.
     */
    public static ArrayList<String> utf8_flightServices = new ArrayList<>(Arrays.asList("10001501", "10001601", "10001701", "10001801", "10001901", "10200101", "10200301", "10200602", "10200701", "10400101", "10400202", "10400702", "10400801", "10400902", "10401002", "11000102", "11000601", "11000802", "11000901", "12200101", "13001201", "13001301", "13001401", "13001502", "13001701", "10002102", "10400103", "13006701", "13009301"));
    /**
     * Created on first getInstance() call while holding the class lock, then reused for the life
     * of the process.
     */
    private static CommConfig commConfig = null;
    public enum EnvTypeEnum {
        ENV_TYPE_TEST,
        ENV_TYPE_SPESCIAL,
        ENV_TYPE_PRODUCT;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
    /**
     * Port 443, returned by DefaultSOTPTestConfig for both special and test ports; the field is
     * static and not final, so changing it affects every later call.
     */
    static int LONG_TCP_PORT = 443;
    static int SHORT_HOT_PORT = 995;

    /**
     * Final references to mutable lists; the first short port equals SHORT_HOT_PORT (995) and the
     * first async port equals LONG_TCP_PORT (443).
     */
    public final List<Integer> shortPorts = new ArrayList<>(Arrays.asList(995, 8080, 28749));
    public final List<Integer> asyncSocketPorts = new ArrayList<>(Arrays.asList(443, 80, 8080));
    private String defaultServerIP = "203.0.113.27";
    /**
     * Chosen once when the singleton is constructed: the three TRIP_TCP hosts when isInIBUApp() is
     * true, otherwise five literal addresses; setDefaultServerList can replace it later.
     */
    private List<String> defaultGlobalServerList = AppInfoUtil.isInIBUApp() ? Arrays.asList(TRIP_TCP_SGP_ALI_IP, TRIP_TCP_SGP_ALI_2_IP, TRIP_TCP_FRA_AWS_IP) : Arrays.asList("203.0.113.1", "203.0.113.124", "203.0.113.7", "203.0.113.13", "203.0.113.122");
    private CacheHandler cacheHandler;
    private OnLoadHandler onLoadHandler;
    /**
     * Must be set before init(), which throws without it, and before isNeedCtripEnc is asked about
     * a code outside ctripEncArr, since that path calls needEnc on it.
     */
    private IPListManager.ServerIPProvider serverIPProvider;
    /**
     * The SOTPSwitchProvider behind getSOTPSwitchProvider; when null, the static switches return
     * their fixed defaults (mostly false, true for openNewCompress).
     */
    private SOTPSwitchProvider commConfigSource;
    private SOTPCompressProvider compressProvider;
    private ISOTPUIProvider sotpuiProvider = null;
    private List<String> sotpSignList;
    private SOTPTestConfig sotpTestConfig;
    private SOTPCustomerServerProvider  customerServerProvider = null;
    private SOTPClientIDProvider clientIDProvider;
    private SOTPServerCodeActionPolcy serverCodeActionPolicy;
    private Map<String, String> customerSotpHeader;
    private SOTPParamsProvider sotpParamsProvider;

    /**
     * Returns the backup IP set, or null when neither provider is set; callers must handle null.
     */
    public static Set<String> backupIpList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37419, new Class[0]);
        if (proxyResult.isSupported) {
            return (Set<String>) proxyResult.result;
        }
        // A customer server provider takes precedence: when set, its list is returned even if the
        // switch provider also exists.
        if (CommConfig.getInstance().getCustomerServerProvider() != null) {
            return CommConfig.getInstance().getCustomerServerProvider().customerBackupIpList();
        }
        if(getInstance().getSOTPSwitchProvider() != null) {
            return getInstance().getSOTPSwitchProvider().backupIpList();
        }
        return null;
    }
    /**
     * Picks the wire charset from the request bean's real service code: UTF-8 when
     * isNeedUtf8Encode accepts it, GBK for every other code.
     */
    public static String getCharsetByRequestEntity(BusinessRequestEntity request) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, 37418, new Class[]{BusinessRequestEntity.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (CommConfig.isNeedUtf8Encode(request.getRequestBean().getRealServiceCode())) {
            return "UTF-8";
        } else {
            return "GBK";
        }
    }
    public static int getConnectTimeOut() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37417, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        try {
            // The hash comparisons only pre-filter; equals() confirms the match. 1683 is
            // "4G".hashCode() and 2664213 is "WIFI".hashCode(), so networkType becomes 0 for 4G, 1
            // for WIFI and stays 65535 otherwise.
            String networkInfo = NetworkStateUtil.getNetworkTypeInfo();
            char networkType = 65535;
            int hashCode = networkInfo.hashCode();
            if (hashCode != 1683) {
                if (hashCode == 2664213 && networkInfo.equals("WIFI")) {
                    networkType = 1;
                }
            } else if (networkInfo.equals("4G")) {
                networkType = 0;
            }
            // Example: "WIFI" gives networkType 1 and 3000 ms; "3G" keeps 65535 and falls through
            // to 5000 ms.
            if (networkType == 0 || networkType == 1) {
                return 3000;
            }
            return 5000;
        } catch (Exception e) {
            e.printStackTrace();
            return 5000;
        }
    }

    /**
     * Lazily creates the singleton under the CommConfig class monitor; when a patch redirect is
     * active, its result is returned and the field is left untouched.
     */
    public static synchronized CommConfig getInstance() {
        CommConfig instance;
        synchronized (CommConfig.class) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37411, new Class[0]);
            if (proxyResult.isSupported) {
                instance = (CommConfig) proxyResult.result;
            } else {
                if (commConfig == null) {
                    commConfig = new CommConfig();
                }
                instance = commConfig;
            }
        }
        return instance;
    }

    public static int getReadTimeoutInterval() {
        return 15000;
    }

    public static int getUnusedKeepAliveTime() {
        return unusedKeepAliveTime;
    }

    public static boolean getSotpQueueV3Enable() {
        return true;
    }

    /**
     * Rules are tried in order: prefixes 21, 22 or 3030, the exact code 95000000, then the two
     * exact lists. Example: "30300101" matches the 3030 prefix before any list lookup; "10001501"
     * matches only through utf8_flightServices. serviceCode must be non-null because startsWith is
     * called on it directly.
     */
    public static boolean isNeedUtf8Encode(String serviceCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{serviceCode}, null, changeQuickRedirect, true, 37425, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (serviceCode.startsWith("21") || serviceCode.startsWith("22") || serviceCode.startsWith("3030") || serviceCode.equals("95000000")) {
            return true;
        } else {
            if (utf8EncodeBusinessCodeArr.contains(serviceCode)) {
                return true;
            }
            if (utf8_flightServices.contains(serviceCode)) {
                return true;
            }
            return false;
        }
    }

    /**
     * True only for codes starting with 15 or 17, and false for null. Example: "15100201" is true;
     * "16000101" is false.
     */
    public static boolean isHotelBusinessCode(String serviceCode) {
        boolean isHotel = true;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{serviceCode}, null, changeQuickRedirect, true, 37429, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (serviceCode == null) {
            return false;
        } else {
            if (!serviceCode.startsWith("15") && !serviceCode.startsWith("17")) {
                isHotel = false;
            }
            return isHotel;
        }
    }

    /**
     * True for codes starting with 10, 11, 12, 13, 16, 23 or 52, and false for null. Example:
     * "23000101" is true; "15100201" is false.
     */
    public static boolean isFlightBusinessCode(String serviceCode) {
        boolean isFlight = true;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{serviceCode}, null, changeQuickRedirect, true, 37430, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (serviceCode == null) {
            return false;
        } else {
            if (!serviceCode.startsWith("10") && !serviceCode.startsWith("11") && !serviceCode.startsWith("16") && !serviceCode.startsWith("12") && !serviceCode.startsWith("13") && !serviceCode.startsWith("52") && !serviceCode.startsWith("23")) {
                isFlight = false;
            }
            return isFlight;
        }
    }

    public static boolean isNeedCtripEnc(String businessCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{businessCode}, null, changeQuickRedirect, true, 37426, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Returns true when the code is in ctripEncArr; otherwise the server IP provider decides
        // through needEnc.
        if (!ctripEncArr.contains(businessCode) && !getInstance().getServerIPProvider().needEnc(businessCode)) {
            return false;
        }
        return true;
    }

    /**
     * Persists the user's choice in key-value storage and returns the storage call's boolean
     * result.
     */
    public static boolean userSetDisableUsingMobileData(boolean disable) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(disable ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 37424, new Class[]{Boolean.TYPE});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return CTKVStorage.getInstance().setBoolean(kChangeMobileDataDomain, kChangeMobileDataKey, disable);
    }

    /**
     * Reads the stored choice, defaulting to false when nothing was saved.
     */
    public static boolean isUserSetDisableUsingMobileData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37423, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return CTKVStorage.getInstance().getBoolean(kChangeMobileDataDomain, kChangeMobileDataKey, false);
    }

    /**
     * Independent of the stored user choice: this asks only the switch provider and is false when
     * none is set.
     */
    public static boolean isDisableUsingMobileData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37422, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return getInstance().getSOTPSwitchProvider() != null && getInstance().getSOTPSwitchProvider().isDisableUsingMobileData();
    }

    public static boolean useOverseaIPV2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37421, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return getInstance().getSOTPSwitchProvider() != null && getInstance().getSOTPSwitchProvider().useOverseaIPV2();
    }

    public static boolean isEnableMultiPathForImage() {
        return false;
    }

    /**
     * Same precedence as backupIpList: a customer server provider's useBootServerIpV2 wins;
     * otherwise the switch provider's useDefaultIPListV2 decides, and the result is false when
     * neither is set.
     */
    public static boolean useDefaultIPV2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37420, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (CommConfig.getInstance().getCustomerServerProvider() != null) {
            return CommConfig.getInstance().getCustomerServerProvider().useBootServerIpV2();
        }
        if (getInstance().getSOTPSwitchProvider() == null || !getInstance().getSOTPSwitchProvider().useDefaultIPListV2()) {
            return false;
        }
        return true;
    }

    /**
     * Defaults to true. It is false when the switch provider disables ZSTD, or when a non-empty
     * service name is in the provider's multi-queue test path set. Example: service "a/b" with
     * test path {"a/b"} gives false.
     */
    public static boolean openNewCompress(String service) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{service}, null, changeQuickRedirect, true, 37433, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (getInstance().getSOTPSwitchProvider() != null) {
            if (getInstance().getSOTPSwitchProvider().disableZSTDCompress()) {
                return false;
            }
            Set<String> testPath = getInstance().getSOTPSwitchProvider().getSotpMultiQueueTestPath();
            if (testPath != null && !testPath.isEmpty() && !TextUtils.isEmpty(service) && testPath.contains(service)) {
                return false;
            }
        }
        return true;
    }

    /**
     * False unless a switch provider is set and reports the temporary IP heartbeat as open.
     */
    public static boolean openTemporaryIPHeartBeat() {
        boolean open = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37434, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (getInstance().getSOTPSwitchProvider() != null) {
            open = getInstance().getSOTPSwitchProvider().temporaryIpHeartBeatOpen();
        }
        return open;
    }

    /**
     * Lazily builds a CacheHandler with DefaultMemCachePolicy(20), the same default init()
     * installs, so callers get a handler even before init().
     */
    public CacheHandler getCacheHandler() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37413, new Class[0]);
        if (proxyResult.isSupported) {
            return (CacheHandler) proxyResult.result;
        }
        if (this.cacheHandler == null) {
            this.cacheHandler = new CacheHandler(new DefaultMemCachePolicy(20));
        }
        return this.cacheHandler;
    }

    public SOTPClientIDProvider getClientIDProvider() {
        return this.clientIDProvider;
    }

    public SOTPCompressProvider getCompressProvider() {
        return this.compressProvider;
    }

    public SOTPCustomerServerProvider getCustomerServerProvider() {
        return this.customerServerProvider;
    }

    public Map<String, String> getCustomerSotpHeader() {
        return this.customerSotpHeader;
    }

    public List<String> getDefaultGlobalServerList() {
        return this.defaultGlobalServerList;
    }

    public String getDefaultServerIP() {
        return this.defaultServerIP;
    }

    public OnLoadHandler getOnLoadHandler() {
        return this.onLoadHandler;
    }

    public SOTPSwitchProvider getSOTPSwitchProvider() {
        return this.commConfigSource;
    }

    public ISOTPUIProvider getSOTPUIProvider() {
        return this.sotpuiProvider;
    }

    public SOTPServerCodeActionPolcy getServerCodeActionPolicy() {
        return this.serverCodeActionPolicy;
    }

    public IPListManager.ServerIPProvider getServerIPProvider() {
        return this.serverIPProvider;
    }

    public SOTPParamsProvider getSotpParamsProvider() {
        return this.sotpParamsProvider;
    }

    public List<String> getSotpSignList() {
        return this.sotpSignList;
    }

    /**
     * Falls back to DefaultSOTPTestConfig on first use when none was set, and keeps that instance
     * for later calls.
     */
    public SOTPTestConfig getSotpTestConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37414, new Class[0]);
        if (proxyResult.isSupported) {
            return (SOTPTestConfig) proxyResult.result;
        }
        if (this.sotpTestConfig == null) {
            this.sotpTestConfig = new DefaultSOTPTestConfig();
        }
        return this.sotpTestConfig;
    }

    /**
     * Call order matters: setServerIPProvider must come first, or this throws RuntimeException
     * before anything is initialised. Handlers already set, such as one from setCachePolicy, are
     * kept; only null ones get defaults.
     */
    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37416, new Class[0]).isSupported) {
            return;
        }
        if (this.serverIPProvider == null) {
            throw new RuntimeException("serverIPProvider must be init");
        }
        // IPListManager receives the application context from FoundationContextHolder, so that
        // context must be available by the time init() runs.
        IPListManager.getInstance().init(FoundationContextHolder.getContext(), this.serverIPProvider);
        if (this.cacheHandler == null) {
            this.cacheHandler = new CacheHandler(new DefaultMemCachePolicy(20));
        }
        if (this.onLoadHandler == null) {
            this.onLoadHandler = new OnLoadHandler();
        }
    }

    /**
     * Mixed SOTP encoding is on only when a switch provider is set and its isSotpMixEncode returns
     * true.
     */
    public boolean openSOTPEncode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37432, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (this.commConfigSource != null) {
            return this.commConfigSource.isSotpMixEncode();
        }
        return false;
    }

    /**
     * Replaces any existing handler, including one created by init() or getCacheHandler, so cached
     * entries held by the old handler are no longer reachable through this config.
     */
    public void setCachePolicy(CachePolicy cachePolicy) {
        if (PatchProxy.proxy(new Object[]{cachePolicy}, this, changeQuickRedirect, false, 37412, new Class[]{CachePolicy.class}).isSupported) {
            return;
        }
        this.cacheHandler = new CacheHandler(cachePolicy);
    }

    public void setClientIDProvider(SOTPClientIDProvider mClientIDProvider) {
        this.clientIDProvider = mClientIDProvider;
    }

    public void setCompressProvider(SOTPCompressProvider compressProvider) {
        this.compressProvider = compressProvider;
    }

    public void setCustomerServerProvider(SOTPCustomerServerProvider customerServerProvider) {
        this.customerServerProvider = customerServerProvider;
    }

    public void setCustomerSotpHeader(Map<String, String> customerSotpHeader) {
        this.customerSotpHeader = customerSotpHeader;
    }

    /**
     * Null or empty strings are ignored, so the previous address stays in place.
     */
    public void setDefaultServerIP(String defaultServerIP) {
        if (PatchProxy.proxy(new Object[]{defaultServerIP}, this, changeQuickRedirect, false, 37415, new Class[]{String.class}).isSupported) {
            return;
        } else if (!TextUtils.isEmpty(defaultServerIP)) {
            this.defaultServerIP = defaultServerIP;
        }
    }

    /**
     * Null is ignored, but an empty list is accepted and replaces the default list.
     */
    public void setDefaultServerList(List<String> defaultServerList) {
        if (defaultServerList != null) {
            this.defaultGlobalServerList = defaultServerList;
        }
    }

    public void setISOTPUIProvider(ISOTPUIProvider provider) {
        this.sotpuiProvider = provider;
    }

    public void setSOTPSwitchProvider(SOTPSwitchProvider commConfigSource) {
        this.commConfigSource = commConfigSource;
    }

    public void setServerCodeActionPolicy(SOTPServerCodeActionPolcy serverCodeActionPolicy) {
        this.serverCodeActionPolicy = serverCodeActionPolicy;
    }

    public void setServerIPProvider(IPListManager.ServerIPProvider serverIPProvider) {
        this.serverIPProvider = serverIPProvider;
    }

    public void setSotpParamsProvider(SOTPParamsProvider sotpParamsProvider) {
        this.sotpParamsProvider = sotpParamsProvider;
    }

    public void setSotpSignList(List<String> sotpSignList) {
        this.sotpSignList = sotpSignList;
    }

    public void setSotpTestConfig(SOTPTestConfig sotpTestConfig) {
        this.sotpTestConfig = sotpTestConfig;
    }

    /**
     * IPv6 is preferred only when a switch provider is set and says so.
     */
    public boolean usePreferIPv6() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37431, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (this.commConfigSource != null) {
            return this.commConfigSource.isPreferIPv6();
        }
        return false;
    }

    /**
     * Returns null when the stored set is missing or empty; otherwise an ArrayList in the stored
     * set's iteration order.
     */
    private ArrayList<String> loadDefaultServerIPList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37427, new Class[0]);
        if (proxyResult.isSupported) {
            return (ArrayList<String>) proxyResult.result;
        }
        // Uses the same domain and key pair as saveDefaultServerIPListV1, so both methods see the
        // same stored entry.
        Set<String> keys = CTKVStorage.getInstance().getStringSet(kBusinessServerIPListKey, kBusinessServerIPListValue, null);
        if (keys == null || keys.size() <= 0) {
            return null;
        }
        return new ArrayList<>(keys);
    }

    /**
     * An empty list is skipped, so a previously saved set stays in place. ipList must be non-null
     * because size() is called on it.
     */
    private void saveDefaultServerIPListV1(List<String> ipList) {
        if (PatchProxy.proxy(new Object[]{ipList}, this, changeQuickRedirect, false, 37428, new Class[]{List.class}).isSupported) {
            return;
        } else if (ipList.size() > 0) {
            // Copying into a HashSet drops duplicates and does not keep the list order; a load
            // after saving may return the addresses in a different order.
            Set<String> stringSet = new HashSet<>();
            stringSet.addAll(ipList);
            CTKVStorage.getInstance().setStringSet(kBusinessServerIPListKey, kBusinessServerIPListValue, stringSet);
        }
    }

    /**
     * Compression hook held by CommConfig and returned from getCompressProvider; both methods may
     * throw, and the caller handles the exception.
     */
    public interface SOTPCompressProvider {
        byte[] compress(byte[] data) throws Exception;

        byte[] uncompress(byte[] data) throws Exception;
    }

    /**
     * Client ID hook, stored and returned by the setClientIDProvider and getClientIDProvider pair.
     */
    public interface SOTPClientIDProvider {
        String getClientIDCreateByClient();

        boolean isCurrentNewClientID();

        void saveClientID(String clientID);
    }

    /**
     * When set, this overrides the switch provider in both backupIpList and useDefaultIPV2.
     */
    public interface SOTPCustomerServerProvider {
        Set<String> customerBackupIpList();

        boolean useBootServerIpV2();
    }

    /**
     * Handlers for server result cases, stored through setServerCodeActionPolicy and exposed by
     * getServerCodeActionPolicy.
     */
    public interface SOTPServerCodeActionPolcy {
        void antiBot();

        void authFailed(String message);

        void forceUpdate(String message);

        void limit();
    }

    /**
     * Remote switch source. Within CommConfig only backupIpList, isDisableUsingMobileData,
     * useOverseaIPV2, useDefaultIPListV2, disableZSTDCompress, getSotpMultiQueueTestPath,
     * temporaryIpHeartBeatOpen, isSotpMixEncode and isPreferIPv6 are read.
     */
    public interface SOTPSwitchProvider {
        AkamaiManager.AkamaiConfig akamaiConfig();

        boolean autoConnectEnable();

        Set<String> backupIpList();

        boolean disableZSTDCompress();

        Map<String, String> getAcceletationInfo();

        int getAsyncConnectionCount();

        Set<String> getSotpMultiQueueTestPath();

        long getTimeZoneUpdateTime();

        long heatBeatInteval();

        boolean isDisableUsingMobileData();

        boolean isEnableMultiPathForImage();

        boolean isHeatBeatOpen();

        boolean isNetworkReporterOn();

        boolean isPreferIPv6();

        boolean isSotpMixEncode();

        boolean isTcpHeadV6Enable();

        boolean resetConnectionWhenTimeOut();

        void setTimeZoneUpdateTime(long updateTime);

        boolean temporaryIpHeartBeatOpen();

        boolean useDefaultIPListV2();

        boolean useHeadV6();

        boolean useOverseaIPV2();
    }

    /**
     * Per-business-code host and port for test and special environments; getSotpTestConfig
     * supplies DefaultSOTPTestConfig when none was set.
     */
    public interface SOTPTestConfig {
        String getSpecialIP(String businessCode);

        int getSpecialPort(String businessCode);

        String getSubEnv();

        String getTestIP(String businessCode);

        int getTestPort(String businessCode);
    }

    public interface ISOTPUIProvider {
        void showCommonToast(String message);
    }

    public interface SOTPParamsProvider {
        String getMarketTrackData();

        String getValidExtSourceStr();
    }

    /**
     * Default used by getSotpTestConfig. It ignores the business code for every answer, and both
     * ports come from LONG_TCP_PORT, currently 443.
     */
    public static class DefaultSOTPTestConfig implements SOTPTestConfig {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String getSubEnv() {
            return "";
        }

        @Override
        public String getSpecialIP(String businessCode) {
            // Same literal as MAIN_IP_SPECIAL_PRODUCT; changing one does not change the other.
            return "203.0.113.16";
        }

        @Override
        public int getSpecialPort(String businessCode) {
            return CommConfig.LONG_TCP_PORT;
        }

        /**
         * Chooses the FAT gateway when Env.isFAT() is true and the UAT gateway for every other
         * environment, whatever the business code.
         */
        @Override
        public String getTestIP(String businessCode) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{businessCode}, this, changeQuickRedirect, false, 37435, new Class[]{String.class});
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            } else if (Env.isFAT()) {
                return CommConfig.FAT_SERVER_IP;
            } else {
                return CommConfig.UAT_SERVER_IP;
            }
        }

        @Override
        public int getTestPort(String businessCode) {
            return CommConfig.LONG_TCP_PORT;
        }
    }
}
