/*
 * Builds the extra HTTP headers that the video cache sends for a URL. addHeaders puts in a Referer
 * from the current page info when one is present, a fixed VideoFrom value, the device user agent
 * cut short at its first disallowed character, and a Preload value worked out from the URL's
 * temporary cache file. Each method first hands its arguments to PatchProxy.proxy and returns the
 * redirected result when that result reports isSupported. No state is kept between calls.
 */
package ctrip.base.ui.videoplayer.cache.headers;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @Title: CustomHeadersInjector
 * @Package: ctrip.base.ui.videoplayer.cache.headers
 */
public class CustomHeadersInjector implements HeaderInjector {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // Cuts the string at the first control or non-ASCII character
    private String filterInvalidChar(String userAgentString) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userAgentString}, this, changeQuickRedirect, false, 35836, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(userAgentString)) {
            return userAgentString;
        }
        String filterUserAgent = userAgentString;
        int i;
        try {
            int n = filterUserAgent.length();
            for (i = 0; i < n; ++i) {
                char ch = filterUserAgent.charAt(i);
                // Characters 32 to 126 and tab (9) are kept; any other control character, DEL
                // (127) or non-ASCII character ends the value. For example "Mozilla/5.0\nX"
                // becomes "Mozilla/5.0", and a string with no such character is returned whole.
                // Null or empty input is returned unchanged.
                if ((ch > 31 || ch == 9) && ch < 127) {
                    continue;
                }
                return userAgentString.substring(0, i);
            }
        } catch (Exception e) {
        }
        return userAgentString;
    }

    /**
     * Looks up the URL's temporary cache file and returns whatever int
     * CTVideoPlayerLogUtil.isPreloadWithFile derives from it.
     */
    private static int isPreload(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 35835, new Class[]{String.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        File file = CTVideoCacheManager.getInstance().getTempCacheFile(url);
        return CTVideoPlayerLogUtil.isPreloadWithFile(file);
    }

    @Override
    public Map<String, String> addHeaders(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 35834, new Class[]{String.class});
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }
        // A new map is built on each call, so callers may change it freely.
        HashMap<String, String> headers = new HashMap<>();
        Map<String, String> pageInfo = UBTLogPrivateUtil.getCurrentPageInfo();
        String referer = pageInfo != null ? pageInfo.get("page") : null;
        // Referer is left out when the page info is null or its "page" entry is null or empty.
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        headers.put("VideoFrom", "AndroidClient");
        headers.put("User-Agent", filterInvalidChar(DeviceUtil.getUserAgent()));
        // The int from isPreload is sent as its decimal string.
        headers.put("Preload", String.valueOf(isPreload(url)));
        return headers;
    }
}
