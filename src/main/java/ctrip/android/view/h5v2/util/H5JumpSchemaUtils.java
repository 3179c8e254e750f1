/*
 * Decides, for a URL a web page wants to open, whether it matches a blocked or an allowed scheme
 * prefix, and which per-scheme jump detail applies. Both list checks go through isSupportSchema.
 * On every call it fetches the H5_Scheme_Jump mobile config through getSchemaJumpList, which
 * parses it with fastjson into H5JumpDataConfig. It falls back to the two built-in prefix lists
 * only when no non-empty configured list is found. getH5JumpDetail reads the schemeDetails of the
 * same config. Each method first asks PatchProxy whether a replacement result is supported and, if
 * so, returns that instead.
 */
package ctrip.android.view.h5v2.util;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class H5JumpSchemaUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built-in allowed prefixes, matched with startsWith, so each one also matches any longer
     * scheme that begins with the same letters.
     */
    private static List<String> localWhiteList = Arrays
            .asList("alipay", "weixin://wap/pay?", "ctripfinanceaphone:");
    /**
     * Built-in blocked prefixes, used only when the configured blackSchemes list is empty or
     * cannot be picked.
     */
    private static List<String> localBlackList = Arrays
            .asList("taobao", "yanxuan", "ddreader", "vipshop", "jhs", "tmall");

    /**
     * True exactly when isSupportSchema matches the URL against the block list; an empty or null
     * URL gives false.
     */
    public static boolean checkInBlackList(String str) {
        boolean inBlackList = true;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 29912, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (!isSupportSchema(str, inBlackList)) {
            inBlackList = false;
        }
        return inBlackList;
    }

    public static boolean checkInWhiteList(String str) {
        boolean inWhiteList = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 29914, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (isSupportSchema(str, false)) {
            inWhiteList = true;
        }
        return inWhiteList;
    }

    /**
     * Returns the first configured detail, in list order, whose non-empty schema is a prefix of
     * the URL. It returns null when nothing matches, when the config is absent, or when
     * AppInfoUtil.isInIBUApp() is true.
     */
    public static H5JumpDetail getH5JumpDetail(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 29913, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (H5JumpDetail) proxyResult.result;
        }
        if (AppInfoUtil.isInIBUApp()) {
            return null;
        }
        H5JumpDataConfig schemaJumpList = getSchemaJumpList();
        if (schemaJumpList != null && schemaJumpList.schemeDetails != null) {
            for (H5JumpDetail detail : schemaJumpList.schemeDetails) {
                if (detail != null && !StringUtil.emptyOrNull(detail.schema) && str.startsWith(detail.schema)) {
                    return detail;
                }
            }
        }
        return null;
    }

    private static H5JumpDataConfig getSchemaJumpList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29916, new Class[0]);
        if (proxyResult.isSupported) {
            return (H5JumpDataConfig) proxyResult.result;
        }
        // The config is fetched on every call and not cached; any exception while reading or
        // parsing it is caught and turned into null.
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("H5_Scheme_Jump");
        try {
            return JSON.parseObject(mobileConfigModelByCategory.configJSON().toString(), H5JumpDataConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isSupportSchema(String str, boolean isBlackList) {
        List<String> list;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, new Byte(isBlackList ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 29915, new Class[]{String.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            if (StringUtil.emptyOrNull(str)) {
                return false;
            }
            H5JumpDataConfig schemaJumpList = getSchemaJumpList();
            // The block list is picked only when supportSchemes is non-null as well. With no
            // config, or no supportSchemes, the list is empty and the built-in lists decide.
            if (schemaJumpList != null && schemaJumpList.supportSchemes != null) {
                list = isBlackList ? schemaJumpList.blackSchemes : schemaJumpList.supportSchemes;
            } else {
                list = new ArrayList<>();
            }
            for (String scheme : list) {
                if (!StringUtil.emptyOrNull(scheme) && str.startsWith(scheme)) {
                    return true;
                }
            }
            if (list.size() != 0) {
                return false;
            }
            // no configured schemes: fall back to the built-in lists
            for (String localScheme : isBlackList ? localBlackList : localWhiteList) {
                if (!StringUtil.emptyOrNull(localScheme) && str.startsWith(localScheme)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Public fields named after the JSON keys that fastjson fills from the H5_Scheme_Jump config;
     * any of the three lists is null when its key is absent.
     */
    @ProguardKeep
    public static class H5JumpDataConfig {
        public List<String> blackSchemes;
        public List<H5JumpDetail> schemeDetails;
        public List<String> supportSchemes;
    }

    /**
     * One schema prefix with its target app. H5Tools.schemaHandle shows a confirmation dialog only
     * when needDialog is set, appName and pkgName are non-empty, and the package is installed.
     */
    @ProguardKeep
    public static class H5JumpDetail {
        public String appName;
        public boolean needDialog;
        public String pkgName;
        public String schema;
    }
}
