/*
 * Decides whether images may be fetched and decoded as AVIF, and rewrites eligible image URLs to
 * their AVIF form. Every gate reads the "ct_image_avif" mobile config through initMCDConfig, which
 * clears all static flags and blacklists and then fills them again, so each check re-reads the
 * config before combining the master switch with a per-platform switch (CRN, Flutter, native).
 * isAvifDecodeAvailable chains the loader's decoder registration, the config and device blacklist,
 * a device capability check and an SDK check, and isSupportAvifWidthBiztype adds the bizType
 * blacklist on top. getAvifUrlMaybeNull rewrites a URL only when its host passes the
 * transformation check and its last extension is JPG, JPEG, PNG or WEBP.
 */
package ctrip.business.imageloader.util;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.avif.CtripFrescoAvifSDKChecker;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 是否开启avif默认开关的工具类
 */
public class AVifSupportUtils {
    /**
     * Hook read by PatchProxy.proxy at the top of most methods; when an installed patch handles a
     * call, its result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String AVIF_SUPPORT_POSTFIX_JPG = "JPG";
    private static final String AVIF_SUPPORT_POSTFIX_JPEG = "JPEG";
    private static final String AVIF_SUPPORT_POSTFIX_PNG = "PNG";
    private static final String AVIF_SUPPORT_POSTFIX_WEBP = "WEBP";
    /**
     * Filled once in the static block; isSupportAvifUrl compares these case-insensitively against
     * the last dot-separated segment of a URL.
     */
    private static final List<String> supportTransPostfixList = new ArrayList<>();

    public static final String AVIF_SUFFIX = "avif";

    /**
     * Appended to the path before any query, so ".../a.jpg" becomes ".../a.jpg_.avif".
     */
    public static final String AVIF_URL_SUFFIX = "_.avif";
    /**
     * A URL containing this text anywhere is never rewritten to AVIF.
     */
    private static final String ENABLE_AVIF_FLAG = "enableAvif=0";

    /**
     * These flags hold only what the last initMCDConfig call read; the per-platform flags stay
     * false whenever the master switch is off, because they are not read in that case.
     */
    private static boolean enableAvif = false; //avif总开关，默认关闭
    private static boolean enableAvifCRN = false; //avif是否支持在CRN上使用

    private static boolean enableAvifFlutter = false; //avif是否支持在flutter上使用，默认关闭

    private static boolean enableAvifNative = false; //avif是否支持在native上使用
    private static JSONArray biztypeBlackArray; //biztype黑名单(指定业务禁用avif)
    private static JSONArray deviceBlackArray; //device黑名单(按厂商和系统版本禁用avif)
    /**
     * Set on each successful config read and, unlike the flags, never cleared by initMCDConfig, so
     * it keeps the last value seen.
     */
    private static String configAbCode;

    static {
        supportTransPostfixList.add(AVIF_SUPPORT_POSTFIX_PNG);
        supportTransPostfixList.add(AVIF_SUPPORT_POSTFIX_JPEG);
        supportTransPostfixList.add(AVIF_SUPPORT_POSTFIX_JPG);
        supportTransPostfixList.add(AVIF_SUPPORT_POSTFIX_WEBP);
    }

    /**
     * Does not re-read the config: it reports what the last initMCDConfig call stored, so it
     * returns false until another check has loaded the config.
     */
    public static boolean enableAvifCRN() {
        return enableAvif && enableAvifCRN;
    }

