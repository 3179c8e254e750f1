/*
 * Rewrites package download URLs to other hosts when a remote config switch allows it. A lazily
 * held singleton reads the switch when it is built and registers a listener that copies the
 * downgrade rules and vendor map from each static-resource update into static fields, but only
 * while the switch is on. urlMapHost maps a URL's host through the vendor map. findDowngradeHost
 * walks the per-host rule list, using the package's downgradeCount as the index, and rewrites
 * downloadURL. Both write status codes into log maps and into shared static status fields. Most
 * methods first offer the call to PatchProxy and return its result when it reports isSupported.
 */
package ctrip.android.pkg;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.service.staticres.APPStaticResResp;
import ctrip.android.service.staticres.AppStaticResManager;
import ctrip.android.service.staticres.AppStaticResRecoveryStatus;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PackageResRecoveryManager {

    /**
     * Hook for PatchProxy; when it supports a call, that method returns the proxied result instead
     * of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Cached result of recoveryEnable and false until the config is read; findDowngradeHost and
     * getDownGradeRetryMaxCount read this value without refreshing it.
     */
    private boolean enable;

    /**
     * Caps downgradeCount, so findDowngradeHost rewrites a given package at most twice; it also
     * bounds the rule-list index used.
     */
    public static final int DownGradeRetryMaxCount = 2;

    /**
     * Written only by the update listener while recovery is enabled, so it stays null until the
     * first such update.
     */
    private static APPStaticResResp.VendorMapBean vendorMapBean;

    private static final String TAG = "HttpStaticResRecoveryManager";
    /**
     * Holds the allow lists and rule lists read by findDowngradeRuleV2; its being null is reported
     * as StaticResRespIsNull.
     */
    private static APPStaticResResp.DowngradeBean downgradeBean;
    private static AppStaticResRecoveryStatus pkgVendorStatus = AppStaticResRecoveryStatus.Default;
    /**
     * Starts as Default because it copies pkgVendorStatus's initial value during class
     * initialization.
     */
    private static AppStaticResRecoveryStatus pkgDowngradeStatus = pkgVendorStatus;


    /**
     * The JVM creates INSTANCE when this holder class is first used, so the constructor and its
     * listener registration run once.
     */
    public static class HttpStaticResRecoveryHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final PackageResRecoveryManager INSTANCE = new PackageResRecoveryManager();

        private HttpStaticResRecoveryHolder() {
        }
    }

    public static PackageResRecoveryManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24953, new Class[0]);
        if (result.isSupported) {
            return (PackageResRecoveryManager) result.result;
        }
        return HttpStaticResRecoveryHolder.INSTANCE;
    }

    /**
     * enable starts false, and init then reads the real switch value before any caller can use the
     * instance.
     */
    private PackageResRecoveryManager() {
        this.enable = false;
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24954, new Class[0]).isSupported) {
            return;
        }

        // Seeds enable from the config so that methods reading the cached flag have a value before
        // any resource update arrives.
        recoveryEnable();
        AppStaticResManager.getInstance().registerOnStaticResUpdateListener(new AppStaticResManager.OnStaticResUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStaticResUpdate(APPStaticResResp appStaticResResp) {

                if (PatchProxy.proxy(new Object[]{appStaticResResp}, this, changeQuickRedirect, false, 24961, new Class[]{APPStaticResResp.class}).isSupported) {
                    return;
                }

                // The switch is read again on every update; if it is off or the response is null,
                // the previously stored beans stay in place.
                if (recoveryEnable() && appStaticResResp != null) {
                    downgradeBean = appStaticResResp.getDowngrade();
                    vendorMapBean = appStaticResResp.getVendorMap();
                }
            }
        });

    }


    private boolean recoveryEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24955, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // enable is true only when both pkgEnable and configEnable are true, and a missing key
        // counts as false (pkgEnable true with configEnable absent gives false). A missing
        // category, null JSON or an exception leaves the previous value unchanged.
        String pkgConfigModelKey = "HttpStaticResRecovery";
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory(pkgConfigModelKey);
        if (mobileConfigModelByCategory != null) {
            try {
                JSONObject jsonObject = mobileConfigModelByCategory.configJSON();
                if (jsonObject != null) {
                    boolean pkgEnable = jsonObject.optBoolean("pkgEnable", false);
                    boolean newEnable = jsonObject.optBoolean("configEnable", false);
                    enable = newEnable && pkgEnable;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return enable;
    }


    /**
     * 获取下载地址的降级host
     *
     * @return 降级后的下载地址
     */
    public String findDowngradeHost(PackageModel packageModel) {
        // Returns null when the model or URL is missing, when the retry cap is reached, when
        // recovery is disabled or when no rule applies. Returns "" when the rule found is empty or
        // parsing throws. Otherwise it returns the rewritten URL, which is also stored in
        // packageModel.downloadURL.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{packageModel}, this, changeQuickRedirect, false, 24957, new Class[]{PackageModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        Map<String, String> logMap = new HashMap<>();
        if (packageModel != null && !TextUtils.isEmpty(packageModel.downloadURL)) {
            // Example: count 0 looks up rule index 0, and success raises the count to 1; the next
            // call uses index 1; at count 2 this branch is skipped and null is returned.
            if (packageModel.downgradeCount < DownGradeRetryMaxCount) {
                String downloadUrl = "";
                // Uses the cached flag rather than reading the config again, unlike urlMapHost.
                if (!enable) {
                    pkgDowngradeStatus = AppStaticResRecoveryStatus.ConfigDisable;
                    logMap.put("__downgrade_status", String.valueOf(pkgDowngradeStatus.getStatusCode()));
                    packageModel.addStaticResRecoveryLogData(logMap);
                    return null;
                }
                try {
                    logMap.put("__downgrade_origin_url", packageModel.downloadURL);
                    Uri uri = Uri.parse(packageModel.downloadURL);
                    String host = uri.getHost();
                    Pair<String, Integer> res = findDowngradeRuleV2(host, packageModel.downgradeCount);
                    // HostNotExistInList is reported, unless no downgrade data has arrived at all,
                    // in which case StaticResRespIsNull is reported instead.
                    if (null == res || res.first == null) {
                        pkgDowngradeStatus = AppStaticResRecoveryStatus.HostNotExistInList;
                        if (null == downgradeBean) {
                            pkgDowngradeStatus = AppStaticResRecoveryStatus.StaticResRespIsNull;
                        }
                        logMap.put("__downgrade_status", String.valueOf(pkgDowngradeStatus.getStatusCode()));
                        packageModel.addStaticResRecoveryLogData(logMap);
                        return null;
                    }
                    logMap.put("__downgrade_status", String.valueOf(pkgDowngradeStatus.getStatusCode()));
                    pkgDowngradeStatus = AppStaticResRecoveryStatus.Success;
                    String downGrade = res.first;
                    if (!TextUtils.isEmpty(downGrade)) {

                        // The count is raised before logging, so the logged count is the new
                        // value.
                        packageModel.downgradeCount++;
                        String newUrl = packageModel.downloadURL.replaceFirst(Pattern.quote(host), downGrade);
                        packageModel.addDownGradeUrl(downGrade);
                        logMap.put("__downgrade_target_url", newUrl);
                        logMap.put("__downgrade_count", String.valueOf(packageModel.downgradeCount));
                        logMap.put("__downgrade_list", getDownGradeListString(packageModel.downgradeList));
                        packageModel.addStaticResRecoveryLogData(logMap);
                        packageModel.downloadURL = newUrl;
                        downloadUrl = newUrl;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return downloadUrl;
            }
        }
        return null;
    }

    /**
     * Joins the entries with commas and trims the trailing comma, so ["x","y"] gives "x,y"; a null
     * or empty list gives "".
     */
    private String getDownGradeListString(List<String> downGradeList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{downGradeList}, this, changeQuickRedirect, false, 24958, new Class[]{List.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (null == downGradeList || downGradeList.size() < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String url : downGradeList) {
            sb.append(url).append(",");
        }
        String res = sb.toString();
        if (!TextUtils.isEmpty(res) && res.endsWith(",")) {
            res = res.substring(0, res.length() - 1);
        }
        return res;
    }

    /**
     * Resolves the host to a list name through allowLists, then the list name to its rules, then
     * picks the entry at index. An entry equal to the host itself is skipped by recursing to the
     * next index, and the pair's second value is the index actually used. Example: rules ["a","b"]
     * with host "a" and index 0 gives ("b",1). Any missing level or an index past the end gives
     * null.
     */
    private Pair<String, Integer> findDowngradeRuleV2(String host, int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host, new Integer(index)}, this, changeQuickRedirect, false, 24959, new Class[]{String.class, int.class});
        if (result.isSupported) {
            return (Pair<String, Integer>) result.result;
        }

        if (null != downgradeBean && null != downgradeBean.getAllowLists() && null != downgradeBean.getRules()) {
            String listName = downgradeBean.getAllowLists().get(host);
            if (StringUtil.isNotEmpty(listName)) {
                APPStaticResResp.DowngradeBean.RulesBean rulesBean = downgradeBean.getRules().get(listName);
                if (null != rulesBean && rulesBean.getRules() != null && rulesBean.getRules().size() > 0) {
                    if (rulesBean.getRules().size() > index) {
                        String downGrade = rulesBean.getRules().get(index);
                        if (host.equals(downGrade)) {
                            return findDowngradeRuleV2(host, index + 1);
                        }
                        return new Pair<>(downGrade, index);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns 1 while the cached flag is off and DownGradeRetryMaxCount otherwise, without
     * re-reading the config.
     */
    public int getDownGradeRetryMaxCount() {
        if (!enable) {
            return 1;
        }
        return DownGradeRetryMaxCount;
    }

    /**
     * 资源映射
     *
     * @param urlString 原始地址
     * @return 映射后的地址
     */
    public String urlMapHost(String urlString, Map<String, String> logMap, PackageModel packageModel) {
        // Reads the config again on each call. Every path that does not succeed returns the input
        // unchanged, and logMap and packageModel may be null, in which case logging or counting is
        // skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{urlString, logMap, packageModel}, this, changeQuickRedirect, false, 24956, new Class[]{String.class, Map.class, PackageModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(urlString)) return urlString;
        if (!recoveryEnable()) {
            pkgVendorStatus = AppStaticResRecoveryStatus.ConfigDisable;
            if (null != logMap) {
                logMap.put("__vendor_status", String.valueOf(pkgVendorStatus.getStatusCode()));
            }
            return urlString;
        }
        // Builds a host-to-vendor map from the stored vendor map for the Download type; a null or
        // empty result means no vendor data is usable.
        Map<String, String> vendorMap = AppStaticResManager.getInstance().formatVendorMap(vendorMapBean, APPStaticResResp.VendorType.Download);
        if (vendorMap == null || vendorMap.isEmpty()) {
            pkgVendorStatus = AppStaticResRecoveryStatus.StaticResRespIsNull;
            if (null != logMap) {
                logMap.put("__vendor_status", String.valueOf(pkgVendorStatus.getStatusCode()));
            }
            return urlString;
        }
        try {

            // The URL is lowercased only to get the lookup key, so the host matches vendor keys
            // regardless of letter case.
            String host = Uri.parse(urlString.toLowerCase()).getHost();
            String vendor = vendorMap.get(host);
            if (!TextUtils.isEmpty(vendor)) {
                String vendorUrl = urlString.replaceFirst(Pattern.quote(host), vendor);
                pkgVendorStatus = AppStaticResRecoveryStatus.Success;
                if (null != packageModel) {
                    packageModel.venderCount++;
                }
                if (null != logMap) {
                    logMap.put("__vendor_target_url", vendorUrl);
                    // Logs "0" as the count when no package model was supplied.
                    logMap.put("__vendor_count", packageModel == null ? "0" : String.valueOf(packageModel.venderCount));
                    logMap.put("__vendor_ver", AppStaticResManager.getInstance().getVendorRuleVer(vendorMapBean, APPStaticResResp.VendorType.Download));
                    logMap.put("__vendor_status", String.valueOf(pkgVendorStatus.getStatusCode()));
                }
                return vendorUrl;
            } else {
                pkgVendorStatus = AppStaticResRecoveryStatus.HostNotExistInList;
                if (null != logMap) {
                    logMap.put("__vendor_status", String.valueOf(pkgVendorStatus.getStatusCode()));
                }
            }
        } catch (Exception e) {
            // On an exception the error is logged and the original URL is returned.
            LogUtil.e(TAG, "urlMapHost exception sourceUrl:" + urlString, e);
        }
        return urlString;
    }


}
