/*
 * Chooses a server host from candidate lists keyed by the device time zone or by the mobile
 * carrier, and separately resolves per-request override hosts from a map keyed by an IDC entry
 * joined to a business code or service path. The singleton's constructor seeds built-in tables,
 * overlays lists persisted in key-value storage, reloads saved overrides and logs the time-zone
 * list chosen at launch. updateTimeZoneAndIPS swaps in new tables and can persist them. The lookup
 * methods hand a candidate list to filterIP, which drops hosts reported through reportIPError or
 * forbidden by IPListManager and picks one of the rest at random. Most methods first ask the patch
 * proxy whether a redirect is supported and, if so, return its result instead of running their own
 * body.
 */
package ctrip.business.ipstrategyv2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.comm.Task;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks a server address by the device time zone or mobile carrier, with per-IDC service overrides.
 * Configuration is cached in key-value storage.
 */
public class TimeZoneIPManager {
    /**
     * One storage domain holds three JSON strings: the time-zone table, the carrier table and the
     * override map; the constructor reads all three and the update and save methods write them
     * back.
     */
    private static final String TIMEZONE_SOTP_CONFIG_DOMAIN = "timezone_sotp_sp";
    private static final String KEY_TIMEZONE_MAP = "KEY_TIMEZONE_MAP";
    private static final String KEY_ISP_MAP = "KEY_ISP_MAP";
    private static final String KEY_IDC_SERVICE_MAP = "KEY_IDC_SERVICE_MAP";

    /**
     * Static hook passed to every PatchProxy.proxy call in this class together with a per-method
     * id; when the proxy reports isSupported, the method returns the proxy result or returns
     * early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Live table from a full zone ID such as "Europe/Berlin" or a region prefix such as "Europe"
     * to candidate hosts; replaced wholesale by updateTimeZoneAndIPS when it receives a non-empty
     * map.
     */
    private Map<String, List<String>> currentTimeZoneMap = new ConcurrentHashMap<>();

    /**
     * Live table from a carrier key to candidate hosts; getIPByCurrentCarrier and
     * getIPChinaTelecom read it, and updateTimeZoneAndIPS replaces it when it receives a non-empty
     * map.
     */
    private Map<String, List<String>> currentISPMap = new ConcurrentHashMap<>();

    /**
     * Hosts reported through reportIPError; filterIP skips them until resetErrorIPS clears the
     * set.
     */
    private Set<String> usedErrorIPs = new HashSet<>();

    private Random random = new Random();

    /**
     * Override hosts keyed as "<prefix>__<suffix>"; the setSpecIP methods add entries in memory
     * only, and saveSpecIP is what makes them survive a restart.
     */
    private Map<String, String> specIPMap = new HashMap<>();

    /**
     * Stored as given, not copied; while null or empty, getSpecIPIfNeed returns null for every
     * task.
     */
    private List<String> currentIDCList;

    /**
     * Holder idiom: the instance, and so the constructor's storage reads and launch log, is
     * created once, when the holder class is first initialized, normally by the first INSTANCE()
     * call.
     */
    public static class InstanceHolder {
        public static final TimeZoneIPManager instance = new TimeZoneIPManager();

        private InstanceHolder() {
        }
    }

    public static TimeZoneIPManager INSTANCE() {
        return InstanceHolder.instance;
    }

