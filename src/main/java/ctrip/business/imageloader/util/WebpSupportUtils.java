/*
 * Rewrites image URLs on allowed hosts to their WebP form by appending "_.webp" before the query.
 * isWebpUrl decides whether a URL qualifies. Its host must pass
 * ImageLoaderUrlTransSupportUtil.isUrlHostSupportTrans, and the text after its last dot, minus any
 * query, must be png, jpg or jpeg in any case. getWebpUrl rewrites only when isWebpUrl agrees and
 * otherwise returns the input unchanged. getHostIpConnection sets a Host header on a connection,
 * taken from the URL's host.
 */
package ctrip.business.imageloader.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.StringUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 *    将 URL 修改成支持 WebP 形式的 URL
 */
public class WebpSupportUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    //Webp支持的后缀
    public static final String WEBP_SUPPORT_POSTFIX_PNG = "PNG";
    public static final String WEBP_SUPPORT_POSTFIX_JPG = "JPG";
    public static final String WEBP_SUPPORT_POSTFIX_JPEG = "JPEG";

    public static final String WEBP_URL_KEY1 = "images4.imgcdn.example";
    public static final String WEBP_URL_KEY2_HEAD = "dimg";
    public static final String WEBP_URL_KEY2_TAIL = ".imgcdn.example";
    public static final String WEBP_URL_SUFFIX = "_.webp";

    public static final String WEBP_URL_KEY3 = "youimg1.imgcdn.example";
    public static final String WEBP_URL_KEY4 = "pages.imgcdn.example";
    public static final String WEBP_URL_KEY5 = "pages.travelsite.example";
    public static final String WEBP_URL_KEY6 = "pic.imgcdn.example";

    // 国外地址
    public static final String WEBP_OVERSEA_URL_KEY1 = "ak-d.mediacdn.example";
    public static final String WEBP_OVERSEA_URL_KEY2 = "youimg1.mediacdn.example";
    public static final String WEBP_OVERSEA_AWS_URL_KEY3 = "aw-d.mediacdn.example";

    public static final String NEW_URL_SUPPORT = "?proc=aicp";

    public static String getWebpUrl(String imageUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imageUrl}, null, changeQuickRedirect, true, 38850,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if (isWebpUrl(imageUrl)) {
            String query = "";
            // Example: ".../b.jpg?w=1" is split into the path and the query. The path becomes
            // ".../b.jpg_.webp" and then gets "?w=1" back.
            if (!StringUtil.isEmpty(imageUrl) && imageUrl.contains("?")) {
                String[] split = imageUrl.split("\\?");

                if (split.length >= 2) {
                    imageUrl = split[0];
                    query = split[1];
                }
            }

            imageUrl += WEBP_URL_SUFFIX;
            if (query.length() > 0) {
                imageUrl += ("?" + query);
            }
        }

        return imageUrl;
    }

    public static final String IMAGES4_IP_HOST = "images4.imgcdn.example";
    public static final String DIMG04_IP_HOST = "dimg04.imgcdn.example";
    public static final String YOUIMG1_IP_HOST = "youimg1.imgcdn.example";

    public static HttpURLConnection getHostIpConnection(HttpURLConnection connection, URL url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{connection, url}, null, changeQuickRedirect, true, 38851,
                new Class[]{HttpURLConnection.class, URL.class});
        if (proxyResult.isSupported) {
            return (HttpURLConnection) proxyResult.result;
        }
        String host = url.getHost();
        if (TextUtils.isEmpty(host)) return connection;
        // The same connection object is changed in place and returned. A URL with an empty host
        // leaves the connection unchanged.
        connection.setRequestProperty("Host", host);

        return connection;
    }

    /**
     * 是否是 Webp 的 URL
     */
    public static boolean isWebpUrl(String imageUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imageUrl}, null, changeQuickRedirect, true, 38852,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            // 仅处理支持转换的域名
            if (ImageLoaderUrlTransSupportUtil.isUrlHostSupportTrans(imageUrl)) {
                // The split runs over the whole URL, not just the path. For example,
                // ".../a.png?w=1" ends in "png?w=1", which the query strip below reduces to "png".
                String[] sourceStrArray = imageUrl.split("\\.");
                if (sourceStrArray != null && sourceStrArray.length >= 1) {
                    String result = sourceStrArray[sourceStrArray.length - 1];

                    if (result.contains("?")) {
                        String[] params = result.split("\\?");
                        if (params.length >= 2) {
                            result = params[0];
                        }
                    }

                    return result.equalsIgnoreCase(WEBP_SUPPORT_POSTFIX_PNG) || result.equalsIgnoreCase(WEBP_SUPPORT_POSTFIX_JPEG)
                            || result.equalsIgnoreCase(WEBP_SUPPORT_POSTFIX_JPG);
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            // A null or empty URL never reaches the split, because the host check rejects it
            // first. Any exception is printed and the URL is treated as not qualifying.
            e.printStackTrace();
        }
        return false;
    }
}
