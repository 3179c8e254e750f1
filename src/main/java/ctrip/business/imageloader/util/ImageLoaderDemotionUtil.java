/*
 * Tracks whether AVIF decoding should be used on this device and switches it off after repeated
 * AVIF decode failures. whenLoadFailUrl is the entry point. It keeps only
 * CtripFrescoAvifDecodeException failures and passes them to recordAvifDecodeFail. That method
 * counts them and, on the second one, sets the shared status to -1, stores it in CTKVStorage and
 * sends one metric. isDeviceSupportAvifDecode reads that status and loads it from storage on first
 * use, so a disable stored in an earlier run still applies after a restart.
 */
package ctrip.business.imageloader.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.imageloader.avif.CtripFrescoAvifDecodeException;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片降级方案
 */
public class ImageLoaderDemotionUtil {
    /**
     * Cached three-way state. It stays 0 only until the first isDeviceSupportAvifDecode call or
     * until a disable sets it to -1.
     */
    private static int currentDeviceSupportAvifStatus = 0;//设备是否支持 avif：1 支持，-1 不支持，0 情况暂不明
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Counted per process and never reset here. Only AVIF decode failures increase it.
     */
    private static int avifDecodeFailCount = 0;//avif 解码失败次数，达到阈值后降级

    private static final int SUPPORTED_AVIF_VALUE = 1;
    private static final int NOT_SUPPORTED_AVIF_VALUE = -1;
    private static final int DEFAULT_SUPPORTED_AVIF_VALUE = 0;
    private static final String SUPPORTED_AVIF_DOMAIN = "supported_avif_domain";
    private static final String SUPPORTED_AVIF_KEY = "supported_avif_key";

    private static boolean isAvifDecodeFail(Throwable t) {
        if (t == null) {
            return false;
        }
        if (t instanceof CtripFrescoAvifDecodeException) {
            return true;
        }
        return false;
    }

    public static boolean isDeviceSupportAvifDecode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 38837, new Class[0]);
        // When PatchProxy reports isSupported, its result replaces the whole body below. The same
        // guard opens every method in these files.
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (currentDeviceSupportAvifStatus == DEFAULT_SUPPORTED_AVIF_VALUE) {
            // Any stored value other than -1 is treated as supported, including the default 0
            // returned for a missing key. So the device counts as supported until a disable has
            // been stored.
            int result = CTKVStorage.getInstance().getInt(SUPPORTED_AVIF_DOMAIN, SUPPORTED_AVIF_KEY, DEFAULT_SUPPORTED_AVIF_VALUE);
            if (result == NOT_SUPPORTED_AVIF_VALUE) {
                currentDeviceSupportAvifStatus = NOT_SUPPORTED_AVIF_VALUE;
            } else {
                currentDeviceSupportAvifStatus = SUPPORTED_AVIF_VALUE;
            }
        }
        return currentDeviceSupportAvifStatus != NOT_SUPPORTED_AVIF_VALUE;
    }

    private static void recordAvifDecodeFail(Throwable t, String imageUrl) {
        if (PatchProxy.proxy(new Object[]{t, imageUrl}, null, changeQuickRedirect, true, 38836,
                new Class[]{Throwable.class, String.class}).isSupported) {
            return;
        }
        avifDecodeFailCount += 1;
        // Example: the first failure makes the count 1 and nothing else happens; the second makes
        // it 2 and disables AVIF. The status is then -1, so later failures skip this block and the
        // metric is sent at most once per process.
        if (avifDecodeFailCount >= 2 && currentDeviceSupportAvifStatus != NOT_SUPPORTED_AVIF_VALUE) {
            currentDeviceSupportAvifStatus = NOT_SUPPORTED_AVIF_VALUE;
            CTKVStorage.getInstance().setInt(SUPPORTED_AVIF_DOMAIN, SUPPORTED_AVIF_KEY, NOT_SUPPORTED_AVIF_VALUE);
            //淘汰 avif 后，发送唯一指标日志
            Map<String, Object> map = new HashMap<>();
            map.put("imageUrl", imageUrl);
            // errorMsg stays null when t is null. Otherwise it is t followed by its direct cause,
            // as in "X: msg,cause:Y: msg".
            String msg = null;
            if (t != null) {
                msg = t.toString();
                Throwable cause = t.getCause();
                if (cause != null) {
                    msg += ",cause:" + cause.toString();
                }
            }
            map.put("errorMsg", msg);
            UBTLogUtil.logMetric("o_pic_image_util_avif_forbidden", 0.0f, map);
        }
    }

    public static void whenLoadFailUrl(Throwable t, String imageUrl) {
        if (PatchProxy.proxy(new Object[]{t, imageUrl}, null, changeQuickRedirect, true, 38835,
                new Class[]{Throwable.class, String.class}).isSupported) {
            return;
        }
        // Other failure types are ignored, so non-AVIF errors never count toward disabling.
        if (isAvifDecodeFail(t)) {
            recordAvifDecodeFail(t, imageUrl);
        }
    }

}