    public static boolean enableAvifFlutter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38821, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Flutter AVIF is considered only on API 31 (Android S) and above; older devices return
        // false without reading the config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            initMCDConfig();
            return enableAvif && enableAvifFlutter;
        }
        return false;
    }

    public static boolean enableAvifFlutterForBusiness() {
        return false;
    }

    /**
     * 根据配置和设备黑名单判断是否启用avif
     */
    public static boolean enableAvifFromConfigWithDevice() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38818, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // initMCDConfig returns the master switch, so a disabled or missing config stops here;
        // when it is on, the device blacklist loaded by that same call is checked.
        if (initMCDConfig() && isSupportAvifByDeviceConfig()) {
            return true;
        }
        return false;
    }

    /**
     * 是否在native上启用avif
     */
    public static boolean enableAvifNative() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38820, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Re-read first so the native flag reflects the current config rather than an earlier
        // read.
        initMCDConfig();
        return enableAvif && enableAvifNative;
    }

    /**
     * 如果url符合标准，返回转换后字符串，否则返回空
     *
     * @param url
     * @return
     */
    public static String getAvifUrlMaybeNull(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 38814,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (isSupportAvifUrl(url)) {
            String avifUrlStr, query = "";
            if (!StringUtil.isEmpty(url)) {   //分离出获取字符串 ，其中包括"?"
                if (url.contains("?")) {
                    String[] urls = url.split("\\?");
                    if (urls.length >= 2) {             //根据"?"，分割
                        url = urls[0];
                        query = urls[1];               // ?数据项
                    }
                }

            }
            avifUrlStr = url + AVIF_URL_SUFFIX;
            if (query.length() > 0) {
                avifUrlStr = avifUrlStr + "?" + query;
            }
            return avifUrlStr;
        }
        // Null means the URL is not eligible, so callers must fall back to the original URL.
        return null;
    }

    public static String getConfigAbCode() {
        return configAbCode;
    }

    /**
     * init mcd config
     *
     * @return
     */
    private static boolean initMCDConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38819, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Clearing first means a missing config, a parse failure or a disabled master switch
        // leaves everything off rather than holding values from an earlier read.
        enableAvif = false;
        enableAvifCRN = false;
        enableAvifFlutter = false;
        enableAvifNative = false;
        biztypeBlackArray = null;
        deviceBlackArray = null;
        // mcd config
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("ct_image_avif");
            if (model != null && model.configContent != null) {
                configAbCode = model.configAbCode;
                JSONObject jsonObject = JSON.parseObject(model.configContent);

                if (jsonObject != null) {
                    enableAvif = jsonObject.getBooleanValue("enableAvif");
                    // The per-platform switches and both blacklists are read only when the master
                    // switch is on.
                    if (enableAvif) { //总开关开启再判断单次
                        enableAvifCRN = jsonObject.getBooleanValue("enableAvifCRN");
                        enableAvifFlutter = jsonObject.getBooleanValue("enableAvifFlutter");
                        enableAvifNative = jsonObject.getBooleanValue("enableAvifNative");
                        biztypeBlackArray = jsonObject.getJSONArray("biztypeBlackList");
                        deviceBlackArray = jsonObject.getJSONArray("deviceBlackList");
                    }
                }
            }
        } catch (Exception e) {
            // If parsing throws part-way, the fields keep whatever was set before the exception,
            // and the method still returns enableAvif as it stands.
            e.printStackTrace();
        }
        return enableAvif;
    }

    /**
     * check avif decode available
     * 判断avif解码能力是否可用，需要同时满足：1.解码器已注册 2.配置开关已打开且设备不在黑名单 3.设备端支持avif decode 4.avif SDK可用
     */
    public static boolean isAvifDecodeAvailable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38817, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The conditions are evaluated left to right and stop at the first false, so the config is
        // not read when decoder registration failed.
        if (CtripImageLoader.getInstance().isRegisterAVIfDecodingSuccess()
                && AVifSupportUtils.enableAvifFromConfigWithDevice()
                && ImageLoaderDemotionUtil.isDeviceSupportAvifDecode() && CtripFrescoAvifSDKChecker.checkAvifSDKEnable()) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前图片的bizType是否不在avif黑名单中
     *
     * @param bizType
     * @return
     */
    private static boolean isSupportAvifByBiztypeConfig(String bizType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType}, null, changeQuickRedirect, true, 38822,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // An empty bizType or an absent blacklist allows AVIF; an exception while reading entries
        // also falls through to allowing it.
        if (TextUtils.isEmpty(bizType) || biztypeBlackArray == null) return true;
        try {
            for (int i = 0; i < biztypeBlackArray.size(); i++) {
                String blackItem = biztypeBlackArray.getString(i);
                if (bizType.equalsIgnoreCase(blackItem)) {
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 判断当前设备是否支持解码
     *
     * @return true:判断为可支持解码，false为不支持解码，防止因为下发配置为空导致不解码，默认判断为ok
     */
    private static boolean isSupportAvifByDeviceConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38823, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // With no device blacklist every device is allowed. An entry blocks when its
        // "manufacturer" matches Build.MANUFACTURER case-insensitively and its "osVer" is absent
        // or equals SDK_INT; e.g. an entry with osVer 29 blocks only API 29 devices of that maker,
        // while omitting osVer blocks all its versions. Any exception leaves the device allowed.
        if (deviceBlackArray == null) return true;
        try {
            String deviceStr = android.os.Build.MANUFACTURER;
            int deviceAPI = Build.VERSION.SDK_INT;

            for (int i = 0; i < deviceBlackArray.size(); i++) {
                JSONObject blackItem = deviceBlackArray.getJSONObject(i);
                String deviceTemp = blackItem.getString("manufacturer");
                if (deviceStr.equalsIgnoreCase(deviceTemp)) {
                    Integer otherTemp = blackItem.getInteger("osVer");
                    if (otherTemp == null || otherTemp == deviceAPI) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * 根据图片URL判断是否支持avif转换
     *
     * @param string
     * @return
     */
    private static boolean isSupportAvifUrl(String string) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{string}, null, changeQuickRedirect, true, 38815,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (string == null) {
            return false;
        }

        // url参数判断
        if (string.contains(ENABLE_AVIF_FLAG)) {
            return false;
        }

        try {
            // Only URLs whose host passes isUrlHostSupportTrans go on to the extension check;
            // everything else returns false.
            if (ImageLoaderUrlTransSupportUtil.isUrlHostSupportTrans(string)) {
                String[] strings = string.split("\\.");
                if (strings == null || strings.length < 1) {
                    return false;
                }

                String lastPostFix = strings[strings.length - 1];
                if (lastPostFix.contains("?")) {
                    String[] children = lastPostFix.split("\\?");
                    if (children.length >= 2) {
                        lastPostFix = children[0];
                    }
                }

                for (String postFix : supportTransPostfixList) {
                    if (postFix.equalsIgnoreCase(lastPostFix)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 指定业务是否可使用avif能力（同时判断解码能力和biztype黑名单）
     *
     * @param bizType
     * @return
     */
    public static boolean isSupportAvifWidthBiztype(String bizType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType}, null, changeQuickRedirect, true, 38816,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // isAvifDecodeAvailable runs first and, through initMCDConfig, refreshes
        // biztypeBlackArray, which the blacklist check then reads; when it returns false the
        // blacklist is not consulted.
        return isAvifDecodeAvailable() && isSupportAvifByBiztypeConfig(bizType);
    }
}
