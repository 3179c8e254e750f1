/*
 * Reads the "locationConfig" mobile-config category at startup into a map. It then gives the
 * location library a provider whose methods answer from that map, or re-read the live config on
 * each call when the map is empty. The same startup call does three more things. It registers a
 * background listener that stops all location work once the app has been in the background for at
 * least two seconds. It creates the location manager with the application. It passes the
 * environment, app id and a JSON of client fields to the city lookup. The map is written only
 * while initLocationParams runs, before the provider that reads it is handed over.
 */
package com.elvalio.base.location;

import android.app.Application;
import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTLocationConfig;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.ContinuousLocationManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.location.IndoorLocationEngine;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationInit {
    private static final String tag = "LocationInit";
    /**
     * Steps run in this order: fill the config map, register the background listener, register the
     * provider, create CTLocationManager with the application, then set the city-lookup
     * parameters.
     */
    public static void initLocationParams(Application application) {

        Map<String, Object> locationConfigMap = new HashMap<>();
        // The final alias lets the anonymous provider below capture the map. Both names refer to
        // the same object, so the entries put through locationConfigMap are exactly what the
        // provider sees.
        final Map<String, Object> locationMap = locationConfigMap;
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager
                .getMobileConfigModelByCategory("locationConfig");
        // If the category or its JSON is missing, the map stays empty, and each provider method
        // then reads the config itself on every call.
        if (model != null) {
            try {
                JSONObject jsonObject = model.configJSON();
                if (jsonObject != null) {
                    // The two cache times are stored in seconds. The provider multiplies them by
                    // 1000 when asked.
                    locationConfigMap.put("locationCacheValidTime",
                            jsonObject.optLong("locationCacheValidTime", 0));
                    locationConfigMap.put("ctripCityCacheValidTime",
                            jsonObject.optLong("ctripCityCacheValidTime", 0));
                    locationConfigMap.put("compareToSystemLocation",
                            jsonObject.optBoolean("compareToSystemLocation", false));
                    locationConfigMap.put("needSystemLocationBackup",
                            jsonObject.optBoolean("needSystemLocationBackup", false));
                    // optJSONArray gives null when the key is absent or not an array, so null is
                    // stored and the entries after this one are still read.
                    locationConfigMap.put("biztypeList",
                            parseConfigLocationBizTypeList(jsonObject
                                    .optJSONArray("biztypeList")));
                    locationConfigMap.put("locationThreshold",
                            jsonObject.optLong("locationThreshold", 5));
                    locationConfigMap.put("locationPermissonDialogThreshold",
                            jsonObject.optLong("locationPermissonDialogThreshold", 48));
                    locationConfigMap.put("disableForceDefaultLocation",
                            jsonObject.optBoolean("disableForceDefaultLocation", false));
                    locationConfigMap.put("disableGaoDeLocation",
                            jsonObject.optLong("disableGaoDeLocation", 0));
                    // getJSONArray throws when enhanceBiztypeList is absent or not an array. The
                    // catch below swallows this, so the map keeps every entry put above but has no
                    // enhanceBiztypeList key.
                    locationConfigMap.put("enhanceBiztypeList",
                            parseConfigLocationBizTypeList(jsonObject
                                    .getJSONArray("enhanceBiztypeList")));

                }
            } catch (Exception e) {

            }
        }
        // The listener only schedules a delayed check. The decision to stop is made when that
        // check runs.
        FoundationContextHolder.registerOnAppEnterBackgroundListener(new FoundationContextHolder.OnAppEnterBackgroundListener() {

            @Override
            public void onAppEnterBackground() {
                ThreadUtils.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // After the 2000 ms delay, the recorded background time must be positive
                        // and at least 2000 ms old. For example, a background time of 10000
                        // checked at 12000 stops everything, while a background time of 0 skips
                        // the stop.
                        if (FoundationContextHolder.getAppOnBackgroundTime() > 0
                                && (System.currentTimeMillis() - FoundationContextHolder.getAppOnBackgroundTime()) >= 2000) {
                            LogUtil.e("======进入后台时间大于2s，终止所有定位======");
                            // Stops the three location sources in turn: the main manager's
                            // requests, the indoor engine and continuous tracking.
                            CTLocationManager.getInstance().stopAllLocating();
                            IndoorLocationEngine.getInstance().stop();
                            ContinuousLocationManager.getInstance().stop();
                        }
                    }
                }, 2000);

            }
        });
        CTLocationConfig.init(new CTLocationConfig.LocationConfigProvider() {

            @Override
            public HashSet<String> getBizTypeList(String locTypeKey) {
                try {
                    // A null or empty key returns null without touching the config.
                    if (TextUtils.isEmpty(locTypeKey)) {
                        return null;
                    }
                    if (locationMap.size() == 0) {
                        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager
                                .getMobileConfigModelByCategory("locationConfig");
                        if (model != null) {
                            JSONObject jsonObject = model.configJSON();
                            if (jsonObject != null) {
                                // On the live path, getJSONArray throws for a missing or non-array
                                // key, and the catch turns that into a logged error and a null
                                // result. An empty array also gives null.
                                return parseConfigLocationBizTypeList(jsonObject
                                        .getJSONArray(locTypeKey));
                            }
                        }
                    } else {
                        // On the snapshot path, only keys stored at startup are found. The cast
                        // fails for non-set entries such as locationThreshold, which ends in the
                        // catch with null. The stored biztypeList may itself be null.
                        if (locationMap.containsKey(locTypeKey)) {
                            HashSet<String> result = (HashSet<String>) locationMap
                                    .get(locTypeKey);
                            return result;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(tag, "getBizTypeList exception.", e);
                }
                return null;
            }

            @Override
            public boolean disableForceDefaultLocation() {
                if (locationMap.size() == 0) {
                    CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager
                            .getMobileConfigModelByCategory("locationConfig");
                    if(model != null) {
                        JSONObject jsonObject = model.configJSON();
                        // When read live, a config object lacking this key gives true, while the
                        // startup snapshot stores false for the same absence. With a model but no
                        // JSON object, the result is false.
                        return jsonObject != null ? jsonObject.optBoolean("disableForceDefaultLocation", true) : false;
                    }
                } else {
                    if (locationMap.containsKey("disableForceDefaultLocation")) {
                        return (boolean) locationMap.get("disableForceDefaultLocation");
                    }
                }
                return false;
            }

            // 坐标缓存生效时间，毫秒
            @Override
            public long getCoordinateCacheEffectiveTime() {
                // The config holds seconds and the result is milliseconds. A
                // locationCacheValidTime of 30 returns 30000, and a missing value returns 0.
                long time = 0;
                if (locationMap.size() == 0) {
                    CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager
                            .getMobileConfigModelByCategory("locationConfig");
                    if(model != null) {
                        JSONObject jsonObject = model.configJSON();
                        time = jsonObject != null ? jsonObject.optLong("locationCacheValidTime", 0) : 0;
                    }
                } else {
                    if (locationMap.containsKey("locationCacheValidTime")) {
                        time = (Long) locationMap.get("locationCacheValidTime");
                    }
                }
                return time * 1000;
            }

            // 城市数据缓存生效时间，毫秒
            @Override
            public long getCityCacheEffectiveTime() {
                // Uses the same seconds-to-milliseconds rule as the coordinate cache: a
                // ctripCityCacheValidTime of 600 returns 600000.
                long time = 0;
                if (locationMap.size() == 0) {
                    CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager
                            .getMobileConfigModelByCategory("locationConfig");
                    if(model != null) {
                        JSONObject jsonObject = model.configJSON();
                        time = jsonObject != null ? jsonObject.optLong("ctripCityCacheValidTime", 0) : 0;
                    }
                } else {
                    if (locationMap.containsKey("ctripCityCacheValidTime")) {
                        time = (Long) locationMap.get("ctripCityCacheValidTime");
                    }
                }
                return time * 1000;
            }

            // 坐标数据反馈频率，毫秒。条件是每分钟反馈几次定位结果
            @Override
            public long getLocationRateDuration() {
                // The live path gives 5 for a missing key but 0 when configJSON is null. Both
                // values then go through the range check below.
                long locationThreshold = 0;
                if (locationMap.size() == 0) {
                    CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager
                            .getMobileConfigModelByCategory("locationConfig");
                    if(model != null) {
                        JSONObject jsonObject = model.configJSON();
                        locationThreshold = jsonObject != null ? jsonObject.optLong("locationThreshold", 5) : 0;
                    }
                } else {
                    if (locationMap.containsKey("locationThreshold")) {
                        locationThreshold = (long) locationMap.get("locationThreshold");
                    }
                }

                // A threshold of 1 to 10 reports per minute becomes an interval in ms by integer
                // division. For example, 5 gives 12000, 7 gives 8000 (60/7 truncates to 8) and 10
                // gives 6000. Zero, negative values or values above 10 fall back to 12000.
                if (locationThreshold <= 10 && locationThreshold >= 1) {
                    return (60 / locationThreshold) * 1000;
                }
                return 12 * 1000;
            }

            // 是否比较定位库和系统库的定位结果，默认false
            @Override
            public boolean isCompareToSystemLocationEnable() {
                // The live path reads the flag on each call, while the snapshot path returns the
                // value stored at startup. Both default to false.
                if (locationMap.size() == 0) {
                    CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager
                            .getMobileConfigModelByCategory("locationConfig");
                    if(model != null) {
                        JSONObject jsonObject = model.configJSON();
                        return jsonObject != null ? jsonObject.optBoolean("compareToSystemLocation", false) : false;
                    }
                } else {
                    if (locationMap.containsKey("compareToSystemLocation")) {
                        return (boolean) locationMap.get("compareToSystemLocation");
                    }
                }
                return false;
            }

            // 是否需要在系统定位的同时调一次定位库做托底，默认false
            @Override
            public boolean needSystemLocationBackup() {
                // Uses the same two-path lookup as isCompareToSystemLocationEnable, here for the
                // backup flag, which is false by default in both paths.
                if (locationMap.size() == 0) {
                    CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager
                            .getMobileConfigModelByCategory("locationConfig");
                    if(model != null) {
                        JSONObject jsonObject = model.configJSON();
                        return jsonObject != null ? jsonObject.optBoolean("needSystemLocationBackup", false) : false;
                    }
                } else {
                    if (locationMap.containsKey("needSystemLocationBackup")) {
                        return (boolean) locationMap.get("needSystemLocationBackup");
                    }
                }
                return false;
            }

            /**
             * 根据对应key获取相应的配置值
             * @param locTypeKey 配置的key
             * @param defaultValue 不存在时返回的默认值
             */
            @Override
            public long getLocationConfigByKey(String locTypeKey, long defaultValue) {
                // An empty key returns the caller's default unchanged.
                if (TextUtils.isEmpty(locTypeKey)) {
                    return defaultValue;
                }
                if (locationMap.size() == 0) {
                    CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager
                            .getMobileConfigModelByCategory("locationConfig");
                    if (model != null) {
                        JSONObject jsonObject = model.configJSON();
                        if (jsonObject != null) {
                            // On the live path, optLong returns defaultValue when the key is
                            // absent or cannot be read as a long. With no model or JSON object,
                            // defaultValue is returned as well.
                            return jsonObject.optLong(locTypeKey, defaultValue);
                        }
                    }
                } else {
                    if (locationMap.containsKey(locTypeKey)) {
                        // The snapshot path unboxes the stored value as a long, so the key must
                        // name one of the numeric entries, such as locationThreshold or
                        // disableGaoDeLocation. Keys not stored at startup keep defaultValue.
                        defaultValue = (long) locationMap
                                .get(locTypeKey);
                    }
                }
                return defaultValue;
            }
        }, null);

        // Created only after CTLocationConfig.init has been given the provider and the background
        // listener is in place.
        CTLocationManager.getInstance(application);

        String envType = "";
        // FAT and UAT are named explicitly; any other environment passes an empty string.
        if (Env.isFAT()) {
            envType = "FAT";
        } else if (Env.isUAT()) {
            envType = "UAT";
        }
        // No extension map is passed, so the JSON carries only the fixed client fields.
        String parmString = getParamsJson(null).toString();
        LogUtil.d("initLocationParmas envType:" + envType);
        CTLocationUtil.setCtripCityParams(envType, AppInfoConfig.getAppId(), parmString, application);
        // Library logging is switched on only in test environments.
        if (Env.isTestEnv()) {
            CTLocationUtil.setLogEnable(true);
        }

    }

    /**
     * Collects the client identity fields into one JSON object. When exParamsMap has entries, it
     * also adds them as an extension array.
     */
    private static JSONObject getParamsJson(HashMap<String, Object> exParamsMap) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("syscode", AppInfoConfig.getSystemCode());
            paramsJson.put("lang", AppInfoConfig.getAppLanguage());
            // The user-center bus result is cast to String. A null result leaves no auth key,
            // since Android's JSONObject.put removes a name mapped to null. A non-String result
            // throws into the catch, so cid and the fields after it are left unset.
            paramsJson.put("auth", (String) Bus.callData(FoundationContextHolder.getContext(), "userCenter/GET_CTICKET"));
            paramsJson.put("cid", ClientID.getClientID());
            paramsJson.put("ctok", "");
            paramsJson.put("cver", AppInfoConfig.getAppInnerVersionCode());
            paramsJson.put("sid", AppInfoConfig.getSourceId());

            if(exParamsMap != null && exParamsMap.keySet().size() > 0) {
                // Each entry becomes a name/value object. For example, a map {"x": 2} yields
                // extension [{"name":"x","value":2}]. Entry order follows the HashMap.
                JSONArray jsonArray = new JSONArray();
                for (String name : exParamsMap.keySet()) {
                    JSONObject json = new JSONObject();
                    json.put("name", name);
                    json.put("value", exParamsMap.get(name));
                    jsonArray.put(json);
                }
                paramsJson.put("extension", jsonArray);
            }
        } catch (Exception e) {
            // On any exception, the partly built object is still returned, holding only the fields
            // put before the failure.
            e.printStackTrace();
        }
        return paramsJson;
    }

    /**
     * 解析配置的定位业务类型
     * @param array 配置的定位业务类型数组
     * @return 定位业务类型集合，数组为空时返回null
     */
    private static HashSet<String> parseConfigLocationBizTypeList(JSONArray array) {
        // 如果配置的定位业务类型数组为空，返回null
        if (array == null || array.length() < 1) {
            return null;
        }
        // 将数组的String存入HashSet<String>
        HashSet<String> bizTypeList = new HashSet<>();
        // Duplicate strings collapse, so ["a","b","a"] gives two entries. A failing getString ends
        // the loop, but the entries read so far are still returned.
        try {
            for (int i = 0; i < array.length(); i++) {
                String bizType = array.getString(i);
                bizTypeList.add(bizType);
            }
        } catch (Exception e) {
            LogUtil.e(tag, "parseConfigLocationBizTypeList exception", e);
        }
        // Each call returns a new set. The startup map holds that same instance, and
        // getBizTypeList hands it out directly, so callers share it.
        return bizTypeList;
    }
}
