/*
 * Holds one shared Android Context and a ConfigService for the tracking dispatcher, and turns
 * string settings into typed values, feature flags and network-dependent periods. Nearly every
 * read goes through ConfigService.getSettings with the stored context, so initUBTContext or
 * initContextAndConfigURL should run before the getters. The Map-based update, getAllConfig and
 * updataPvid instead need the ConfigService object, which only initContextAndConfigURL and
 * startLoadConfig create. Several switches compare a configured percentage against one stored
 * random number from 1 to 100, so a device stays on the same side of each threshold until that
 * number is drawn again.
 */
package com.ctrip.ubt.mobile.common;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.ctrip.ubt.mobile.service.ConfigService;
import com.ctrip.ubt.mobile.util.NetworkUtil;
import com.ctrip.ubt.mobile.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DispatcherContext {
    /**
     * Created only by initContextAndConfigURL or startLoadConfig; it stays null after
     * initUBTContext alone, which turns the methods that check it into no-ops.
     */
    private ConfigService config;
    private static DispatcherContext instance;
    /**
     * Cache for getCacheLatestPageIDIsOpen, where null means not read yet; after the first read,
     * later changes to the key are not seen by this instance.
     */
    private Boolean openCacheLatestPageID = null;
    private Context context = null;

    /**
     * Static and written only by saveMainBootCount, so it holds the count read before that call's
     * increment.
     */
    private static long currentBootCount;

    /**
     * Looks up the per-type key first. Because the default 4 is positive, the general
     * MESSAGE_PRIORITY key is read only when the per-type key is stored with a value of 0 or less;
     * a missing per-type key yields 4 directly. A stored value that is not a short throws
     * NumberFormatException from getConfigShort.
     */
    public short getPriorByType(String type) {
        short priority = getConfigShort("MESSAGE_PRIORITY_" + type, (short)4);
        if (priority <= 0) {
            priority = getConfigShort("MESSAGE_PRIORITY", (short)4);
        }

        return priority;
    }

    /**
     * Writes through the static ConfigService helper with the stored context, so it works without
     * a ConfigService object, unlike the Map overload below.
     */
    public void updateConfig(String key, String value){
        ConfigService.updateSettings(context, key, value);
    }

    /**
     * Does nothing until a ConfigService object exists.
     */
    public void updateConfig(Map<String, String> keyValueMap) {
        if (config != null) {
            config.commit(keyValueMap);
        }
    }

    /**
     * Same lookup order as the one-argument overload, with the caller's default used in both
     * lookups; e.g. a per-type value of 0 and no general key returns defalutPriority.
     */
    public short getPriorByType(String type, short defalutPriority) {
        short priority = getConfigShort("MESSAGE_PRIORITY_" + type, defalutPriority);
        if (priority <= 0) {
            priority = getConfigShort("MESSAGE_PRIORITY", defalutPriority);
        }

        return priority;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private DispatcherContext() {

    }

    /**
     * Splits a comma-separated setting and drops empty pieces, so "a,,b" gives [a, b]; pieces are
     * not trimmed one by one, so "a, b" gives "a" and " b". An empty key or empty setting gives an
     * empty list. Any exception is printed and the list built so far is returned, so the result is
     * never null.
     */
    private List<String> getBlackList(String key) {
        List<String>  blacklist = new ArrayList<String>();
        try {
            if (!TextUtils.isEmpty(key)) {
                String blacklistText = getConfigString(key, "").trim();
                if (!TextUtils.isEmpty(blacklistText)) {
                    String[] blacklistSplit = blacklistText.split(",");
                    if (blacklistSplit != null && blacklistSplit.length > 0) {
                        for(int i = 0; i < blacklistSplit.length; i++) {
                            if (!TextUtils.isEmpty(blacklistSplit[i])) {
                                blacklist.add(blacklistSplit[i]);
                            }
                        }
                    }
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        return blacklist;
    }

    /**
     * Creates the instance lazily and checks again inside the class lock, so that threads racing
     * on the first call share one object.
     */
    public static DispatcherContext getInstance() {
        if (instance == null) {
            synchronized(DispatcherContext.class) {
                if (instance == null) {
                    instance = new DispatcherContext();
                }
            }
        }
        return instance;
    }

    /**
     * Only the exact string "1" counts as true, here and in the other string flags below; values
     * such as "true" or " 1" read as false.
     */
    public boolean addEventDisabled() {
        String key = "DISABLED";
        String defaultValue = "0";
        boolean value = getConfigString(key, defaultValue)
                .equals("1");

        return value;
    }

    public boolean contextInitHasComplete() {
        return (context != null);
    }

    /**
     * nextInt(100) gives 0..99, so the value is 1..100 inclusive; it is saved under UBT_RANDOM so
     * that later percentage checks reuse it.
     */
    public int genUBTRandom() {
        int value = new Random().nextInt(100) + 1;
        updateConfig("UBT_RANDOM", String.valueOf(value));

        return value;
    }

    /**
     * Returns null, not an empty map, when no ConfigService object exists.
     */
    public Map getAllConfig() {
        Map<String, String> value = null;
        if (config != null) {
            value = config.getAllConfig();
        }
        return value;
    }

    /**
     * Reuses the stored draw when it lies in 1..100. A missing key reads as 0, and any value
     * outside the range triggers a fresh draw that is saved. A non-numeric stored value throws
     * from getConfigInt before the range check.
     */
    public int getAndUpdateRandomValue() {
        int randValue = getConfigInt("UBT_RANDOM", 0);
        if (randValue <= 0 || randValue > 100) {
            randValue = genUBTRandom();
        }
        return randValue;
    }

    public boolean getCacheLatestPageIDIsOpen() {
        if (openCacheLatestPageID == null) {
            String key = "CACHE_LATEST_PAGEID";
            String defaultValue = "1";
            boolean value = getConfigString(key, defaultValue)
                    .equals("1");
            openCacheLatestPageID = value;
        }

        return openCacheLatestPageID;
    }

    /**
     * Settings are read as strings, so the default is turned into text and parsed back; a stored
     * non-integer throws NumberFormatException.
     */
    public int getConfigInt(String key, int defaultValue) {
        String value =  ConfigService.getSettings(context, key, String.valueOf(defaultValue));
        return Integer.parseInt(value);
    }

    public long getConfigLong(String key, long defaultValue) {
        String value =  ConfigService.getSettings(context, key, String.valueOf(defaultValue));
        return Long.parseLong(value);
    }

    /**
     * Picks the config refresh period by current network type. 4G and 5G share one key, and
     * anything that is not Wi-Fi, 4G, 5G or 3G uses the 2G key. The defaults are 3,600,000 and,
     * for the 2G case, 21,600,000. Only a stored value of 0 or less reaches the 360,000 fallback,
     * the six minutes named in the comment.
     */
    public int getConfigPeriod() {
        int netConfigValue = 0;
        final int netType = NetworkUtil.getNetworkType(context);

        if (netType == Constant.NET_TYPE_WIFI.intValue()) {
            netConfigValue = getConfigInt("CONFIG_UPDATEPERIOD_WIFI", 1000 * 60 * 60);
        } else if (netType == Constant.NET_TYPE_4G.intValue() || netType == Constant.NET_TYPE_5G.intValue()) {
            netConfigValue = getConfigInt("CONFIG_UPDATEPERIOD_CELLULAR_4G", 1000 * 60 * 60);
        } else if (netType == Constant.NET_TYPE_3G.intValue()) {
            netConfigValue = getConfigInt("CONFIG_UPDATEPERIOD_CELLULAR_3G", 1000 * 60 * 60);
        } else {
            netConfigValue = getConfigInt("CONFIG_UPDATEPERIOD_CELLULAR_2G", 1000 * 60 * 60 * 6);
        }

        //默认6分钟
        return  netConfigValue > 0 ? netConfigValue : 1000  * 60 * 60 / 10;
    }

    public short getConfigShort(String key, short defaultValue) {
        String value =  ConfigService.getSettings(context, key, String.valueOf(defaultValue));
        return Short.parseShort(value);
    }

    public String getConfigString(String key, String defaultValue) {
        String value =  ConfigService.getSettings(context, key, defaultValue);
        return value;
    }

    public Context getContext() {
        return context;
    }

    public long getCurrentBootCount() {
        return currentBootCount;
    }

    /**
     * Uses the same network mapping as getConfigPeriod for the dispatch interval, with defaults of
     * 15000, 20000, 30000 and 60000 from Wi-Fi down to the 2G case, and 30000 when the stored
     * value is 0 or less.
     */
    public int getDispathPeriod() {
        int netConfigValue = 0;
        final int netType = NetworkUtil.getNetworkType(context);

        if (netType == Constant.NET_TYPE_WIFI) {
            netConfigValue = getConfigInt("DISPATCH_PERIOD_WIFI", 15000);
        } else if (netType == Constant.NET_TYPE_4G.intValue() || netType == Constant.NET_TYPE_5G.intValue()) {
            netConfigValue = getConfigInt("DISPATCH_PERIOD_CELLULAR_4G", 20000);
        } else if (netType == Constant.NET_TYPE_3G.intValue()) {
            netConfigValue = getConfigInt("DISPATCH_PERIOD_CELLULAR_3G", 30000);
        } else {
            netConfigValue = getConfigInt("DISPATCH_PERIOD_CELLULAR_2G", 60000);
        }
        return  netConfigValue > 0 ? netConfigValue : 30000;
    }

    public List<String> getExactMappingBlackList() {
        return getBlackList("EXACTBLACKLIST");
    }

    public Location getGPSLocation() {
        return SystemUtil.getGPSLocation(context);
    }

    public int getMaxPackageCount() {
        return getConfigInt("DISPATCH_MAX_PACKAGE", 10);
    }

    public String getNetworkName() {
        String networkName = NetworkUtil.getNetworkName(context);
        return networkName;
    }

    public List<String> getPrefixBlackList() {
        return getBlackList("PREFIXBLACKLIST");
    }

    public int getSensorCheckTime() {
        return getConfigInt("SENSOR_CHECK_TIME", 30);
    }

    public List<String> getSuffixBlackList() {
        return getBlackList("SUFFIXBLACKLIST");
    }

    /**
     * Same two-step lookup as getPriorByType: MESSAGE_TTL is read only when the per-type value is
     * stored as 0 or less, because the default 604800000 is positive.
     */
    public long getTTLByType(String type) {
        long ttl = getConfigLong("MESSAGE_TTL_" + type, 604800000L);
        if (ttl <=0) {
            ttl = getConfigLong("MESSAGE_TTL", 604800000L);
        }
        return ttl;
    }

    /**
     * Sets the application context and builds the ConfigService only when no context is set yet;
     * later calls, even with a different configURL, change nothing. The argument must be non-null
     * because getApplicationContext is called on it.
     */
    public void initContextAndConfigURL(Context context, String configURL) {
        if (this.context == null) {
            synchronized(DispatcherContext.class) {
                if (this.context == null) {
                    this.context = context.getApplicationContext();
                    config = new ConfigService(this.context, configURL);
                }
            }
        }
    }

    /**
     * Sets only the context, not the ConfigService, and ignores a null argument. It keeps the
     * given context when getApplicationContext returns null, and does nothing once any context is
     * set.
     */
    public void initUBTContext(Context context) {
        if (this.context == null) {
            if (context != null) {
                synchronized(DispatcherContext.class) {
                    if (this.context == null) {
                        if (context.getApplicationContext() == null) {
                            this.context = context;
                        }else {
                            this.context = context.getApplicationContext();
                        }

                    }
                }
            }
        }
    }

    public boolean openAllCarriers() {
        String key = "ALL_CARRIERS";
        String defaultValue = "1";
        boolean value = getConfigString(key, defaultValue)
                .equals("1");

        return value;
    }

    /**
     * On when the device's 1..100 draw is at most dbOptimize. The default 100 turns it on for
     * every draw and 0 for none; e.g. dbOptimize 30 is on with a draw of 25 and off with 31.
     */
    public boolean openDBOptimize() {
        int defaultValue = 100;
        int value = getConfigInt("dbOptimize", defaultValue);
        return getAndUpdateRandomValue() <= value;
    }

    public boolean openDiscardKeys() {
        String key = "OPEN_DISCARD_KEYS";
        String defaultValue = "0";
        boolean value = getConfigString(key, defaultValue)
                .equals("1");

        return value;
    }

    public boolean openHybridV2() {
        String key = "HYBRID_V2";
        String defaultValue = "1";
        boolean value = getConfigString(key, defaultValue).equals("1");
        return value;
    }

    public boolean openLogSendStatus() {
        String key = "SEND_STATUS";
        String defaultValue = "0";
        boolean value = getConfigString(key, defaultValue)
                .equals("1");

        return value;
    }

    public boolean openReactExceptionV2() {
        String key = "REACT_EXCEPTION_V2";
        String defaultValue = "1";
        boolean value = getConfigString(key, defaultValue).equals("1");
        return value;
    }

    /**
     * Same percentage check as openDBOptimize, but the default 0 leaves it off for every draw.
     */
    public boolean openRetryIntervalResize() {
        int defaultValue = 0;
        int value = getConfigInt("retryInResize", defaultValue);
        return getAndUpdateRandomValue() <= value;
    }

    public boolean openServerIP() {
        return true;
    }

    public boolean openTraceObjectParamsFix() {
        return false;
    }

    public boolean openUseCacheSid() {
        String key = "CACHE_SID";
        String defaultValue = "0";
        boolean value = getConfigString(key, defaultValue)
                .equals("1");

        return value;
    }

    /**
     * Reads the stored count into currentBootCount and saves the count plus one. For example, a
     * stored 4 leaves currentBootCount at 4 and stores 5; a first run reads the default 0 and
     * stores 1.
     */
    public void saveMainBootCount() {
        String key = "UBT_BOOTCOUNT";
        currentBootCount = getConfigLong(key, 0);
        long newCount = currentBootCount + 1;

        updateConfig(key, String.valueOf(newCount));
    }

    /**
     * Replaces any existing ConfigService on each call and uses the current context, so the
     * context should be set first.
     */
    public void startLoadConfig(String configURL) {
        config = new ConfigService(context, configURL);
        config.startLoadConfig();
    }

    /**
     * Percentage check that is on when the draw is at most T_ACT_TRACK; the default 0 keeps it
     * off.
     */
    public boolean switchActionTrack() {
        int defaultValue = 0;
        int value = getConfigInt("T_ACT_TRACK", defaultValue);
        int random = getAndUpdateRandomValue();
        return random <= value;
    }

    /**
     * Inverted check that returns true when the draw exceeds USE_TCP. With the default 100 it is
     * false for every draw; with USE_TCP at 70, draws of 71..100 return true.
     */
    public boolean switchTcpToHttp() {
        int defaultValue = 100;
        int value = getConfigInt("USE_TCP", defaultValue);
        int random = getAndUpdateRandomValue();
        return random > value;
    }

    /**
     * Goes through the ConfigService object's apply, not the static updateSettings, and does
     * nothing before that object exists.
     */
    public void updataPvid(String key, String value) {
        if (config != null) {
            config.apply(key, value);
        }
    }

    public boolean useDirectSendData() {
        String key = "USE_DIRECT_SENDDATA";
        String defaultValue = "1";
        boolean value = getConfigString(key, defaultValue)
                .equals("1");

        return value;
    }

    public boolean useHttpPost() {
        String key = "USE_HTTP_POST";
        String defaultValue = "1";
        boolean value = getConfigString(key, defaultValue)
                .equals("1");

        return value;
    }

    public boolean useHttpSendError() {
        String key = "USE_HTTP";
        String defaultValue = "1";
        boolean value = getConfigString(key, defaultValue)
                .equals("1");

        return value;
    }

    public boolean usePVSpecify() {
        String key = "USE_PVSpecify";
        String defaultValue = "1";
        boolean value = getConfigString(key, defaultValue)
                .equals("1");

        return value;
    }

    public boolean useTCPRefactoring() {
        String key = "HEADER_TCP";
        String defaultValue = "1";
        boolean value = getConfigString(key, defaultValue)
                .equals("1");

        return value;
    }

    public boolean useUbtEmbeddedSource() {
        boolean value = getConfigString("EmbeddedSource", "1").equals("1");
        return value;
    }

    /**
     * Same "1" test as the other flags, with the literal first so the comparison gives false
     * rather than throwing if the value is null.
     */
    public boolean validationKey() {
        String config = getConfigString("enableValidation", "1");
        return "1".equals(config);
    }

}