    /**
     * Order matters: the built-in tables must be in place before the stored JSON is applied,
     * because updateTimeZoneAndIPS replaces a table only when the parsed map is non-empty, so
     * missing or unparsable storage leaves the defaults untouched.
     */
    private TimeZoneIPManager() {
        if (AppInfoUtil.isInIBUApp()) {
            currentISPMap.put("ChinaUnicom", Arrays.asList("edge-sg-intl.example", "edge-sg-alt.example"));
            currentISPMap.put("ChinaTelcom", Arrays.asList("edge-sg-intl.example", "edge-sg-alt.example"));
            currentISPMap.put("ChinaMobile", Arrays.asList("edge-sg-intl.example", "edge-sg-alt.example"));
        } else {
            currentISPMap.put("ChinaUnicom", Arrays.asList("203.0.113.1", "edge-cn.example", "203.0.113.2"));
            currentISPMap.put("ChinaTelcom", Arrays.asList("203.0.113.3", "edge-cn.example", "203.0.113.2"));
            currentISPMap.put("ChinaMobile", Arrays.asList("203.0.113.4", "203.0.113.5", "edge-cn.example"));
        }
        currentTimeZoneMap.putAll(getDefaultTimeZoneIpMap());

        String timezoneJson = CTKVStorage.getInstance().getString(TIMEZONE_SOTP_CONFIG_DOMAIN, KEY_TIMEZONE_MAP, "");
        String ispJson = CTKVStorage.getInstance().getString(TIMEZONE_SOTP_CONFIG_DOMAIN, KEY_ISP_MAP, "");
        // Passing false means nothing is written back to storage, but the call still emits its
        // monitor log with the loaded JSON.
        updateTimeZoneAndIPS(jsonParseMap(timezoneJson), jsonParseMap(ispJson), false);

        String specMapJson = CTKVStorage.getInstance().getString(TIMEZONE_SOTP_CONFIG_DOMAIN, KEY_IDC_SERVICE_MAP, "");
        if (!TextUtils.isEmpty(specMapJson)) {
            try {
                // A parse failure is swallowed and leaves specIPMap as the empty map created at
                // field initialization.
                specIPMap = JSON.parseObject(specMapJson, new TypeReference<Map<String, String>>() {
                });
            } catch (Exception e) {

            }
        }

        // Runs last so the logged list reflects the stored overlay rather than only the defaults.
        logLaunchTimeZoneServerIP();
    }

    /**
     * Returns "" when the list is null or every entry is excluded; otherwise each remaining host
     * is equally likely, e.g. with [a, b, c] and b reported as failing, a and c each come back
     * half the time.
     */
    private String filterIP(List<String> configUrls) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{configUrls}, this, changeQuickRedirect, false, 38940, new Class[]{List.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (configUrls == null) return "";
        List<String> ips = new ArrayList<>();
        for (String ip : configUrls) {
            // A host is kept only when it is neither in usedErrorIPs nor in the forbid list from
            // IPListManager, so both sources of exclusion apply to every lookup.
            if (!usedErrorIPs.contains(ip) && !IPListManager.getInstance().getForbidIPList().contains(ip)) {
                ips.add(ip);
            }
        }
        try {
            if (!ips.isEmpty()) {
                // The isEmpty check above keeps the bound positive, so nextInt yields an index
                // from 0 to size - 1.
                int index = random.nextInt(ips.size());
                return ips.get(index);
            }
        } catch (Exception e) {
        }

        return "";
    }


