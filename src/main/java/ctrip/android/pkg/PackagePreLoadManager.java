/*
 * Decides which product packages to download ahead of time and keeps, per page ID, the packages
 * related to that page. requestRecommendPackagesIfNeed sends one recommendation request. Its
 * response fills preDownloadPageMap from server page statistics, optionally filtered by each
 * product's share of the page total, and fills preDownloadPageMapFormConfig from mobile config. It
 * then builds a download set either from the personal usage ranking or from home-page and top-used
 * packages, and passes it to preDownloadTopUsePackages. That method downloads the packages one
 * after another on a background thread after a delay. The getRelatedPackageName lookups read the
 * maps that the response filled, and the recommendation settings are shared static fields.
 */
package ctrip.android.pkg;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.pkg.util.PackageV3Config;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager.CtripMobileConfigModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PackagePreLoadManager {
    /**
     * Lazy holder: the JVM creates instance only when InstanceHolder is first used, on the first
     * INSTANCE() call, and class initialization is thread-safe.
     */
    public static class InstanceHolder {
        public static final PackagePreLoadManager instance = new PackagePreLoadManager();

        private InstanceHolder() {
        }
    }

    public static PackagePreLoadManager INSTANCE() {
        return InstanceHolder.instance;
    }

    private PackagePreLoadManager() {
        preDownloadPageMap = new HashMap<>();
        preDownloadPageMapFormConfig = new HashMap<>();
    }

    /**
     * Page ID to product names from the server statistics, kept in insertion order; written from
     * the HTTP callback, which is not delivered on the main thread, and its size doubles as the
     * "already fetched" check in requestRecommendPackagesIfNeed.
     */
    private Map<String, Set<String>> preDownloadPageMap;
    /**
     * Page ID to product names taken from the CTPackageBusinessConfigAndroid mobile config, kept
     * apart from the server map.
     */
    private Map<String, Set<String>> preDownloadPageMapFormConfig;
    /**
     * Product name to usage score, replaced as a whole in the response by the top recommendCount
     * usage entries.
     */
    private static ConcurrentHashMap<String, Double> personRecommendMap = new ConcurrentHashMap();
    /**
     * Cache for getAllPersonRecommendProductNames; once it holds anything it is returned without
     * recomputing.
     */
    private static volatile Set<String> personRecommendSet = new LinkedHashSet<>();
    /**
     * Written as a side effect of getMaxRecommendTopCountFromMobileConfig and read when building
     * the request body.
     */
    private static boolean recByVersion;
    private static String autoDownloadPageId;
    /**
     * Boxed so that null means not yet read; getPVFilterConfig leaves it non-null, which the
     * unboxing in the response loop relies on.
     */
    private static Boolean enableFilterRecommend;
    /**
     * Percentage of a page's total num that a product must exceed to be kept when filtering is on.
     */
    private static int recommendFilterRate;

    /**
     * Returns the stored set itself, not a copy, or null when the page has no entry.
     */
    public Set<String> getRelatedPackageName(Activity activity) {
        String pageID = getPageIDForActivity(activity);
        if (preDownloadPageMap.containsKey(pageID)) {
            return preDownloadPageMap.get(pageID);
        }
        return null;
    }

    public Set<String> getRelatedPackageName(String pageID) {
        if (preDownloadPageMap.containsKey(pageID)) {
            return preDownloadPageMap.get(pageID);
        }
        return null;
    }

    /**
     * Fills the cache from usage scores in descending score order, e.g. {a=3.0, b=7.0} gives [b,
     * a]; with no usage data it returns the still-empty cache, and the next call tries again.
     */
    public static synchronized Set<String> getAllPersonRecommendProductNames() {
        if (personRecommendSet != null && personRecommendSet.size() > 0) {
            return personRecommendSet;
        }
        Set<String> productNames = new LinkedHashSet<>();
        Map<String, Double> map = PackageUsageManager.getUsageProductName();
        if (map != null && map.size() > 0) {
            List<Map.Entry<String, Double>> list = new ArrayList<>(map.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, Double>>() {
                @Override
                public int compare(Map.Entry<String, Double> o1,
                                   Map.Entry<String, Double> o2) {
                    //基于value实现降序排序
                    return (o2.getValue()).compareTo(o1.getValue());
                }
            });
            Iterator<Map.Entry<String, Double>> iterator = list.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Double> item = iterator.next();
                personRecommendSet.add(item.getKey());
            }
        }
        return personRecommendSet;
    }

    /**
     * Falls back to 5 when the config or its key is missing, and also sets recByVersion, so it
     * must run before the request body is built.
     */
    private int getMaxRecommendTopCountFromMobileConfig() {
        int recommendCount = 5;
        CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("RecommendAndPVPreDownloadCount");
        if (configModel != null) {
            JSONObject configJSON = configModel.configJSON();
            if (configJSON != null) {
                recByVersion = configJSON.optBoolean("recByVersion", false);
                recommendCount = configJSON.optInt("recommendCount", 5);
            }
        }
        return recommendCount;
    }

    /**
     * Config is read only while enableFilterRecommend is null; a missing config fixes it to false,
     * so later calls neither re-read it nor push settings to PackageUsageManager.
     */
    public static void getPVFilterConfig() {
        if (enableFilterRecommend == null) {
            CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("RecommendAndPVPreDownloadCount");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    enableFilterRecommend = configJSON.optBoolean("enableFilterRecommend", false);
                    recommendFilterRate = configJSON.optInt("recommendFilterRate", 0);

                }
            }
        }
        if (enableFilterRecommend == null) {
            enableFilterRecommend = false;
        }
        if(enableFilterRecommend){
            PackageUsageManager.updatePVRecommendConfig(enableFilterRecommend, recommendFilterRate);
        }
    }

    /**
     * Copies the keys into a new set, so callers can change the result without touching
     * personRecommendMap; empty when there is no data.
     */
    public static Set<String> getPersonRecommendProductNames() {
        Set<String> productNames = new HashSet<>();
        if (personRecommendMap != null && personRecommendMap.size() > 0) {
            Set<String> keys = personRecommendMap.keySet();
            if (keys != null) {
                productNames.addAll(keys);
            }
        }
        return productNames;
    }

    public static void setAutoDownloadPageId(String downloadPageId) {
        autoDownloadPageId = downloadPageId;
    }

    public String getPageIDForActivity(Activity activity) {
        return FoundationContextHolder.getPageIDForActivity(activity);
    }

    /**
     * With fromCurrent, uses the current activity's page; otherwise uses the last recorded page
     * ID; returns "" when the chosen source is null.
     */
    public String getPageIDForProductName(String productName, boolean fromCurrent) {
        if (fromCurrent && FoundationContextHolder.getCurrentActivity() != null) {
            return getPageIDForActivity(FoundationContextHolder.getCurrentActivity());

        } else if (!fromCurrent && FoundationContextHolder.getLastActivityPageId() != null) {
            return FoundationContextHolder.getLastActivityPageId();
        }
        return "";
    }

    public Set<String> getRelatedPackageNameFromConfig(String pageID) {
        if (preDownloadPageMapFormConfig.containsKey(pageID)) {
            return preDownloadPageMapFormConfig.get(pageID);
        }
        return null;
    }

    /**
     * The packages share one iterator, and each download callback calls run() again, so a product
     * starts only after the previous one reports; the caller's set must not change while the chain
     * runs, or the iterator throws ConcurrentModificationException.
     */
    public void preDownloadTopUsePackages(final Set<String> usePackages, final PackageModel.QueuePriority queuePriority) {

        if (usePackages == null || usePackages.size() == 0)
            return;

        final Iterator<String> iterator = usePackages.iterator();
        // Downloads the packages one after another: each finished download starts the next one
        final Runnable downloadNext = new Runnable() {
            @Override
            public void run() {

                if (!iterator.hasNext()) {
                    return;
                }
                String productName = iterator.next();
                PackageDownloadListener packageDownloadListener = new PackageDownloadListener() {
                    @Override
                    public void onPackageDownloadCallback(PackageModel fpackage, Error error) {
                        // When isInvoked() is true, the callback neither forwards the result nor
                        // starts the next download, so a repeated callback cannot advance the
                        // shared iterator twice.
                        if (isInvoked()) {
                            return;
                        }
                        super.onPackageDownloadCallback(fpackage, error);
                        run();
                    }
                };
                // Every package in the chain is requested with the same priority and the
                // "appLaunch" source tag.
                PackageManager.preDownloadPackageForProduct(queuePriority, "appLaunch", productName, packageDownloadListener);
            }
        };

        // The first download starts 1500 ms later on a background thread.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                downloadNext.run();
            }
        }, 1500);
        // Logged right away, before any download has finished, with an empty downloadPage.
        preLogTrace(usePackages, "");
    }

    /**
     * Emits one metric whose value is the number of packages, tagged with the names array and the
     * download page; nothing is logged for a null or empty set.
     */
    public void preLogTrace(final Set<String> usePackages, final String downloadPage) {
        if (usePackages != null && usePackages.size() > 0) {
            for (final String productName : usePackages) {
            }
            Map<String, Object> map = new HashMap<>();
            map.put("productName", usePackages.toArray());
            map.put("downloadPage", downloadPage);
            UBTLogUtil.logMetric("o_h5_auto_pre_download", usePackages.size(), map);
        }
    }

    /**
     * The server map is filled only by this response, so once a response brought statistics, later
     * calls return here; after an error or empty statistics, the next call requests again.
     */
    public void requestRecommendPackagesIfNeed() {
        if (preDownloadPageMap.size() > 0) {
            return;
        }
        int recommendCount = getMaxRecommendTopCountFromMobileConfig();
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("platform", "android");
        if (recByVersion) {
            jsonObject.put("recByVersion", true);
        }
        // The body carries platform "android", plus recByVersion only when the config enabled it.
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson("/18088/json/getRecommendPackagesV3", jsonObject)
                .setBadNetworkConfig(new BadNetworkConfig(true))
                .setCallbackToMainThread(false)
                ;
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onError(CTHTTPError error) {
                LogUtil.e("error when requestRecommendPackagesIfNeed:" + (error.exception != null ? error.exception.getMessage() : null));
            }

            @Override
            public void onResponse(CTHTTPResponse<com.alibaba.fastjson.JSONObject> response) {
                com.alibaba.fastjson.JSONObject responsebody = response.responseBean;
                // Forwarded as is, so it is null when the response lacks the field.
                Boolean currentVersion = responsebody.getBoolean("currentVersion");
                PackageUsageManager.updateCurrentVersion(currentVersion);
                com.alibaba.fastjson.JSONObject statisticsMap = responsebody.getJSONObject("statisticsMap");
                if (statisticsMap != null) {
                    // Loads the filter settings before the loop, which unboxes
                    // enableFilterRecommend for every product.
                    getPVFilterConfig();
                    Set<String> allPageIds = statisticsMap.keySet();
                    Iterator<String> it = allPageIds.iterator();
                    while (it.hasNext()) {
                        String currentPageId = it.next();
                        com.alibaba.fastjson.JSONObject metricInfo = statisticsMap.getJSONObject(currentPageId);
                        if (metricInfo != null) {
                            JSONArray dataInfoList = metricInfo.getJSONArray("data");
                            if (dataInfoList != null) {
                                // The first pass sums num over the page's entries, and the second
                                // pass compares each product against that total.
                                long totalNum = 0l;
                                for (int i = 0; i < dataInfoList.size(); i++) {
                                    com.alibaba.fastjson.JSONObject dataInfo = dataInfoList.getJSONObject(i);
                                    if(dataInfo != null){
                                        long num = dataInfo.getLongValue("num");
                                        totalNum += num;
                                    }
                                }
                                for (int i = 0; i < dataInfoList.size(); i++) {
                                    com.alibaba.fastjson.JSONObject dataInfo = dataInfoList.getJSONObject(i);
                                    if (dataInfo != null) {
                                        String productName = dataInfo.getString("productCode");
                                        if(enableFilterRecommend){
                                            // keep only products above recommendFilterRate percent of the page total
                                            long curNum = dataInfo.getLongValue("num");
                                            // Example: rate 10 and total 500 give a threshold of
                                            // 50.0; num 60 is kept and num 50 is dropped, since
                                            // the test is strictly greater. With rate 0, any num
                                            // above 0 is kept.
                                            if(curNum > totalNum * 0.01 * recommendFilterRate){
                                                saveRelatedPackageName(currentPageId, productName);
                                            }
                                        }else{
                                            saveRelatedPackageName(currentPageId, productName);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
                // Each config key is a page ID whose value is an array of product names; entries
                // are added on every response, and repeats collapse in the set.
                CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTPackageBusinessConfigAndroid");
                if (configModel != null) {
                    JSONObject configJSON = configModel.configJSON();
                    if (configJSON != null) {
                        Iterator<String> it = configJSON.keys();
                        while (it.hasNext()) {
                            String pageId = it.next();
                            org.json.JSONArray arrayList = configJSON.optJSONArray(pageId);
                            if (arrayList != null && arrayList.length() > 0) {
                                for (int i = 0; i < arrayList.length(); i++) {
                                    saveRelatedPackageNameFromConfig(pageId, arrayList.optString(i));
                                }
                            }
                        }
                    }
                }

                // Keeps server order, skips empty codes and stops after recommendCount distinct
                // codes; duplicates do not raise the count.
                JSONArray usePackages = responsebody.getJSONArray("usePackages");
                Set<String> topUsePackages = new LinkedHashSet<>();

                if (usePackages != null) {
                    for (int i = 0; i < usePackages.size(); i++) {
                        com.alibaba.fastjson.JSONObject jsonObj = usePackages.getJSONObject(i);
                        String productCode = jsonObj.getString("productCode");
                        if (!TextUtils.isEmpty(productCode)) {
                            topUsePackages.add(productCode);
                        }
                        if (topUsePackages.size() >= recommendCount) {
                            break;
                        }
                    }
                }

                // Packages for the page set through setAutoDownloadPageId are added on top of the
                // recommendCount cap.
                if (!TextUtils.isEmpty(autoDownloadPageId)) {
                    Set<String> autoDownloadPackageSet = getRelatedPackageName(autoDownloadPageId);
                    if (autoDownloadPackageSet != null) {
                        topUsePackages.addAll(autoDownloadPackageSet);
                    }
                }
                Set<String> products = getRelatedPackageName("home");
                Set<String> homeTopPackages = new LinkedHashSet<>();
                if (products != null && products.size() > 0) {
                    for (String product : products) {
                        // The size check runs before adding, so with recommendCount 5 up to six
                        // home products are kept.
                        if (!TextUtils.isEmpty(product) && homeTopPackages.size() <= recommendCount) {
                            homeTopPackages.add(product);
                        }
                    }
                }
                Set<String> realDownloadPackages = new LinkedHashSet<>();
                Map<String, Object> map = new HashMap<>();
                Map<String, Double> usageMap = PackageUsageManager.getUsageProductName();
                String downLoadType = "HomeRecommend";
                // With personal recommendation enabled and usage data present, only the top usage
                // products are downloaded at Normal_Person priority, and the home and top-use sets
                // are only logged. Otherwise home products come first, then top-used ones, merged
                // without duplicates, at Normal_Home priority.
                if (PackageV3Config.enablePersonRecommendDownload() && usageMap != null && usageMap.size() > 0) {
                    personRecommendMap = PackageUtil.sortMapByValue(usageMap, recommendCount);
                    if (personRecommendMap != null) {
                        Set<String> keys = personRecommendMap.keySet();
                        if (keys != null) {
                            realDownloadPackages.addAll(keys);
                            map.put("personRecommend", keys.toString());
                            preDownloadTopUsePackages(realDownloadPackages, PackageModel.QueuePriority.Normal_Person);
                            downLoadType =  "PersonRecommend";
                        }
                    }
                } else {
                    realDownloadPackages.addAll(homeTopPackages);
                    realDownloadPackages.addAll(topUsePackages);
                    preDownloadTopUsePackages(realDownloadPackages, PackageModel.QueuePriority.Normal_Home);
                }
                // Logged on both paths, so the metric shows the candidates even when the personal
                // path was taken.
                map.put("products", homeTopPackages.toString());
                map.put("realDownloadPackages", realDownloadPackages.toString());

                map.put("topUsePackages", topUsePackages.toString());
                map.put("downLoadType", downLoadType);
                UBTLogUtil.logMetric("o_package_recommend_home_response", 1, map);
            }
        });

    }


    /**
     * Creates the page's set on first use; a repeated product keeps its first position.
     */
    public void saveRelatedPackageName(String pageID, String productName) {
        Set<String> relatedPackageNames = preDownloadPageMap.get(pageID);
        if (relatedPackageNames == null) {
            relatedPackageNames = new LinkedHashSet<>();
            preDownloadPageMap.put(pageID, relatedPackageNames);
        }
        relatedPackageNames.add(productName);
    }

    /**
     * Same as saveRelatedPackageName but for the config map, so config entries never show up in
     * getRelatedPackageName.
     */
    public void saveRelatedPackageNameFromConfig(String pageID, String productName) {
        Set<String> relatedPackageNames = preDownloadPageMapFormConfig.get(pageID);
        if (relatedPackageNames == null) {
            relatedPackageNames = new LinkedHashSet<>();
            preDownloadPageMapFormConfig.put(pageID, relatedPackageNames);
        }
        relatedPackageNames.add(productName);
    }

}
