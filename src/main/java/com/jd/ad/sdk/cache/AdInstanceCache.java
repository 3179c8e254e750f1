/*
 * Builds and caches ad instances from the SDK config so callers can look them up by key or by
 * type. Each slot config yields one instance for its main placement and one per sub-slot, all
 * keyed by the instance's own key. The static maps are shared state: loadedInstances holds the
 * config-built instances and is rebuilt lazily whenever it is empty. When the config yields
 * nothing, getInstances falls back to defaultInstances, which saveDefault fills from placement
 * params. getCacheMillis and checkInstanceState read the same config that loadInstances uses.
 */
package com.jd.ad.sdk.cache;

import android.text.TextUtils;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.config.AdConstants;
import com.jd.ad.sdk.instance.AdInstance;
import com.jd.ad.sdk.manager.ConfigManager2;
import com.jd.ad.sdk.model.AdConfig;
import com.jd.ad.sdk.model.SubSlot;
import com.jd.ad.sdk.model.SlotConfig;
import com.jd.ad.sdk.model.AppInfo;
import com.jd.ad.sdk.util.AdLog;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdInstanceCache {

    /**
     * Assigned by loadInstances only when the config has both apps and slots. getLoadedInstances
     * also assigns it, possibly to an empty map, which makes the next call reload.
     */
    public static Map<String, AdInstance> loadedInstances; // adInstance from config
    public static Map<String, AdInstance> currentInstances;
    /**
     * Keyed by each instance's key and filled only by saveDefault; getInstances uses it only when
     * no configured instance exists.
     */
    public static Map<String, AdInstance> defaultInstances = new HashMap<>(); // load时的默认值
    /**
     * 30 × 60 = 1800 seconds, the lower bound that getCacheMillis applies.
     */
    public static final long MIN_CACHE_SECONDS = 30 * 60;

    /**
     * Returns an empty map when either argument is null; otherwise the map holds the main instance
     * plus the sub-slot instances.
     */
    public static Map<String, AdInstance> buildInstances(Map<Integer, AppInfo> appMaps, SlotConfig slotConfig) {
        Map<String, AdInstance> instanceMap = new HashMap<>();
        if (appMaps == null || slotConfig == null) {
            return instanceMap;
        }

        // 主广告位
        AdInstance mainInstance = new AdInstance();
        mainInstance.setAppIndex(slotConfig.getAppIndex());
        AppInfo mainAppInfo = appMaps.get(slotConfig.getAppIndex());
        // A slot whose app index has no AppInfo still yields an instance, with an empty app name
        // and app id.
        mainInstance.setAppName(mainAppInfo != null ? mainAppInfo.getAppName() : "");
        mainInstance.setAppId(mainAppInfo != null ? mainAppInfo.getAppId() : "");
        mainInstance.setType(slotConfig.getType());
        // The key is refreshed after the app fields and type are set and before the placement
        // fields. Entries are stored under this key, so a sub-slot that produces the same key
        // replaces the earlier entry.
        mainInstance.refreshKey(mainInstance.getUniqueKey());
        mainInstance.setPlacementId(slotConfig.getPlacementId());
        mainInstance.setMainPlacementId(slotConfig.getPlacementId());
        mainInstance.setComMatType(slotConfig.getComMatType());
        mainInstance.setExtra(slotConfig.getExtra());
        //save (key,instance) to map
        instanceMap.put(mainInstance.getKey(), mainInstance);

        // 副广告位
        List<SubSlot> subSlotCfgs = slotConfig.getSubSlots();
        if (subSlotCfgs != null && subSlotCfgs.size() > 0) {
            for (SubSlot subSlotCfg : subSlotCfgs) {
                AdInstance subInstance = new AdInstance();
                subInstance.setAppIndex(subSlotCfg.getAppIndex());
                AppInfo subAppInfo = appMaps.get(subSlotCfg.getAppIndex());
                subInstance.setAppName(subAppInfo != null ? subAppInfo.getAppName() : "");
                subInstance.setAppId(subAppInfo != null ? subAppInfo.getAppId() : "");
                // Type, material type and extra come from the parent slot, and the main placement
                // id is the parent's. Only the app and the placement id come from the sub-slot.
                subInstance.setType(slotConfig.getType());
                subInstance.refreshKey(subInstance.getUniqueKey());
                subInstance.setPlacementId(subSlotCfg.getPlacementId());
                subInstance.setMainPlacementId(slotConfig.getPlacementId());
                subInstance.setComMatType(slotConfig.getComMatType());
                subInstance.setExtra(slotConfig.getExtra());
                //save (key,instance) to map
                instanceMap.put(subInstance.getKey(), subInstance);
            }
        }

        return instanceMap;
    }

    /**
     * 默认的广告配置，在没有加载到配置时使用。
     */
    public static void saveDefault(JadPlacementParams jadPlacementParams) {
        AdInstance adInstance = new AdInstance();
        adInstance.setAppIndex(AdConstants.DEFAULT_APP_INDEX);
        adInstance.setAppName(AdConstants.DEFAULT_APP_NAME);
        adInstance.setType(jadPlacementParams.getType());
        adInstance.setAppId(JadYunSdk.getAppId());
        adInstance.refreshKey(adInstance.getUniqueKey());
        adInstance.setPlacementId(jadPlacementParams.getPlacementId());
        adInstance.setMainPlacementId(jadPlacementParams.getPlacementId());
        // Defaults always get material type 7, so checkInstanceState returns 1 for them.
        adInstance.setComMatType(7);
        defaultInstances.put(adInstance.getKey(), adInstance);
        com.jd.ad.sdk.util.AdLog.info("[load] save default ins ");
    }

    /**
     * Returns an empty map and leaves loadedInstances unchanged when the config, the app list or
     * the slot list is missing or empty.
     */
    public static Map<String, AdInstance> loadInstances() {
        Map<String, AdInstance> instanceMap = new HashMap<>();

        Map<Integer, AppInfo> appMaps = new HashMap<>();
        AdConfig adConfig = ConfigManager2.getConfig();
        if (adConfig == null) {
            return instanceMap;
        }
        List<AppInfo> appInfos = adConfig.getAppInfos();
        if (appInfos == null || appInfos.size() == 0) {
            return instanceMap;
        }

        for (AppInfo appInfo : appInfos) {
            // When two AppInfo entries share an index, the later one wins.
            appMaps.put(appInfo.getIndex(), appInfo);
        }

        List<SlotConfig> slotCfgs = adConfig.getSlotConfigs();
        if (slotCfgs == null || slotCfgs.size() == 0) {
            return instanceMap;
        }

        for (SlotConfig slotConfig : slotCfgs) {
            // Because of putAll, a key produced by a later slot overwrites the same key from an
            // earlier slot.
            instanceMap.putAll(AdInstanceCache.buildInstances(appMaps, slotConfig));
        }

        loadedInstances = instanceMap;
        return instanceMap;
    }

    public static Map<String, AdInstance> getLoadedInstances() {
        // An empty map counts as not loaded, so every call re-reads the config while it lacks apps
        // or slots.
        if (loadedInstances == null || loadedInstances.size() == 0) {
            loadedInstances = loadInstances();
        }
        return loadedInstances;
    }


    public static Map<String, AdInstance> getInstances() {
        // currentInstances is the same map object the caller receives, not a copy.
        currentInstances = getLoadedInstances();

        if (currentInstances == null || currentInstances.size() <= 0) {
            currentInstances = defaultInstances;
        }

        return currentInstances;
    }

    /**
     * For example, cacheSeconds 600 gives max(600, 1800) × 1000 = 1,800,000 ms, and 3600 gives
     * 3,600,000 ms. A missing config also gives 1,800,000 ms.
     */
    public static long getCacheMillis() {
        AdConfig config = ConfigManager2.getConfig();
        if (config == null) {
            return MIN_CACHE_SECONDS * 1000;
        }

        return Math.max(config.getCacheSeconds(), MIN_CACHE_SECONDS) * 1000;
    }

    /**
     * Filters by exact type match into a new map, so changes to the result leave the cache
     * untouched. A null or empty type returns an empty map.
     */
    public static Map<String, AdInstance> getByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return new HashMap<>();
        }

        Map<String, AdInstance> instances = new HashMap<>();

        Map<String, AdInstance> sets = getInstances();
        for (String key : sets.keySet()) {
            if (type.equals(sets.get(key).getType())) {
                instances.put(key, sets.get(key));
            }
        }

        return instances;
    }

    /**
     * Returns null for an empty key or when no instances are available.
     */
    public static AdInstance getInstance(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        Map<String, AdInstance> instances = getInstances();
        if (instances != null && instances.size() > 0) {
            return instances.get(key);
        }

        return null;
    }

    /**
     * Returns 2 only when the config exists and the instance for the key has material type 4.
     * Every other case returns 1, including a missing config or an unknown key.
     */
    public static int checkInstanceState(String key) {
        AdConfig adConfig = ConfigManager2.getConfig();
        if (adConfig == null) {
            com.jd.ad.sdk.util.AdLog.warn("[load] config is empty");
            return 1;
        }
        // 从key获取instance
        AdInstance adInstance = getInstance(key);
        if (adInstance != null) {
            if (adInstance.getComMatType() == 4) {
                return 2;
            }
            adInstance.getComMatType();
        }

        return 1;
    }
}
