/*
 * Sends developer trace events through UBTLogUtil when pages load old scripts or call old APIs.
 * devJsTrace and devLizardJsTrace put raw and reduced URLs into a map. relativeURLForLog does the
 * reducing: a file URL becomes its sandbox name, and any other URL becomes its scheme, host and
 * path.
 */
package ctrip.android.view.h5v2.util;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.PackageFilePath;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class DepercatedApiTraceUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static String relativeURLForLog(String url) {
        String sandboxNameByPageURL;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 29887, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (!StringUtil.emptyOrNull(url)) {
            if (url.toLowerCase().startsWith("file://")) {
                sandboxNameByPageURL = PackageFilePath.getSandboxNameByPageURL(url);
            } else {
                Uri uri = Uri.parse(url);
                sandboxNameByPageURL = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
            }
            if (sandboxNameByPageURL == null) {
                return "";
            }
            return sandboxNameByPageURL;
        }
        return null;
    }

    public static void devJsTrace(String jsUrl, String h5Url) {
        if (PatchProxy.proxy(new Object[]{jsUrl, h5Url}, null, changeQuickRedirect, true, 29888, new Class[]{String.class, String.class}).isSupported || TextUtils.isEmpty(jsUrl)) {
            return;
        }
        // Only relative script paths that contain one of the three library names are logged.
        // Anything starting with "http", including "https", is skipped.
        if (!jsUrl.startsWith("http") && (jsUrl.contains("basewidget") || jsUrl.contains("advertisement") || jsUrl.contains("TBCommon"))) {
            HashMap hashMap = new HashMap();
            hashMap.put("absoluteJsUrl", jsUrl.trim());
            hashMap.put("absoluteH5Url", h5Url.trim());
            hashMap.put("relativeJsUrl", relativeURLForLog(jsUrl.trim()));
            hashMap.put("relativeH5Url", relativeURLForLog(h5Url.trim()));
            UBTLogUtil.logDevTrace("o_h5_deprecated_js", (Map<String, Object>) hashMap);
        }
    }

    /**
     * Logs every call, unlike devJsTrace. The script path is sent as given after trimming. The
     * flag says whether the path contains "lizard" or counts as common, and a non-empty path
     * always gets exactly one of the two flags.
     */
    public static void devLizardJsTrace(String jsUrl, String h5Url) {
        if (!PatchProxy.proxy(new Object[]{jsUrl, h5Url}, null, changeQuickRedirect, true, 29890, new Class[]{String.class, String.class}).isSupported) {
            HashMap hashMap = new HashMap();
            hashMap.put("absoluteH5Url", h5Url.trim());
            hashMap.put("relativeJsUrl", jsUrl.trim());
            hashMap.put("relativeH5Url", relativeURLForLog(h5Url.trim()));
            if (!TextUtils.isEmpty(jsUrl)) {
                if (jsUrl.contains("lizard")) {
                    hashMap.put("isLizardJs", "true");
                } else {
                    hashMap.put("isCommonJs", "true");
                }
            }
            UBTLogUtil.logDevTrace("o_h5_deprecated_js_lizard", (Map<String, Object>) hashMap);
        }
    }

    /**
     * Records the API name and calling function under the keys "name" and "founction".
     */
    public static void devTrace(String name, String function) {
        if (!PatchProxy.proxy(new Object[]{name, function}, null, changeQuickRedirect, true, 29889, new Class[]{String.class, String.class}).isSupported) {
            HashMap hashMap = new HashMap();
            hashMap.put("name", name);
            hashMap.put("founction", function);
            UBTLogUtil.logDevTrace("o_h5_deprecated_api", (Map<String, Object>) hashMap);
        }
    }
}
