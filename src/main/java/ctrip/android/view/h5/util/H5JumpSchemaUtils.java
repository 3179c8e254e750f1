/*
 * Decides whether a jump scheme string is allowed or blocked, and finds its jump details, by
 * prefix-matching it against lists parsed from the remote mobile config category "H5_Scheme_Jump".
 * Each public call fetches and parses that config afresh, so config changes apply on the next call
 * and no state is cached. When the config yields no usable list, the fixed local allow and block
 * lists are matched instead.
 */
package ctrip.android.view.h5.util;

import com.alibaba.fastjson.JSON;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * schema 跳转相关工具类
 * 
 * @Title H5JumpSchemaUtils.java
 * @package ctrip.android.view.h5.util
 */
public class H5JumpSchemaUtils {
    private static List<String> localWhiteList = Arrays.asList("alipay", "weixin://wap/pay?", "ctripfinanceaphone:");
    private static List<String> localBlackList = Arrays.asList("taobao", "yanxuan", "ddreader", "vipshop", "jhs",
            "tmall");

    /**
     * 
     * 检查是否在黑名单中（跳转schema）
     * 
     * @param scheme
     * @return
     */
    public static boolean checkInBlackList(String scheme) {
        return isSupportSchema(scheme, true);
    }

    /**
     * 
     * 检查是否在白名单中（跳转schema）
     * 
     * @param scheme
     * @return
     */
    public static boolean checkInWhiteList(String scheme) {
        return isSupportSchema(scheme, false);
    }

    /**
     * 
     * 获得匹配的schema跳转详情
     * 
     * @param scheme
     * @return
     */
    public static H5JumpDetail getH5JumpDetail(String scheme) {
        // The first entry in config order whose non-empty schema is a prefix of the scheme wins.
        // Null comes back when the config is missing, cannot be parsed or has no match.
        H5JumpDataConfig jumpDataConfig = getSchemaJumpList();
        if (jumpDataConfig != null && jumpDataConfig.schemeDetails != null) {
            for (H5JumpDetail jumpDetail : jumpDataConfig.schemeDetails) {
                if (jumpDetail != null && !StringUtil.emptyOrNull(jumpDetail.schema)
                        && scheme.startsWith(jumpDetail.schema)) {
                    return jumpDetail;
                }
            }
        }
        return null;
    }

    private static H5JumpDataConfig getSchemaJumpList() {
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager
                .getMobileConfigModelByCategory("H5_Scheme_Jump");
        try {
            // Any failure here, including a missing config model or JSON that does not fit the
            // class, is printed and turns into a null result.
            return JSON.parseObject(mobileConfigModel.configJSON().toString(),
                    H5JumpSchemaUtils.H5JumpDataConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isSupportSchema(String scheme, boolean isBlack) {
        try {
            if (!StringUtil.emptyOrNull(scheme)) {
                H5JumpDataConfig jumpDataConfig = getSchemaJumpList();
                List<String> matchedSchemas = new ArrayList<>();
                // The config lists are taken only when supportSchemes is present, even for the
                // block check. Otherwise matchedSchemas stays the empty list and the local
                // fallback below runs.
                if (jumpDataConfig != null && jumpDataConfig.supportSchemes != null) {
                    if (isBlack) {
                        matchedSchemas = jumpDataConfig.blackSchemes;
                    } else {
                        matchedSchemas = jumpDataConfig.supportSchemes;
                    }
                }
                for (String matchScheme : matchedSchemas) {
                    if (!StringUtil.emptyOrNull(matchScheme) && scheme.startsWith(matchScheme)) {
                        return true;
                    }
                }
                // 无服务端配置名单
                if (matchedSchemas.size() == 0) {
                    List<String> localList = null;
                    if (isBlack) {
                        localList = localBlackList;
                    } else {
                        localList = localWhiteList;
                    }
                    if (localList != null) {
                        for (String matchScheme : localList) {
                            if (!StringUtil.emptyOrNull(matchScheme) && scheme.startsWith(matchScheme)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty or null schemes, and any exception during matching, end here as false.
        return false;
    }

    @ProguardKeep
    public static class H5JumpDetail {
        /**
         * Prefix compared against the scheme; entries with an empty schema are skipped.
         */
        public String schema;
        public String appName;
        public String pkgName;
        public boolean needDialog;
    }

    @ProguardKeep
    public static class H5JumpDataConfig {
        public List<String> supportSchemes;
        public List<String> blackSchemes;
        public List<H5JumpDetail> schemeDetails;
    }
}
