/*
 * Rewrites image URLs for CRN, first through ImageHostMapUtil's host mapping and then, where
 * allowed, to an AVIF or WebP form. transCRNImageUrl fixes the options and delegates to transUrl:
 * AVIF follows AVifSupportUtils.enableAvifCRN, WebP is on and there is no bizType. transUrl also
 * records the mapping result in an optional map supplied by the caller. getSuffixFromUrl stands
 * apart and returns the lowercase last extension of a URL's path.
 */
package ctrip.business.imageloader.util;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * 这些是配合crn给的
 */
public class ImageLoaderUrlTransUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * CRN图片URL转换
     */
    public static String transCRNImageUrl(String originUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{originUrl}, null, changeQuickRedirect, true, 38842,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A null map means transUrl records nothing.
        return transCRNImageUrl(originUrl, null);
    }

    /**
     * CRN图片URL转换
     */
    public static String transCRNImageUrl(String originUrl, HashMap<String, String> urlMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{originUrl, urlMap}, null, changeQuickRedirect, true, 38843,
                new Class[]{String.class, HashMap.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        //首先判断是否支持avif，依据的是avif的功能开关
        return transUrl(originUrl, AVifSupportUtils.enableAvifCRN(), true, null, urlMap);
    }

    /**
     * 获取path的最后一个后缀，用来标记其图片格式
     */
    public static String getSuffixFromUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 38845,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Example: a path "/img/a.b.JPG" splits into ["/img/a","b","JPG"] and gives "jpg". A path
        // with no dot gives a single element, so result stays empty and "none" is returned.
        String result = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                String[] splits = Uri.parse(url).getPath().split("\\.");
                if (splits != null && splits.length >= 2) {
                    result = splits[splits.length - 1];
                }

                if (result.contains("?")) {
                    String[] params = result.split("\\?");
                    if (params.length >= 1) {
                        result = params[0];
                    }
                }

                // A slash means the last dot sat in a directory name: "/v1.2/photo" leaves
                // "2/photo". Setting result to null makes the final check return "none".
                if (result.contains("/")) {
                    result = null;
                } else {
                    result = result.toLowerCase(Locale.US);
                }
            } catch (Exception e) {
            }
        }
        if (TextUtils.isEmpty(result)) {
            result = "none";
        }
        return result;
    }

    /**
     * 处理url
     *
     * @param originUrl              图片的原始URL
     * @param isWorthTryLowerQuality 是否尝试转换为AVIF
     * @param isSupportWebp          是否尝试转换为WebP
     * @param bizType                业务标，用来判断某些image源是否支持AVIF
     * @param urlMap                 用于切图参数的收集和返回
     * @return 转换后的URL
     */
    public static String transUrl(String originUrl, boolean isWorthTryLowerQuality, boolean isSupportWebp, String bizType, HashMap<String, String> urlMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{originUrl, Byte.valueOf(isWorthTryLowerQuality ? (byte) 1 : (byte) 0), Byte.valueOf(isSupportWebp ? (byte) 1 : (byte) 0), bizType, urlMap}, null, changeQuickRedirect, true, 38844, new Class[]{String.class, Boolean.TYPE, Boolean.TYPE, String.class, HashMap.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A null URL is returned unchanged and the map is left untouched.
        if (originUrl == null) return originUrl;

        String finalUrl = originUrl;

        // 先做HostMap替换
        finalUrl = ImageHostMapUtil.map(originUrl, urlMap);
        // The map gets both URLs, with "1" in __image_ostMap only when mapping changed the URL. It
        // is filled before any format rewrite, so __final_url holds the mapped URL, not the AVIF
        // or WebP one.
        if (urlMap != null) {
            urlMap.put("__image_ostMap_origin", originUrl);
            urlMap.put("__image_ostMap_target", finalUrl);
            urlMap.put("__image_ostMap", Objects.equals(finalUrl, originUrl) ? "0" : "1");
            urlMap.put("__image_ostMap_static_enable", ImageHostMapUtil.getImageRecoverEnable() + "");
            urlMap.put("__origin_url", originUrl);
            urlMap.put("__final_url", finalUrl);
        }

        String newImageUrl = null;
        // AVIF needs both the caller's flag and AVIF support for bizType. Its helper may return
        // null, and then WebP is tried on the same mapped URL.
        if (isWorthTryLowerQuality && AVifSupportUtils.isSupportAvifWidthBiztype(bizType)) {
            newImageUrl = AVifSupportUtils.getAvifUrlMaybeNull(finalUrl);
        }
        if (TextUtils.isEmpty(newImageUrl) && isSupportWebp) {
            newImageUrl = WebpSupportUtils.getWebpUrl(finalUrl);
        }

        // If neither rewrite produced a URL, the mapped URL is returned, which equals originUrl
        // when no mapping applied.
        if (!TextUtils.isEmpty(newImageUrl)) {
            return newImageUrl;
        }

        return finalUrl;
    }
}
