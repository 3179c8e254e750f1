package com.lantalio.hy.util;

import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.hy.res.HybridManager;

/**
 * Url helpers of the hy container: the project (hybridId) a url belongs to, and the file path
 * behind a local-resource id given to pages ("//imghy" + path or "hylocalresource:" + path).
 */
public class URLHelper {
    public static final String IMG_IDENTIFIER = "//imghy";
    public static final String LOCAL_IDENTIFIER = "hylocalresource:";

    /**
     * The hybridId of the url: its "hybridid" query parameter, else the offline package serving
     * it, else "".
     */
    public static String getHybridId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String id = Uri.parse(url).getQueryParameter("hybridid");
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        String id = HybridManager.getInstance().getHybrididByUrl(url);
        return id == null ? "" : id;
    }

    /** The local file path behind an image id, or the url unchanged when it is not local. */
    public static String getImgOriginUrl(String url) {
        return getFileOriginUrl(url);
    }

    /** The local file path behind a media id, or the url unchanged when it is not local. */
    public static String getFileOriginUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith(LOCAL_IDENTIFIER)) {
            String path = url.substring(LOCAL_IDENTIFIER.length());
            while (path.startsWith("//")) {
                path = path.substring(1);
            }
            return path;
        }
        int index = url.indexOf(IMG_IDENTIFIER);
        if (index >= 0) {
            String prefix = url.substring(0, index);
            // only "//imghy", "http://imghy" or "https://imghy" at the start
            if (prefix.isEmpty() || prefix.equals("http:") || prefix.equals("https:")) {
                return url.substring(index + IMG_IDENTIFIER.length());
            }
        }
        return url;
    }
}
