/*
 * Rewrites the host of image URLs for failover, using two sources: a static "ImageHostMap" config
 * parsed once at class load (mapHost replaces any listed source host with one target host), and a
 * vendor map plus downgrade rules delivered through AppStaticResManager updates (mapHostV2,
 * findDowngradeRule and findDowngradeRuleV2). map chooses between the two by re-reading the
 * "HttpStaticResRecovery" switch on each call. imageRecoveryEnable stores that switch in a shared
 * static flag, which the update listener, findDowngradeRuleV2 and the status helpers also read.
 * When a caller passes an extra map, the V2 path records the outcome in it under "__vendor_status"
 * and, on success, also the target URL and the vendor rule version.
 */
package ctrip.business.imageloader.util;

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
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 图片域名容灾映射
 */
public class ImageHostMapUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String sTag = "MapImageHostUtil";
    /**
     * Parsed once in the static block; stays null when the config is missing or unparsable, which
     * makes mapHost return URLs unchanged.
     */
    private static ImageHostMapBean imageHostMapBean = null;

    /**
     * Shared across calls; each mapHostV2 call overwrites it before copying its code into the
     * caller's extra map.
     */
    private static AppStaticResRecoveryStatus imageVendorStatus = AppStaticResRecoveryStatus.Default;
    // 图片资源域名映射
    private static APPStaticResResp.VendorMapBean vendorMapBean;

    /**
     * Set only by the update listener while recovery is enabled; null until the first such update.
     */
    private static APPStaticResResp.DowngradeBean downgradeBean;

    /**
     * Holds the last value computed by imageRecoveryEnable; starts false and is left untouched
     * when the config or its JSON is missing.
     */
    private static boolean imageRecoverEnable;

    static {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("ImageHostMap");
            if (model != null && model.configContent != null) {
                LogUtil.d(sTag, model.configContent);
                imageHostMapBean = JsonUtils.parse(model.configContent, ImageHostMapBean.class);
            }
        } catch (Exception e) {
            LogUtil.e(sTag, "load config>", e);
        }
        // Each update re-reads the recovery switch first; the beans are replaced only when the
        // switch is on and resp is non-null, so with the switch off the previously stored beans
        // remain.
        AppStaticResManager.getInstance().registerOnStaticResUpdateListener(new AppStaticResManager.OnStaticResUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStaticResUpdate(APPStaticResResp resp) {
                if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 38833, new Class[]{APPStaticResResp.class}).isSupported) {
                    return;
                }
                imageRecoveryEnable();
                if (imageRecoverEnable && resp != null) {
                    downgradeBean = resp.getDowngrade();
                    vendorMapBean = resp.getVendorMap();
                }
            }
        });
    }

    /**
     * Looks up the rule-set key for origin in the allow list, then takes the rule at index
     * downgradeCount; e.g. if origin maps to "k" and rule set "k" is [h1, h2], count 1 gives h2
     * and count 2 gives origin back. Unlike the V2 method, it does not check the recovery switch.
     */
    public static String findDowngradeRule(String origin, final int downgradeCount) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{origin, new Integer(downgradeCount)}, null, changeQuickRedirect, true, 38828, new Class[]{String.class, Integer.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        String ret = origin;
        if (downgradeBean != null && downgradeBean.getAllowLists() != null && downgradeBean.getRules() != null) {
            String allowListKey = downgradeBean.getAllowLists().get(origin);
            if (StringUtil.isNotEmpty(allowListKey)) {
                APPStaticResResp.DowngradeBean.RulesBean rulesBean = downgradeBean.getRules().get(allowListKey);
                if (rulesBean != null && rulesBean.getRules() != null && rulesBean.getRules().size() > 0 && rulesBean.getRules().size() > downgradeCount) {
                    ret = rulesBean.getRules().get(downgradeCount);
                }
            }

        }
        return ret;
    }

    public static Pair<String, Integer> findDowngradeRuleV2(String origin, final int downgradeCount) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{origin, new Integer(downgradeCount)}, null, changeQuickRedirect, true, 38829, new Class[]{String.class, Integer.TYPE});
        if (result.isSupported) {
            return (Pair) result.result;
        }
        if (imageRecoverEnable && downgradeBean != null && downgradeBean.getAllowLists() != null && downgradeBean.getRules() != null) {
            String allowListKey = downgradeBean.getAllowLists().get(origin);
            if (StringUtil.isNotEmpty(allowListKey)) {
                APPStaticResResp.DowngradeBean.RulesBean rulesBean = downgradeBean.getRules().get(allowListKey);
                if (rulesBean != null && rulesBean.getRules() != null && rulesBean.getRules().size() > 0 && rulesBean.getRules().size() > downgradeCount) {
                    String rule = rulesBean.getRules().get(downgradeCount);
                    // A rule equal to origin is skipped by trying the next index, so the Pair
                    // holds the first differing rule and the index it was found at; e.g. rules
                    // [origin, h2] with count 0 give (h2, 1). Null means no mapping, or the index
                    // ran past the rules.
                    if (origin.equals(rule)) {
                        return findDowngradeRuleV2(origin, downgradeCount + 1);
                    }
                    return new Pair<>(rule, downgradeCount);
                }
            }

        }
        return null;
    }

    /**
     * Re-reads the config on every call, so map picks its path from the current switch.
     */
    public static boolean getImageRecoverEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38824, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            return imageRecoveryEnable();
        }
    }

    private static boolean imageRecoveryEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38825, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("HttpStaticResRecovery");
        if (model != null) {
            try {
                JSONObject json = model.configJSON();
                if (json != null) {
                    // Both keys must be true; a missing key counts as false.
                    imageRecoverEnable = json.optBoolean("imageEnable", false) && json.optBoolean("configEnable", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageRecoverEnable;
    }

    public static String map(String image_url, HashMap<String, String> extra) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{image_url, extra}, null, changeQuickRedirect, true, 38830, new Class[]{String.class, HashMap.class});
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // With recovery off, the ConfigDisable status is recorded and the static host map from
            // class load is used instead.
            if (getImageRecoverEnable()) {
                return mapHostV2(image_url, extra);
            } else {
                if (extra != null) {
                    extra.put("__vendor_status", String.valueOf(AppStaticResRecoveryStatus.ConfigDisable.getStatusCode()));
                }

                return mapHost(image_url);
            }
        }
    }

    /**
     * 把原始图片URL中的域名，替换成其他域名
     */
    public static String mapHost(String originUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{originUrl}, null, changeQuickRedirect, true, 38831, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (imageHostMapBean != null && imageHostMapBean.isEnable() && !StringUtil.isEmpty(originUrl)) {
            try {
                Uri uri = Uri.parse(originUrl.toLowerCase());
                String originHost = uri.getHost();
                if (imageHostMapBean.sourceUrls.contains(originHost)) {
                    LogUtil.d(sTag, "origin>" + originUrl);
                    String targetUrl = originUrl.replaceFirst(originHost, imageHostMapBean.targetHost);
                    LogUtil.d(sTag, "targetUrl>" + targetUrl);
                    return targetUrl;
                }
            } catch (Exception e) {
                LogUtil.e(sTag, "mapHost>", e);
            }

        }

        return originUrl;
    }

    public static String mapHostV2(String origin_url, HashMap<String, String> extra) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{origin_url, extra}, null, changeQuickRedirect, true, 38827, new Class[]{String.class, HashMap.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (StringUtil.isEmpty(origin_url)) {
            return origin_url;
        } else {
            // The vendor bean is turned into a host-to-replacement map; when it is null or empty
            // the status is StaticResRespIsNull, or ConfigDisable if the switch is off, and the
            // URL is returned unchanged.
            Map<String, String> map = AppStaticResManager.getInstance().formatVendorMap(vendorMapBean, APPStaticResResp.VendorType.Image);
            if (map == null || map.isEmpty()) {
                imageVendorStatus = AppStaticResRecoveryStatus.StaticResRespIsNull;
                if (!imageRecoverEnable) {
                    imageVendorStatus = AppStaticResRecoveryStatus.ConfigDisable;
                }

                if (extra != null) {
                    extra.put("__vendor_status", String.valueOf(imageVendorStatus.getStatusCode()));
                }

                return origin_url;
            } else {
                try {
                    // The host is looked up in lower case, so the map keys are matched against a
                    // lower-cased host.
                    Uri uri = Uri.parse(origin_url.toLowerCase());
                    String originHost = uri.getHost();
                    String imageHttpVendorUrl = map.get(originHost);
                    if (!TextUtils.isEmpty(imageHttpVendorUrl)) {
                        LogUtil.d(sTag, "originV2>" + origin_url);
                        // Pattern.quote makes the host match literally, so its dots are not regex
                        // wildcards; only the first occurrence is replaced.
                        String targetUrl = origin_url.replaceFirst(Pattern.quote(originHost), imageHttpVendorUrl);
                        LogUtil.d(sTag, "targetUrlV2>" + targetUrl);
                        imageVendorStatus = AppStaticResRecoveryStatus.Success;
                        if (extra != null) {
                            extra.put("__vendor_target_url", targetUrl);
                            extra.put("__vendor_ver", AppStaticResManager.getInstance().getVendorRuleVer(vendorMapBean, APPStaticResResp.VendorType.Image));
                            extra.put("__vendor_status", String.valueOf(imageVendorStatus.getStatusCode()));
                        }

                        return targetUrl;
                    } else {
                        // The host has no entry in the vendor map, so the URL is left as is and
                        // only the status is reported.
                        imageVendorStatus = AppStaticResRecoveryStatus.HostNotExistInList;
                        if (extra != null) {
                            extra.put("__vendor_status", String.valueOf(imageVendorStatus.getStatusCode()));
                        }

                        return origin_url;
                    }
                } catch (Exception e) {
                    LogUtil.e(sTag, "mapHostV2>", e);
                    return origin_url;
                }
            }
        }
    }

    public static void test() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38826, new Class[0]).isSupported) {
            mapHostV2("http://cdn-a.example/images/10010s000000h7y7oD7D7_C_500_280_Q90.jpg", null);
            mapHostV2("http://img07.static.example/images/10010s000000h7y7oD7D7_C_500_280_Q90.jpg", null);
            mapHostV2("http://img20.static.example/images/10010s000000h7y7oD7D7_C_500_280_Q90.jpg", null);
        }
    }

    /**
     * Keeps the caller's status when downgrade rules are loaded; otherwise it replaces it with
     * StaticResRespIsNull, or with ConfigDisable when the recovery switch is off.
     */
    public static AppStaticResRecoveryStatus updateDowngradeStatus(AppStaticResRecoveryStatus status) {
        if (downgradeBean == null) {
            status = AppStaticResRecoveryStatus.StaticResRespIsNull;
            if (!imageRecoverEnable) {
                status = AppStaticResRecoveryStatus.ConfigDisable;
            }
        }
        return status;
    }

    /**
     * Shape of the "ImageHostMap" config that JsonUtils fills; mapHost reads sourceUrls and
     * targetHost directly once isEnable passes.
     */
    public static class ImageHostMapBean {
        public static ChangeQuickRedirect changeQuickRedirect;
        private boolean enable = false;
        private List<String> sourceUrls;
        private String targetHost;

        private ImageHostMapBean() {
        }

        public List<String> getSourceUrls() {
            return sourceUrls;
        }

        public void setSourceUrls(List<String> sourceUrls) {
            this.sourceUrls = sourceUrls;
        }

        public String getTargetHost() {
            return targetHost;
        }

        public void setTargetHost(String targetHost) {
            this.targetHost = targetHost;
        }

        public boolean isEnable() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38834, new Class[0]);
            if (result.isSupported) {
                return (Boolean) result.result;
            } else {
                // Requires the flag, a non-empty targetHost and at least one source host, so a
                // partly filled config disables mapping instead of failing inside mapHost.
                return this.enable && StringUtil.isNotEmpty(this.targetHost) && sourceUrls != null && !sourceUrls.isEmpty() ? true : false;
            }
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }
}