    public String getIPByCurrentTimeZone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38932,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        List<String> urls = null;
        try {
            // In the isInIBUApp case the live table is bypassed: the lookup uses remote config, or
            // the built-in defaults when that config is empty, rebuilt on every call.
            Map<String, List<String>> currentTimeZoneMap2 = currentTimeZoneMap;
            if (AppInfoUtil.isInIBUApp()) {
                currentTimeZoneMap2 = getTripTimeZoneIpMap();
            }
            if (currentTimeZoneMap2 != null) {
                // An exact ID match wins over the region prefix; e.g. "Europe/Madrid" has no exact
                // entry in the non-IBU defaults, so its "Europe" list is used, while "UTC" has no
                // slash and ends with an empty list.
                String curTimezone = TimeZone.getDefault().getID();
                urls = currentTimeZoneMap2.get(curTimezone);
                if (urls == null) {
                    // fall back to the region part, e.g. "Asia" for "Asia/Tokyo"
                    if (!TextUtils.isEmpty(curTimezone) && (curTimezone.contains("/"))) {
                        String[] split = curTimezone.split("/");
                        if (split != null && split.length > 1) {
                            urls = currentTimeZoneMap2.get(split[0]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Normalizing to an empty list lets filterIP return "" rather than fail when no entry
        // matched or the lookup threw.
        if (urls == null || urls.isEmpty()) {
            urls = new ArrayList<>();
        }
        return filterIP(urls);
    }

    /**
     * Always uses the "ChinaTelcom" entry, whatever network the device is actually on.
     */
    public String getIPChinaTelecom() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38933,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return filterIP(currentISPMap.get("ChinaTelcom"));
    }

    public String getIPByCurrentCarrier() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                38934, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        String ispName = "";
        // Provider index 1, 2 and 3 select the three carrier keys; any other value leaves the key
        // empty, which finds no list unless a loaded table has an "" key, so the result is "".
        int currentIndex = NetworkStateUtil.getNetworkProviderIndex();
        if (currentIndex == 1) {
            ispName = "ChinaMobile";
        } else if (currentIndex == 2) {
            ispName = "ChinaUnicom";
        } else if (currentIndex == 3) {
            ispName = "ChinaTelcom";
        }
        return filterIP(currentISPMap.get(ispName));
    }

    /**
     * Returns null, not "", when no override applies, so callers can tell no override from an
     * empty host.
     */
    public String getSpecIPIfNeed(Task task) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false,
                38935, new Class[] { Task.class });
        if (result.isSupported) {
            return (String) result.result;
        }
        if (task == null) return null;
        if (currentIDCList == null || currentIDCList.isEmpty()) return null;
        // The first IDC in list order with any match decides; within one IDC the business-code key
        // is tried before the service key, and that before the service-plus-operation key, e.g.
        // idc "X", service "S", operation "op" tries "X__<code>", then "X__/restapi/soa2/S", then
        // "X__/restapi/soa2/S/op".
        for (String idc : currentIDCList) {
            // keys are "<idc>__<business code>", "<idc>__/restapi/soa2/<service>" or ".../<service>/<operation>"
            String httpKey = idc + "__" + task.getBusinessCode();
            if (specIPMap.containsKey(httpKey)) {
                return specIPMap.get(httpKey);
            }
            // Both the service code and the operation must be non-empty for either path key to be
            // tried, even though the shorter key uses only the service code.
            if (TextUtils.isEmpty(task.getHttpServiceCode()) || TextUtils.isEmpty(task.getHttpOperation()))
                continue;
            String restapiKey = idc + "__/restapi/soa2/" + task.getHttpServiceCode();
            if (specIPMap.containsKey(restapiKey)) {
                return specIPMap.get(restapiKey);
            }
            String restapiFullKey = idc + "__/restapi/soa2/" + task.getHttpServiceCode() + "/" + task.getHttpOperation();
            if (specIPMap.containsKey(restapiFullKey)) {
                return specIPMap.get(restapiFullKey);
            }
        }

        return null;
    }

    /**
     * Makes every previously reported host eligible again in filterIP.
     */
    public void resetErrorIPS() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38942,
                new Class[0]).isSupported) {
            return;
        }
        usedErrorIPs.clear();
    }

    /**
     * Only affects later filterIP calls; the reported host stays excluded until resetErrorIPS.
     */
    public void reportIPError(String httpErrorIP) {
        if (PatchProxy.proxy(new Object[]{httpErrorIP}, this, changeQuickRedirect, false, 38941,
                new Class[] { String.class }).isSupported) {
            return;
        }
        usedErrorIPs.add(httpErrorIP);
    }

    /**
     * Builds the key with the same "__" joining that getSpecIPIfNeed uses, so a lookup finds it
     * when path equals an IDC entry and serverName equals the task's business code.
     */
    public void setSpecIPForSOTP(String path, String serverName, String ip) {
        if (PatchProxy.proxy(new Object[]{path, serverName, ip}, this, changeQuickRedirect, false, 38938,
                new Class[] { String.class, String.class, String.class }).isSupported) {
            return;
        }
        specIPMap.put(path + "__" + serverName, ip);
    }

    /**
     * Same "path__method" key shape as setSpecIPForSOTP; the entry exists only in memory until
     * saveSpecIP runs.
     */
    public void setSpecIPForHTTP(String path, String method, String ip) {
        if (PatchProxy.proxy(new Object[]{path, method, ip}, this, changeQuickRedirect, false, 38939,
                new Class[] { String.class, String.class, String.class }).isSupported) {
            return;
        }
        specIPMap.put(path + "__" + method, ip);
    }

    public void setCurrentIDCList(List<String> currentIDCList) {
        this.currentIDCList = currentIDCList;
    }

    /**
     * Clears both the in-memory overrides and the stored copy, so the next launch also starts with
     * none.
     */
    public void resetSpecIP() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38936,
                new Class[0]).isSupported) {
            return;
        }
        specIPMap.clear();
        CTKVStorage.getInstance().setString(TIMEZONE_SOTP_CONFIG_DOMAIN, KEY_IDC_SERVICE_MAP, "");
    }

    /**
     * Writes the whole current override map as JSON under the key the constructor reads at
     * startup.
     */
    public void saveSpecIP() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38937,
                new Class[0]).isSupported) {
            return;
        }
        CTKVStorage.getInstance().setString(TIMEZONE_SOTP_CONFIG_DOMAIN, KEY_IDC_SERVICE_MAP, JSON.toJSONString(specIPMap));
    }

    /**
     * Builds a new map each call; keys mix full zone IDs and region prefixes so the split-on-"/"
     * fallback in the lookups has a region-level entry to land on.
     */
    private Map<String, List<String>> getDefaultTimeZoneIpMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38944,
                new Class[0]);
        if (result.isSupported) {
            return (Map<String, List<String>>) result.result;
        }
        Map<String, List<String>> map = new ConcurrentHashMap<>();
        if (AppInfoUtil.isInIBUApp()) {
            map.put("Asia", Arrays.asList("edge-sg-intl.example", "edge-sg-alt.example"));
            map.put("Europe", Arrays.asList("edge-de.example"));
            map.put("Australia", Arrays.asList("edge-sg-intl.example", "edge-sg-alt.example"));
            map.put("America", Arrays.asList("edge-sg-intl.example", "edge-sg-alt.example"));
            map.put("US", Arrays.asList("edge-sg-intl.example", "edge-sg-alt.example"));
            map.put("Africa", Arrays.asList("edge-sg-intl.example", "edge-sg-alt.example"));
            map.put("Asia/Singapore", Arrays.asList("edge-sg-intl.example", "edge-sg-alt.example"));
            map.put("Pacific", Arrays.asList("edge-sg-intl.example", "edge-sg-alt.example"));
        } else {
            map.put("Asia/Hong_Kong", Arrays.asList("203.0.113.6", "edge-global.example"));
            map.put("Asia/Macau", Arrays.asList("203.0.113.6", "edge-global.example"));
            map.put("Asia/Taipei", Arrays.asList("203.0.113.6", "edge-global.example"));
            map.put("Asia/Manila", Arrays.asList("203.0.113.6", "edge-global.example"));
            map.put("Asia/Bangkok", Arrays.asList("edge-sg.example", "edge-global.example"));
            map.put("Asia/Jakarta", Arrays.asList("edge-sg.example", "edge-global.example"));
            map.put("Asia/Dubai", Arrays.asList("edge-sg.example", "edge-global.example"));
            map.put("Asia/Kuala_Lumpur", Arrays.asList("edge-sg.example", "edge-global.example"));
            map.put("Asia/Seoul", Arrays.asList("203.0.113.6", "edge-global.example"));
            map.put("Asia/Tokyo", Arrays.asList("203.0.113.6", "edge-global.example"));
            map.put("Asia/Ho_Chi_Minh", Arrays.asList("203.0.113.6", "edge-global.example"));
            map.put("Asia/Singapore", Arrays.asList("edge-sg.example", "edge-global.example"));
            map.put("Asia", Arrays.asList("edge-global.example"));
            map.put("Australia", Arrays.asList("edge-global.example"));
            map.put("Australia/Melbourne", Arrays.asList("edge-sg.example", "edge-global.example"));
            map.put("Australia/Sydney", Arrays.asList("edge-sg.example", "edge-global.example"));
            map.put("America", Arrays.asList("203.0.113.7", "edge-global.example"));
            map.put("America/New_York", Arrays.asList("203.0.113.6", "edge-global.example"));
            map.put("America/Toronto", Arrays.asList("203.0.113.6", "edge-global.example"));
            map.put("America/Vancouver", Arrays.asList("edge-global.example"));
            map.put("America/Los_Angeles", Arrays.asList("203.0.113.6", "edge-global.example"));
            map.put("US", Arrays.asList("203.0.113.6", "edge-global.example"));
            map.put("Europe", Arrays.asList("203.0.113.6", "edge-de.example", "edge-global.example"));
            map.put("Europe/Berlin", Arrays.asList("edge-de.example", "edge-global.example"));
            map.put("Europe/Rome", Arrays.asList("edge-de.example", "edge-global.example"));
            map.put("Europe/London", Arrays.asList("edge-de.example", "edge-global.example"));
            map.put("Europe/Paris", Arrays.asList("edge-de.example", "edge-global.example"));
            map.put("Europe/Moscow", Arrays.asList("edge-de.example", "edge-global.example"));
            map.put("Africa", Arrays.asList("203.0.113.6", "edge-global.example"));
            map.put("Pacific", Arrays.asList("203.0.113.6", "edge-global.example"));
        }

        return map;
    }

    /**
     * Falls back to the built-in defaults when the remote "timeZoneIpMap" config yields null or no
     * usable keys.
     */
    private Map<String, List<String>> getTripTimeZoneIpMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38945,
                new Class[0]);
        if (result.isSupported) {
            return (Map<String, List<String>>) result.result;
        }
        Map<String, List<String>> map = getTripTimeZoneIpConfig("timeZoneIpMap");
        if (map == null || map.size() < 1) {
            map = getDefaultTimeZoneIpMap();
        }
        return map;
    }

    /**
     * Each table is replaced only when its argument is non-null and non-empty, so passing an empty
     * map keeps the current table while the other one can still change.
     */
    public void updateTimeZoneAndIPS(Map<String, List<String>> timeZoneServerIPMap, Map<String, List<String>> ispServerIPMap, boolean shouldSave) {
        if (PatchProxy.proxy(new Object[]{timeZoneServerIPMap, ispServerIPMap, new Byte(shouldSave ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 38931, new Class[]{Map.class, Map.class, boolean.class}).isSupported) {
            return;
        }
        if (timeZoneServerIPMap != null && !timeZoneServerIPMap.isEmpty()) {
            currentTimeZoneMap.clear();
            currentTimeZoneMap.putAll(timeZoneServerIPMap);
        }

        if (ispServerIPMap != null && !ispServerIPMap.isEmpty()) {
            currentISPMap.clear();
            currentISPMap.putAll(ispServerIPMap);
        }

        // Serialized before the save branch because the same strings feed both the background
        // write and the monitor log; they describe the arguments, not the resulting live tables.
        final String timezoneJson = JSON.toJSONString(timeZoneServerIPMap);
        final String ispJson = JSON.toJSONString(ispServerIPMap);
        if (shouldSave) {
            // The storage writes run on a background thread, so the new tables are live in memory
            // before they reach storage.
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38947,
                                    new Class[0]).isSupported) {
                                return;
                            }
                            CTKVStorage.getInstance().setString(TIMEZONE_SOTP_CONFIG_DOMAIN, KEY_TIMEZONE_MAP, timezoneJson);
                            CTKVStorage.getInstance().setString(TIMEZONE_SOTP_CONFIG_DOMAIN, KEY_ISP_MAP, ispJson);
                        }
                    }
            );
        }

        // Logged on every call, including the constructor's reload with shouldSave false, flagged
        // by saveToSP "1" or "0".
        Map<String, String> monitorMap = new HashMap<>();
        monitorMap.put("timeZoneConfig", timezoneJson);
        monitorMap.put("ispConfig", ispJson);
        monitorMap.put("saveToSP", shouldSave ? "1" : "0");
        UBTLogPrivateUtil.logMonitor("app_timezone_serverIP_config", 1, monitorMap);
    }

    /**
     * Static, so the proxy call passes null as the target and true for the static flag; returns an
     * empty map for an empty string or when fastjson throws, so callers always get a map unless
     * the parser itself returns null.
     */
    private static Map<String, List<String>> jsonParseMap(String jsonMap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonMap}, null, changeQuickRedirect, true,
                38930, new Class[] { String.class });
        if (result.isSupported) {
            return (Map<String, List<String>>) result.result;
        }
        Map<String, List<String>> map = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(jsonMap)) {
                map = JSON.parseObject(jsonMap, new TypeReference<Map<String, List<String>>>() {
                });
            }
        } catch (Exception e) {
            LogUtil.e("TimeZoneIPManager", "jsonParseMap exception", e);
        }

        return map;
    }

    private void logLaunchTimeZoneServerIP() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38943,
                new Class[0]).isSupported) {
            return;
        }
        Map<String, Object> monitorMap = new HashMap<>();
        try {
            // Mirrors the lookup in getIPByCurrentTimeZone but always reads currentTimeZoneMap;
            // when it falls back, the logged timeZoneID is the region prefix, and the logged list
            // may be null.
            String curTimezone = TimeZone.getDefault().getID();
            List<String> currentTimezoneList = currentTimeZoneMap.get(curTimezone);
            if (currentTimezoneList == null) {
                if (!TextUtils.isEmpty(curTimezone) && (curTimezone.contains("/"))) {
                    String[] split = curTimezone.split("/");
                    if (split != null && split.length > 1) {
                        curTimezone = split[0];
                        currentTimezoneList = currentTimeZoneMap.get(curTimezone);
                    }
                }
            }
            monitorMap.put("iplist", currentTimezoneList);
            monitorMap.put("timeZoneID", curTimezone);
            UBTLogPrivateUtil.logMonitor("o_app_launch_iplist", 1, monitorMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects config of the form {"<configName>": {"<zone>": {"data": ["host", ...]}}}; e.g.
     * {"Asia": {"data": ["h1", ""]}} yields {"Asia": ["h1"]}, since empty strings are dropped.
     */
    public HashMap<String, List<String>> getTripTimeZoneIpConfig(String configName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{configName}, this, changeQuickRedirect, false, 38946,
                new Class[]{String.class});
        if (result.isSupported) {
            return (HashMap<String, List<String>>) result.result;
        }
        // Returns null only for an empty name; every other path returns a map, possibly empty.
        if (TextUtils.isEmpty(configName)) {
            return null;
        }
        HashMap<String, List<String>> hashMap = new HashMap<>();
        try {
            if (FoundationLibConfig.getBaseInfoProvider() != null) {
                JSONObject totalBaseObject = FoundationLibConfig.getBaseInfoProvider().getMobileConfigModelByCategory("TripTimeZoneIpConfig");
                if (totalBaseObject != null) {
                    // org.json getJSONObject and getJSONArray throw when a key is missing or of
                    // the wrong type, so a missing name or a zone without "data" jumps to the
                    // catch and the map holds only the zones read before it.
                    JSONObject configJsObject = totalBaseObject.getJSONObject(configName);
                    if (configJsObject != null) {
                        JSONArray array = configJsObject.names();
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                ArrayList<String> list = new ArrayList<>();
                                String key = array.get(i).toString();
                                if (!TextUtils.isEmpty(key)) {
                                    JSONObject childObject = configJsObject.getJSONObject(key);
                                    if (childObject != null) {
                                        JSONArray innerArray = childObject.getJSONArray("data");
                                        if (null != innerArray) {
                                            for (int j = 0; j < innerArray.length(); j++) {
                                                if (!TextUtils.isEmpty(innerArray.getString(j))) {
                                                    list.add(innerArray.getString(j));
                                                }
                                            }
                                        }
                                        // Zones whose "data" array has no non-empty strings are
                                        // left out, so getTripTimeZoneIpMap sees them as absent.
                                        if (list.size() > 0) {
                                            hashMap.put(key, list);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }
}
